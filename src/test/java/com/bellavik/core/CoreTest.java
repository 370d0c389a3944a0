/*
 * Tests the adapters and SimpleFragmentManager from the core package. Both adapter tests bind a
 * two-item list whose size is raised to 3, collecting what onListItem receives in the shared bound
 * list. The fragment test launches MainActivity and drives pushes, sets, pops and root resets. It
 * idles the main looper after each call so the pending transaction is committed before the back
 * stack count and the Up arrow are checked.
 */
package com.bellavik.core;

import static com.belredor.proveedores.MainActivityTest.launch;
import static com.belredor.proveedores.MainActivityTest.shown;
import static com.belredor.proveedores.MainActivityTest.upShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belredor.proveedores.Fragments.Payment.PayBalanceFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceInstructionFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceInstructionOxxoFragment;
import com.belredor.proveedores.Fragments.Payment.PayBalanceInstructionPaypalFragment;
import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private final List<Object> bound = new ArrayList<>();

    @Test
    public void listAdapterBindsByPositionAndNullPastTheEnd() {
        // fragment_info serves only as a layout to inflate; the bound views are never inspected.
        SimpleListAdapter adapter = new SimpleListAdapter(R.layout.fragment_info, Arrays.asList("a", "b")) {
            @Override
            public void onListItem(Object object, View container, int position) {
                bound.add(object);
            }
        };
        // setSize sets the count beyond the list's length: with 2 items and a size of 3, position
        // 2 is bound with null.
        adapter.setSize(3);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < adapter.getCount(); i++)
            adapter.getView(i, null, parent);
        assertEquals(Arrays.asList("a", "b", null), bound);
        assertNull(adapter.getItem(2));
    }

    @Test
    public void recyclerAdapterBindsByPositionAndNullPastTheEnd() {
        SimpleRecyclerAdapter adapter = new SimpleRecyclerAdapter(R.layout.fragment_info, Arrays.asList("a", "b")) {
            @Override
            public void onListItem(Object item, View view, int position) {
                bound.add(item);
            }
        };
        adapter.setSize(3);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder per position, created and bound directly without a RecyclerView, is
            // enough to reach onListItem.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
        }
        assertEquals(Arrays.asList("a", "b", null), bound);
        assertNull(adapter.getItem(2));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fragmentManagerKeepsTheBackStackItsCallsImply() {
        MainActivity activity = launch();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Right after launch, the root PayBalanceFragment is the only entry.
        assertEquals(1, manager.getBackStackEntryCount());

        SimpleFragmentManager.pushFragment(new PayBalanceInstructionFragment());
        idle();
        // The push adds one entry, and the back stack listener in MainActivity switches to the Up
        // arrow.
        assertEquals(2, manager.getBackStackEntryCount());
        assertTrue(upShown(activity));
        // a screen of the shown type is not pushed twice
        SimpleFragmentManager.pushFragment(new PayBalanceInstructionFragment());
        idle();
        assertEquals(2, manager.getBackStackEntryCount());

        // set replaces the top entry
        SimpleFragmentManager.setFragment(new PayBalanceInstructionOxxoFragment());
        idle();
        // The count stays at 2 while the shown fragment changes type.
        assertEquals(2, manager.getBackStackEntryCount());
        assertTrue(shown(activity) instanceof PayBalanceInstructionOxxoFragment);

        SimpleFragmentManager.popFragment();
        idle();
        // Popping returns to the root, and at 1 entry the drawer icon comes back.
        assertEquals(1, manager.getBackStackEntryCount());
        assertTrue(shown(activity) instanceof PayBalanceFragment);
        assertFalse(upShown(activity));

        SimpleFragmentManager.pushFragment(new PayBalanceInstructionPaypalFragment());
        idle();
        // setRootFragment discards the pushed PayPal screen and leaves a single new root.
        SimpleFragmentManager.setRootFragment(new PayBalanceFragment());
        idle();
        assertEquals(1, manager.getBackStackEntryCount());
        assertFalse(upShown(activity));

        // on an emptied stack, set installs a new root
        SimpleFragmentManager.setRootFragment(null);
        // setRootFragment(null) empties the stack without installing a root, and the count is 0
        // here without idling first.
        assertEquals(0, manager.getBackStackEntryCount());
        PayBalanceInstructionFragment root = new PayBalanceInstructionFragment();
        SimpleFragmentManager.setFragment(root);
        idle();
        assertEquals(1, manager.getBackStackEntryCount());
        // The new root is stored under the tag "root", which is how it is found here.
        assertSame(root, manager.findFragmentByTag("root"));
    }
}
