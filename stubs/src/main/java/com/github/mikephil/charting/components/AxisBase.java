// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Keeps its settings in public fields, unlike MPAndroidChart, whose AxisBase holds them behind
 * setters such as setAxisMinimum and setGranularity.
 */
public abstract class AxisBase extends ComponentBase {
    public IAxisValueFormatter valueFormatter;
    /** NaN: the smallest value of the data. */
    public float axisMinimum = Float.NaN;
    public float granularity = 1f;
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public DashPathEffect gridDash;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public String label(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
