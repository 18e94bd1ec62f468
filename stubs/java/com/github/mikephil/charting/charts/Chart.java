// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.Chart and BarLineChartBase, v2 API),
// which no registry serves. A plain view: it keeps the data and settings it is given, hands them back,
// draws the values plainly (bars or lines come from the subclass) and reports taps on a value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private T data;
    private String description = "Description";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground = true;
    private boolean highlightEnabled = true;
    private float scaleMinX = 1f, scaleMinY = 1f;
    private float[] viewPortOffsets;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Drag, scale, pinch and double-tap flags are only stored; this stub handles no drag or zoom
     * gesture, unlike MPAndroidChart, which pans and zooms the chart when they are on.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /**
     * Stored only: the stub never zooms, whereas the library zooms the view in to at least these
     * factors.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinX = scaleX;
        scaleMinY = scaleY;
    }

    /** Offsets of the content from the view edges, in dp: left, top, right, bottom. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[] { left, top, right, bottom };
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The legend and right axis are kept but never drawn here, unlike the library, which draws
     * both by default.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    /** The stand-in does not animate: the data shows at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected RectF contentRect() {
        float[] o = viewPortOffsets != null ? viewPortOffsets : new float[] { 30, 15, 15, 20 };
        return new RectF(o[0] * density, o[1] * density, getWidth() - o[2] * density,
                getHeight() - o[3] * density);
    }

    /** Lowest and highest value over all data sets, widened as the left axis asks. */
    protected float[] yRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0, min);
            max = Math.max(0, max);
        }
        float range = max - min == 0 ? 1 : max - min;
        return new float[] { min, max + range * axisLeft.getSpaceTop() / 100f };
    }

    protected float slotWidth(RectF content) {
        return content.width() / Math.max(1, data.getXValCount());
    }

    protected static float yPos(RectF content, float[] range, float val) {
        return content.bottom - (val - range[0]) / (range[1] - range[0]) * content.height();
    }

    protected abstract void drawData(Canvas canvas, RectF content, float[] range);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        RectF content = contentRect();
        float[] range = yRange();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawData(canvas, content, range);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * density);
        if (xAxis.isEnabled()) {
            // One label per x value, skipping those that would overlap the previous one.
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float slot = slotWidth(content), lastRight = -Float.MAX_VALUE;
            List<String> xVals = data.getXVals();
            for (int i = 0; i < xVals.size(); i++) {
                String label = String.valueOf(xVals.get(i));
                float w = paint.measureText(label), x = content.left + (i + 0.5f) * slot;
                if (x - w / 2 > lastRight) {
                    canvas.drawText(label, x, content.bottom + paint.getTextSize(), paint);
                    lastRight = x + w / 2 + 2 * density;
                }
            }
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf(Math.round(range[1])), content.left, content.top + paint.getTextSize(), paint);
            canvas.drawText(String.valueOf(Math.round(range[0])), content.left, content.bottom, paint);
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(axisLeft.getAxisLineColor());
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
        }
        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, content.bottom - 2 * density, paint);
        }
    }

    /** Index of the data set under x within the slot of an x index; lines take the first. */
    protected int dataSetIndexAt(float xInSlot, float slot) {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Any finger lift counts as a tap on the value under it and no highlight is drawn, unlike
        // the library, which tells taps from drags and marks the selected value.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectAt(event.getX());
            performClick();
        }
        return true;
    }

    private void selectAt(float x) {
        if (!highlightEnabled || selectionListener == null) {
            return;
        }
        RectF content = contentRect();
        float slot = slotWidth(content);
        int xIndex = (int) Math.floor((x - content.left) / slot);
        int setIndex = dataSetIndexAt(x - content.left - xIndex * slot, slot);
        if (setIndex >= 0 && setIndex < data.getDataSetCount()) {
            for (Entry e : data.getDataSetByIndex(setIndex).getYVals()) {
                if (e.getXIndex() == xIndex) {
                    selectionListener.onValueSelected(e, setIndex, new Highlight(xIndex, setIndex));
                    return;
                }
            }
        }
        selectionListener.onNothingSelected();
    }
}
