// Stand-in for RWidgetHelper's view helper (com.ruffian.library.widget), written from the app's calls: keeps the
// corner radii and colours and sets a GradientDrawable (a StateListDrawable once states are given) as background.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class RBaseHelper {
    private final View view;
    private final float[] radii = new float[8];
    private int normal;
    private int[] states;

    public RBaseHelper(View view) {
        this.view = view;
        // Only a plain colour background is taken over here, while RWidgetHelper's helper also
        // reads its corner, colour and state XML attributes.
        if (view.getBackground() instanceof ColorDrawable) normal = ((ColorDrawable) view.getBackground()).getColor();
    }

    public RBaseHelper setCornerRadiusTopLeft(float radius) {
        return corner(0, radius);
    }

    public RBaseHelper setCornerRadiusTopRight(float radius) {
        return corner(2, radius);
    }

    public RBaseHelper setCornerRadiusBottomRight(float radius) {
        return corner(4, radius);
    }

    public RBaseHelper setCornerRadiusBottomLeft(float radius) {
        return corner(6, radius);
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        normal = color;
        return apply();
    }

    public RBaseHelper setStateBackgroundColor(int normal, int pressed, int unable, int checked) {
        this.normal = normal;
        states = new int[]{pressed, unable, checked};
        return apply();
    }

    private RBaseHelper corner(int index, float radius) {
        radii[index] = radii[index + 1] = radius;
        return apply();
    }

    private RBaseHelper apply() {
        if (states == null) {
            view.setBackground(shape(normal));
            return this;
        }
        StateListDrawable d = new StateListDrawable();
        int[] attrs = {android.R.attr.state_pressed, -android.R.attr.state_enabled, android.R.attr.state_checked};
        for (int i = 0; i < 3; i++) d.addState(new int[]{attrs[i]}, shape(states[i]));
        d.addState(new int[]{}, shape(normal));
        view.setBackground(d);
        return this;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(radii.clone());
        return d;
    }
}
