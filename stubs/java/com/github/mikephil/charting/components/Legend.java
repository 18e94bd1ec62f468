// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend), which no registry serves.
package com.github.mikephil.charting.components;

/**
 * Keeps only the legend position. Its enum has fewer values than MPAndroidChart's.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, BELOW_CHART_LEFT
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setPosition(LegendPosition pos) {
        position = pos;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
