/*
 * Gives a view a white rounded-rectangle background built from a state list, with an extra
 * drawable for the pressed state when the mode asks for one. The shapes are returned by getters so
 * callers can restyle them after construction.
 */
package com.bellavik.customview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class CustomView {

    public static int MODE_STATIC = 0;
    public static int MODE_PRESSED = 1;

    private GradientDrawable viewShape = new GradientDrawable();
    private GradientDrawable viewShapePressed = new GradientDrawable();

    public CustomView(View v, int mode){
        StateListDrawable selector = new StateListDrawable();

        viewShape.setColor(Color.WHITE);
        viewShape.setCornerRadius(64.0f);
        viewShape.setShape(GradientDrawable.RECTANGLE);

        if(mode == MODE_PRESSED){
            viewShapePressed.setColor(Color.WHITE);
            viewShapePressed.setCornerRadius(64.0f);
            viewShapePressed.setShape(GradientDrawable.RECTANGLE);
            // The pressed entry is added before the empty state set because a state list uses the
            // first entry that matches, and an empty set matches every state.
            selector.addState(new int[]{android.R.attr.state_pressed}, viewShapePressed);
        }
        selector.addState(new int[]{}, viewShape);
        // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable
        // instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            v.setBackgroundDrawable(selector);
        else
            v.setBackground(selector);
    }

    public GradientDrawable getViewShape() {
        return viewShape;
    }

    public GradientDrawable getViewShapePressed() {
        return viewShapePressed;
    }

}
