// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarData), which no registry serves.
// The callers use the v2 constructor with x labels together with setBarWidth.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /** Width of a bar group, in percent of its x slot. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
