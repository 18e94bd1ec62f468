// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarDataSet, v2 API), which no registry serves.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
