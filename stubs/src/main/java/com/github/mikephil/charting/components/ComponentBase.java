// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Public fields are what the app sets as properties; sizes in dp. */
public abstract class ComponentBase {
    private boolean enabled = true;
    public float textSize = 10f;
    public int textColor = Color.DKGRAY;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
