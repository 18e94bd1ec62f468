// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineData, v2 API), which no registry serves.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, toList(dataSet));
    }
}
