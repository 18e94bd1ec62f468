// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.BarChart, v2 API), which no registry
// serves. Draws each data set as plain bars, grouped per x value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    private boolean drawBarShadow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is only kept and read back; drawData here draws nothing behind the bars, whereas
     * MPAndroidChart draws a grey shadow bar up to the maximum when it is on.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    private float groupWidth(float slot) {
        return slot * Math.min(100f, getData().getBarWidth()) / 100f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float[] range) {
        float slot = slotWidth(content);
        float group = groupWidth(slot);
        int sets = getData().getDataSetCount();
        float bar = group / Math.max(1, sets);
        float zero = yPos(content, range, Math.max(range[0], 0));
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets; s++) {
            BarDataSet set = getData().getDataSetByIndex(s);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getYVals()) {
                float left = content.left + e.getXIndex() * slot + (slot - group) / 2 + s * bar;
                float top = yPos(content, range, e.getVal());
                canvas.drawRect(left, Math.min(top, zero), left + bar, Math.max(top, zero), paint);
            }
        }
    }

    @Override
    protected int dataSetIndexAt(float xInSlot, float slot) {
        float group = groupWidth(slot);
        int sets = getData().getDataSetCount();
        int index = (int) Math.floor((xInSlot - (slot - group) / 2) / (group / Math.max(1, sets)));
        return Math.max(0, Math.min(sets - 1, index));
    }
}
