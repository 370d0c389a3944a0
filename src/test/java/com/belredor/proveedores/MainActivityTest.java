/*
 * Robolectric tests of MainActivity's navigation, plus static helpers that the payment tests
 * share. Launching, clicking and onBackPressed are each followed by running the main looper, so
 * fragment transactions and back stack changes take effect before anything is checked. The tests
 * cover the starting PayBalanceFragment, popping pushed screens with back and with the toolbar's
 * up arrow, back closing an open drawer, drawer menu entries, and the height resizePopUp sets.
 */
package com.belredor.proveedores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.belredor.proveedores.Fragments.Payment.PayBalanceFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceInstructionPaypalFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static MainActivity launch() {
        // setup takes the activity through create, start, resume and visible; the idle then runs
        // the work it posted, such as showing its first fragment.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Fragment shown(MainActivity activity) {
        // Gives whichever fragment now fills fragmentContainer, or null if none does.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only when the action bar shows the up arrow and the drawer toggle has its drawer
     * indicator turned off.
     */
    public static boolean upShown(MainActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0
                && !MainActivity.toggle.isDrawerIndicatorEnabled();
    }

    @Test
    public void opensOnPayBalanceAndBackPopsAPushedScreen() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof PayBalanceFragment);
        assertEquals(activity.getString(R.string.Title_Pay_Balance), MainActivity.viewTitle.getText().toString());
        // The fifth drawer entry, at index 4, is the one marked checked at start.
        assertTrue(MainActivity.navigationView.getMenu().getItem(4).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bankDepositPayBalanceButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.oxxoPayBalanceButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paypalPayBalanceButton).getVisibility());
        assertFalse(upShown(activity));

        click(activity, R.id.paypalPayBalanceButton);
        assertTrue(shown(activity) instanceof PayBalanceInstructionPaypalFragment);
        assertTrue(upShown(activity));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof PayBalanceFragment);
        assertFalse(upShown(activity));
        // Back with a pushed screen only pops it, and the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toolbarUpArrowPopsAndBackAtTheRootLeaves() {
        MainActivity activity = launch();
        click(activity, R.id.oxxoPayBalanceButton);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The up arrow is an ImageButton child of the toolbar, so every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof PayBalanceFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Back at the root, with nothing left to pop, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** Runs the drawer's slide to its end: nothing draws under Robolectric, so nothing scrolls it. */
    private static void settle(DrawerLayout drawer) {
        // Twenty rounds of 100 ms give 2 seconds of looper time, with computeScroll stepping the
        // slide each round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Passing false opens the drawer without animation, so it is open at once; closing on back
        // is animated, which is why settle is needed.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void navigationEntryPushesItsScreenAndClosesTheDrawer() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(2));
        settle(drawer);
        assertTrue(shown(activity) instanceof PayBalanceInstructionPaypalFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.onNavigationItemSelected(MainActivity.navigationView.getMenu().getItem(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof PayBalanceFragment);
        // After both entries are selected, the back stack holds exactly one entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void resizePopUpSetsTheTitleHeightFromTheLineCount() {
        MainActivity activity = launch();
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
        float density = activity.getResources().getDisplayMetrics().density;
        MainActivity.resizePopUp(activity, layout, 3);
        // Three lines give 48 + 3 × 20 = 108 dp; at density 2 that is 216 + 0.5, truncated to 216
        // px, so the 0.5 rounds to the nearest pixel.
        assertEquals((int) ((48 + 3 * 20) * density + 0.5f), layout.getLayoutParams().height);
    }
}
