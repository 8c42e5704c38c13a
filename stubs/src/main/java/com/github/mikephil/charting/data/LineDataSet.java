// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A labelled line (sizes in dp); the chart reads the fields. */
public class LineDataSet implements ILineDataSet {
    public final List<Entry> entries;
    public final String label;
    public int color = Color.CYAN;
    public int circleColor = Color.CYAN;
    public boolean drawCircleHole = true;
    public float formSize = 8f;
    public float formLineWidth = 1.5f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }
}
