// Stand-in for achartengine (org.achartengine.GraphicalView with its line chart), which no registry
// serves. A plain view that draws the series as lines with the renderer's labels, axes and colours,
// and tells which point the last touch was nearest to.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Unlike achartengine's view, this one draws no legend or titles and does not pan or zoom on
 * touch.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = Float.NaN, touchY = Float.NaN;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    private RectF plotArea() {
        int[] m = renderer.getMargins();
        return new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
    }

    /** x min, x max, y min, y max: the renderer's, or else the data's. */
    private double[] range() {
        double[] r = { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax() };
        double[] d = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                d[0] = Math.min(d[0], series.getX(i));
                d[1] = Math.max(d[1], series.getX(i));
                d[2] = Math.min(d[2], series.getY(i));
                d[3] = Math.max(d[3], series.getY(i));
            }
        }
        for (int k = 0; k < 4; k++) {
            if (Double.isNaN(r[k])) {
                r[k] = d[k] == Double.MAX_VALUE || d[k] == -Double.MAX_VALUE ? 0 : d[k];
            }
        }
        if (r[1] == r[0]) {
            r[1] = r[0] + 1;
        }
        if (r[3] == r[2]) {
            r[2] = r[2] - 1;
            r[3] = r[3] + 1;
        }
        return r;
    }

    private float screenX(RectF area, double[] r, double x) {
        return (float) (area.left + (x - r[0]) / (r[1] - r[0]) * area.width());
    }

    private float screenY(RectF area, double[] r, double y) {
        return (float) (area.bottom - (y - r[2]) / (r[3] - r[2]) * area.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = plotArea();
        double[] r = range();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(area, paint);
        }
        paint.setTypeface(Typeface.create(renderer.getTextTypefaceName(), renderer.getTextTypefaceStyle()));
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setStrokeWidth(1);
        if (renderer.isShowLabels()) {
            // Text labels under the x axis, one line per "\n" part.
            paint.setTextAlign(renderer.getXLabelsAlign());
            for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
                float x = screenX(area, r, label.getKey());
                if (renderer.isShowGridX()) {
                    paint.setColor(renderer.getGridColor());
                    canvas.drawLine(x, area.top, x, area.bottom, paint);
                }
                paint.setColor(renderer.getXLabelsColor());
                String[] lines = String.valueOf(label.getValue()).split("\n");
                for (int l = 0; l < lines.length; l++) {
                    canvas.drawText(lines[l], x, area.bottom + (l + 1) * paint.getTextSize(), paint);
                }
            }
            // Five numeric labels beside the y axis.
            paint.setTextAlign(renderer.getYLabelsAlign(0));
            // The renderer's y label count is ignored here, unlike in achartengine, and x gets
            // only the text labels, never the numeric ones achartengine draws.
            for (int k = 0; k <= 4; k++) {
                double y = r[2] + (r[3] - r[2]) * k / 4;
                float sy = screenY(area, r, y);
                if (renderer.isShowGridY()) {
                    paint.setColor(renderer.getGridColor());
                    canvas.drawLine(area.left, sy, area.right, sy, paint);
                }
                paint.setColor(renderer.getYLabelsColor(0));
                // Labels are rounded to whole numbers, so a 0 to 1 range shows 0, 0, 1, 1, 1 where
                // achartengine would show fractional values.
                canvas.drawText(String.valueOf(Math.round(y)), area.left - renderer.getYLabelsPadding(), sy, paint);
            }
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = renderer.getSeriesRendererAt(s);
            paint.setColor(sr.getColor());
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = screenX(area, r, series.getX(i)), y = screenY(area, r, series.getY(i));
                if (i > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(sr.getLineWidth());
                    canvas.drawLine(screenX(area, r, series.getX(i - 1)), screenY(area, r, series.getY(i - 1)), x, y, paint);
                }
                // Only circles are drawn; achartengine also draws its other point styles, such as
                // squares and triangles.
                if (sr.getPointStyle() == PointStyle.CIRCLE) {
                    paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setStrokeWidth(1);
                    canvas.drawCircle(x, y, renderer.getPointSize(), paint);
                }
                if (renderer.isDisplayValues()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(series.getY(i)), x, y - renderer.getPointSize() * 2, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** The point nearest the last touch, or null when nothing was touched or there are no points. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (Float.isNaN(touchX)) {
            return null;
        }
        RectF area = plotArea();
        double[] r = range();
        // Any distance counts here, while achartengine returns a point only when the touch falls
        // within the renderer's selectable buffer around it.
        SeriesSelection nearest = null;
        double best = Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double dx = screenX(area, r, series.getX(i)) - touchX;
                double dy = screenY(area, r, series.getY(i)) - touchY;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = new SeriesSelection(s, i, series.getX(i), series.getY(i));
                }
            }
        }
        return nearest;
    }
}
