// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase), which no registry serves.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Axis-line, grid and label-count settings are kept as plain fields. The grid is never dashed
 * here, unlike MPAndroidChart, which can turn dashing on.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int axisLineColor = Color.GRAY;
    private int labelCount = 6;
    private boolean gridDashed;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void disableGridDashedLine() {
        gridDashed = false;
    }

    public boolean isGridDashedLineEnabled() {
        return gridDashed;
    }
}
