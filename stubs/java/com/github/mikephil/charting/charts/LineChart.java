// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart, v2 API), which no registry
// serves. Draws each data set as a plain line through its values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float[] range) {
        float slot = slotWidth(content);
        for (LineDataSet set : getData().getDataSets()) {
            float lastX = 0, lastY = 0;
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = content.left + (e.getXIndex() + 0.5f) * slot;
                float y = yPos(content, range, e.getVal());
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * density);
                if (!first) {
                    // Only straight segments are drawn, and isDrawCubicEnabled is never read,
                    // unlike MPAndroidChart, which draws a cubic curve when cubic mode is on.
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleSize() * density / 2, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(getData().getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(e.getVal()), x, y - 4 * density, paint);
                }
                lastX = x;
                lastY = y;
                first = false;
            }
        }
    }
}
