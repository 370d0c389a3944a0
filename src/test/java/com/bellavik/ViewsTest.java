/*
 * Checks with Robolectric the shared view helpers: the accept dialog of DialogViews, built on a
 * launched MainActivity, and the background drawables CustomView installs.
 */
package com.bellavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;

import com.bellavik.customview.CustomView;
import com.bellavik.dialogs.DialogViews;
import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void acceptDialogShowsItsTextsAndAcceptDismisses() {
        MainActivity activity = MainActivityTest.launch();
        DialogViews dialogViews = new DialogViews(activity);
        dialogViews.acceptDialog();
        dialogViews.dialogShow();
        // getLatestDialog returns the dialog most recently shown, which is the one dialogShow
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "Alert" and "Message" are the texts acceptDialog leaves when no title or message was
        // set.
        assertEquals("Alert", dialogViews.titleTextView.getText().toString());
        assertEquals("Message", dialogViews.infoTextView.getText().toString());
        assertEquals(View.VISIBLE, dialogViews.acceptButton.getVisibility());
        // no setter showed these
        assertEquals(View.GONE, dialogViews.closeButton.getVisibility());
        assertEquals(View.GONE, dialogViews.pictureImageView.getVisibility());

        dialogViews.acceptButton.performClick();
        // Idling the main looper runs any work the click queued before the dialog's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customViewShapesTheBackgroundAndPressedModeAddsAState() {
        View view = new View(RuntimeEnvironment.getApplication());
        CustomView still = new CustomView(view, CustomView.MODE_STATIC);
        // The background becomes a StateListDrawable; in static mode even the pressed state
        // resolves to the single shape.
        StateListDrawable background = (StateListDrawable) view.getBackground();
        background.setState(new int[]{android.R.attr.state_pressed});
        assertSame(still.getViewShape(), background.getCurrent());

        // Wrapping the same view again replaces its background, so the drawable is read again for
        // the second mode.
        CustomView pressable = new CustomView(view, CustomView.MODE_PRESSED);
        background = (StateListDrawable) view.getBackground();
        background.setState(new int[]{android.R.attr.state_pressed});
        assertSame(pressable.getViewShapePressed(), background.getCurrent());
        // An empty state set falls back to the normal shape, so the pressed shape is tied to
        // state_pressed alone.
        background.setState(new int[]{});
        assertSame(pressable.getViewShape(), background.getCurrent());
    }
}
