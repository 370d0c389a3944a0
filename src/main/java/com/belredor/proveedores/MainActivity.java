/*
 * Hosts every screen. onCreate wires the Toolbar, the drawer toggle and the navigation menu, then
 * gives the fragment container to SimpleFragmentManager with PayBalanceFragment as the root.
 * Fragments reach the title, the menu and the toggle through public static fields set here, so
 * those are usable only after onCreate has run. A back stack listener switches between the drawer
 * icon on the root screen and an Up arrow above it, and both Up and Back go through onBackPressed.
 */
package com.belredor.proveedores;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bellavik.core.SimpleFragmentManager;
import com.belredor.proveedores.Fragments.Menu.InfoFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceInstructionFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceInstructionOxxoFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceInstructionPaypalFragment;
import com.google.android.material.navigation.NavigationView;

/**
 * Single activity of the app: a drawer with the navigation menu, a Toolbar whose title each screen
 * sets, and the container where SimpleFragmentManager swaps the screens.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Popup title layout height without instruction text, and the height each wrapped line adds,
     * in dp.
     */
    private static final int POPUP_TITLE_DP = 48;
    private static final int POPUP_LINE_DP = 20;

    //vistas compartidas con los fragmentos
    public static TextView viewTitle;
    /**
     * These are static so fragments can reach them without an activity reference; each onCreate
     * reassigns them to the new activity's views.
     */
    public static NavigationView navigationView;
    public static ActionBarDrawerToggle toggle;

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        viewTitle = findViewById(R.id.viewTitle);

        drawerLayout = findViewById(R.id.drawerLayout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The Up arrow of a pushed screen: the drawer arrow drawn fully turned.
        DrawerArrowDrawable upArrow = new DrawerArrowDrawable(toolbar.getContext());
        // Progress 1 draws the drawer icon fully turned into an arrow. It only shows once the
        // drawer indicator is disabled.
        upArrow.setProgress(1f);
        toggle.setHomeAsUpIndicator(upArrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the indicator disabled, the toggle sends Toolbar navigation taps here
                // instead of opening the drawer, so Up behaves like Back.
                onBackPressed();
            }
        });
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // The root screen is the first back stack entry: the drawer button shows there, the Up
        // arrow above it.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // On the root alone there is 1 entry and the drawer icon shows; after one push
                // there are 2 and the Up arrow shows. syncState redraws the indicator after the
                // switch.
                toggle.setDrawerIndicatorEnabled(fragmentManager.getBackStackEntryCount() <= 1);
                toggle.syncState();
            }
        });

        // The manager, action bar and container are all set before setRootFragment, the call that
        // puts the first screen in the container.
        SimpleFragmentManager.setLogTag("Proveedores");
        SimpleFragmentManager.setFragmentManager(fragmentManager);
        SimpleFragmentManager.setActionBar(getSupportActionBar());
        SimpleFragmentManager.setContainer(R.id.fragmentContainer);
        SimpleFragmentManager.setRootFragment(new PayBalanceFragment());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Instruction and help screens are pushed on top of the current one. The pay balance item
        // instead resets the stack to a new root, which drops any pushed screens.
        if (id == R.id.navBankDeposit) {
            SimpleFragmentManager.pushFragment(new PayBalanceInstructionFragment());
        } else if (id == R.id.navOxxo) {
            SimpleFragmentManager.pushFragment(new PayBalanceInstructionOxxoFragment());
        } else if (id == R.id.navPaypal) {
            SimpleFragmentManager.pushFragment(new PayBalanceInstructionPaypalFragment());
        } else if (id == R.id.navHelp) {
            Fragment fragment = new InfoFragment();
            Bundle args = new Bundle();
            args.putInt("text_title", R.string.Title_Need_Help);
            args.putInt("text_info", R.string.message_payment_help);
            fragment.setArguments(args);
            SimpleFragmentManager.pushFragment(fragment);
        } else if (id == R.id.navPayBalance) {
            SimpleFragmentManager.setRootFragment(new PayBalanceFragment());
        }
        // The drawer closes for every item, including ids not handled above, and returning true
        // marks the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first. Otherwise pushed screens pop one at a time, and only
        // with 1 entry or fewer does Back finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            SimpleFragmentManager.popFragment();
        else
            finish();
    }

    /**
     * Fits the popup's title layout to the wrapped lines of its instruction text.
     */
    public static void resizePopUp(Context context, RelativeLayout layout, int numberLines) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to the nearest pixel with +0.5. For example, 3 lines at
        // density 2.0 give (48 + 3*20) * 2 + 0.5 = 216.5, which is 216 px. requestLayout applies
        // the new height.
        layout.getLayoutParams().height = (int) ((POPUP_TITLE_DP + numberLines * POPUP_LINE_DP) * scale + 0.5f);
        layout.requestLayout();
    }
}
