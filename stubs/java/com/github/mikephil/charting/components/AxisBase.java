// Stand-in for MPAndroidChart's AxisBase: the settings shared by both axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Ignored here; in MPAndroidChart this colours the grid lines.
     */
    public void setGridColor(int color) {
    }

    public void setAxisLineColor(int color) {
    }
}
