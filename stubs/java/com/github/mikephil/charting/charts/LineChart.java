// Stand-in for MPAndroidChart's LineChart: keeps its LineData and draws each set as a polyline scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private LineData data;
    private boolean drawBorders;
    private int borderColor;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * The description is dropped here, while MPAndroidChart draws it as text on the chart.
     */
    public void setDescription(String description) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Only the border, one polyline per set and the left axis' top and bottom labels are drawn
     * here; MPAndroidChart also draws grid lines, x labels and the legend.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        if (drawBorders) {
            paint.setColor(borderColor);
            canvas.drawRect(0, 0, w - 1, h - 1, paint);
        }
        if (data == null) {
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        int count = data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getYVals()) {
                min = Math.min(min, entry.getVal());
                max = Math.max(max, entry.getVal());
                count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        min = Float.isNaN(axisLeft.getAxisMinValue()) ? min : axisLeft.getAxisMinValue();
        max = Float.isNaN(axisLeft.getAxisMaxValue()) ? max : axisLeft.getAxisMaxValue();
        if (min > max) {
            return;
        }
        float range = max > min ? max - min : 1;
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getYVals().get(i);
                float x = w * entry.getXIndex() / Math.max(1, count - 1);
                float y = h - h * (entry.getVal() - min) / range;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.getValueFormatter() != null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(10 * density);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(max, axisLeft), 4, 12 * density, paint);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(min, axisLeft), 4, h - 4, paint);
        }
    }
}
