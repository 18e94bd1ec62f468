// Stand-in for MPAndroidChart (com.github.mikephil.charting.highlight.Highlight, v2 API), which no registry serves.
package com.github.mikephil.charting.highlight;

/** The x index and data set of a selected value. */
public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
