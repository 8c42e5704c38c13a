// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/** One row of (form, label) per data set; the alignments hold the only placement the app asks for. */
public class Legend extends ComponentBase {
    public LegendForm form = LegendForm.SQUARE;
    public LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    public LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    public boolean drawInside;

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public enum LegendForm { SQUARE, LINE }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }
}
