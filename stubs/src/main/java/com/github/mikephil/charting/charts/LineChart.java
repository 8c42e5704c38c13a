// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), written from the app's calls:
// draws each data set as a line with dots, the left axis, the x labels (below) from the formatter, and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom, xMin, xMax, yMin, yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Kept for the app to switch off; the chart draws only the left axis. */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        // The description is stored but onDraw never draws it, while MPAndroidChart draws its text
        // in the chart's lower right corner.
        this.description = description;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    private float px(Entry e) {
        return left + (e.getX() - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    private void line(Canvas c, float x1, float y1, float x2, float y2, int color, DashPathEffect dash) {
        paint.setColor(color);
        paint.setPathEffect(dash);
        c.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }

    @Override
    protected void onDraw(Canvas c) {
        // With no data nothing is drawn, whereas MPAndroidChart shows its no-data text.
        if (data == null) return;
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet s : data.getDataSets()) {
            for (Entry e : ((LineDataSet) s).entries) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) return;
        if (!Float.isNaN(xAxis.axisMinimum)) xMin = xAxis.axisMinimum;
        if (!Float.isNaN(axisLeft.axisMinimum)) yMin = axisLeft.axisMinimum;
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
        float dp = getResources().getDisplayMetrics().density;
        left = getPaddingLeft();
        top = getPaddingTop() + 8 * dp;
        right = getWidth() - getPaddingRight();
        bottom = getHeight() - getPaddingBottom();
        paint.setStrokeWidth(dp);
        paint.setTextAlign(Paint.Align.LEFT);
        if (legend.isEnabled()) {
            paint.setTextSize(legend.textSize * dp);
            float x = left, y = bottom - paint.descent(), mid = y - paint.getTextSize() / 3;
            for (ILineDataSet i : data.getDataSets()) {
                LineDataSet s = (LineDataSet) i;
                float fs = s.formSize * dp;
                paint.setColor(s.color);
                if (legend.form == Legend.LegendForm.LINE) paint.setStrokeWidth(s.formLineWidth * dp);
                else paint.setStrokeWidth(fs);
                c.drawLine(x, mid, x + fs, mid, paint); // a line, or a square as thick as it is long
                paint.setStrokeWidth(dp);
                x += fs + 4 * dp;
                paint.setColor(legend.textColor);
                c.drawText(s.label, x, y, paint);
                x += paint.measureText(s.label) + 12 * dp;
            }
            if (!legend.drawInside) bottom -= paint.getTextSize() * 1.6f;
        }
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.textSize * dp);
            bottom -= paint.getTextSize() * 1.6f;
            left += paint.measureText(xAxis.label(xMin)) / 2;
            right -= paint.measureText(xAxis.label(xMax)) / 2;
        }
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.textSize * dp);
            left = Math.max(left, getPaddingLeft() + paint.measureText(axisLeft.label(yMax)) + 6 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The six labels split yMin to yMax evenly, and yMax is the highest data value.
            // MPAndroidChart adds space above the highest value, 10% by default, and rounds the
            // label interval.
            for (int i = 0; i <= 5; i++) {
                float v = yMin + (yMax - yMin) * i / 5, y = py(v);
                paint.setColor(axisLeft.textColor);
                c.drawText(axisLeft.label(v), left - 3 * dp, y + paint.getTextSize() / 3, paint);
                if (axisLeft.drawGridLines) line(c, left, y, right, y, Color.LTGRAY, axisLeft.gridDash);
            }
            if (axisLeft.drawAxisLine) line(c, left, top, left, bottom, Color.GRAY, null);
        }
        // X labels are only ever drawn below the plot here, while MPAndroidChart places the x axis
        // at the top by default and lets its position be set.
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.textSize * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            float ly = bottom + paint.getTextSize() * 1.2f, lastEnd = -Float.MAX_VALUE;
            float step = Math.max(xAxis.granularity, (xMax - xMin) / 100);
            for (float v = xMin; v <= xMax; v += step) {
                float x = left + (v - xMin) / (xMax - xMin) * (right - left), w = paint.measureText(xAxis.label(v));
                if (xAxis.drawGridLines) line(c, x, top, x, bottom, Color.LTGRAY, xAxis.gridDash);
                if (x - w / 2 < lastEnd) continue; // would overlap the label before
                paint.setColor(xAxis.textColor);
                c.drawText(xAxis.label(v), x, ly, paint);
                lastEnd = x + w / 2 + 4 * dp;
            }
            if (xAxis.drawAxisLine) line(c, left, bottom, right, bottom, Color.GRAY, null);
        }
        for (ILineDataSet i : data.getDataSets()) {
            LineDataSet s = (LineDataSet) i;
            Entry prev = null;
            for (Entry e : s.entries) {
                if (prev != null) line(c, px(prev), py(prev.getY()), px(e), py(e.getY()), s.color, null);
                prev = e;
            }
            for (Entry e : s.entries) {
                paint.setColor(s.circleColor);
                c.drawCircle(px(e), py(e.getY()), 4 * dp, paint);
                paint.setColor(Color.WHITE);
                if (s.drawCircleHole) c.drawCircle(px(e), py(e.getY()), 2 * dp, paint);
            }
        }
    }
}
