// Stand-in for MPAndroidChart's YAxis: fixed bounds (NaN = from the data) and the label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    private YAxisValueFormatter valueFormatter;
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setLabelCount(int count, boolean force) {
    }

    /**
     * Ignored here, unlike MPAndroidChart, where true makes the y axis begin at zero.
     */
    public void setStartAtZero(boolean startAtZero) {
    }
}
