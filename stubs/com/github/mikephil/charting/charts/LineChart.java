/*
 * Stand-in for the chart library: a View that holds the chart's data and draws what RainChart
 * switches on: the data sets as filled lines, the left axis's zero line and limit lines with their
 * labels, and the X labels; or its no-data text while it has no entries. Only the members RainChart
 * calls, under the names it calls them; a setter whose value nothing draws keeps no field.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

import watermelon_10809.ChartDataProvider;
import watermelon_10809.DpConverter;

/**
 * Draws each non-empty data set of its LineData as a straight or curved path, filled below when
 * the set asks, clipped to a content rectangle that leaves room under it for the X labels. It also
 * draws the left axis's limit lines and zero line, or centred no-data text when there are no
 * entries. Unlike the library's LineChart, it never draws the right axis, Y labels, grid,
 * description or legend.
 */
public class LineChart extends View implements ChartDataProvider {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();

    private LineData data;
    /** Extra space around the content, in dp. */
    private float extraLeft, extraTop, extraRight, extraBottom;
    private boolean touchEnabled = true;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;

    public LineChart(Context context) {
        super(context);
    }

    /** Extra space around the content, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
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

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * This setter and the next two have empty bodies here, while the library's chart uses them to
     * switch dragging, scaling and pinch zoom.
     */
    public void setDragEnabled(boolean dragEnabled) {
    }

    public void setScaleEnabled(boolean scaleEnabled) {
    }

    public void setPinchZoom(boolean pinchZoom) {
    }

    /**
     * This is ignored here, while the library fills the content area with a background colour when
     * the flag is true.
     */
    public void setDrawGridBackground(boolean drawGridBackground) {
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setNoDataTextColor(int noDataTextColor) {
        this.noDataTextColor = noDataTextColor;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Redraws after the data changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    @Override
    public float getYChartMin() {
        return axisLeft.getAxisMinimum();
    }

    /** The chart draws only; it takes no drags or zooms, and consumes touches while enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }
        xAxis.calculate(data.getXMin(), data.getXMax());
        // The range is exactly the data's lowest and highest value here, while the library's Y
        // axis adds a share of the range above and below unless bounds are fixed.
        axisLeft.calculate(data.getYMin(), data.getYMax());
        computeContent();

        drawLimitLines(canvas, axisLeft);

        canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(canvas, set);
            }
        }
        drawZeroLine(canvas, axisLeft);
        canvas.restore();

        drawXLabels(canvas);
    }

    private void drawNoData(Canvas canvas) {
        if (TextUtils.isEmpty(noDataText)) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(noDataTextColor);
        paint.setTextSize(dp(12f));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, paint);
    }

    private void computeContent() {
        float bottom = getHeight() - dp(extraBottom);
        if (xAxis.isEnabled() && xAxis.isDrawLabels()) {
            bottom -= textHeight(xAxis.getTextSize()) + dp(xAxis.getYOffset());
        }
        content.set(dp(extraLeft), dp(extraTop), getWidth() - dp(extraRight), bottom);
    }

    private float toX(float x) {
        return content.left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * content.width();
    }

    private float toY(YAxis axis, float y) {
        return content.bottom - (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        int count = entries.size();
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = toX(entries.get(i).getX());
            ys[i] = toY(axisLeft, entries.get(i).getY());
        }

        path.reset();
        path.moveTo(xs[0], ys[0]);
        if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
            float intensity = set.getCubicIntensity();
            for (int i = 1; i < count; i++) {
                int before = Math.max(i - 2, 0);
                int after = Math.min(i + 1, count - 1);
                float c1x = xs[i - 1] + (xs[i] - xs[before]) * intensity;
                float c1y = ys[i - 1] + (ys[i] - ys[before]) * intensity;
                float c2x = xs[i] - (xs[after] - xs[i - 1]) * intensity;
                float c2y = ys[i] - (ys[after] - ys[i - 1]) * intensity;
                path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
            }
        } else {
            for (int i = 1; i < count; i++) {
                path.lineTo(xs[i], ys[i]);
            }
        }

        if (set.isDrawFilled()) {
            float fillValue = set.getFillPosition() != null
                    ? set.getFillPosition().getFillLinePosition(set, this) : getYChartMin();
            float fillY = toY(axisLeft, fillValue);
            Path fill = new Path(path);
            fill.lineTo(xs[count - 1], fillY);
            fill.lineTo(xs[0], fillY);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getLineColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = toY(axis, line.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (!TextUtils.isEmpty(line.getLabel())) {
                // LEFT_TOP: from the left end, the offsets' distance above the line.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getTextColor());
                paint.setTextSize(dp(line.getTextSize()));
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(line.getLabel(), content.left + dp(line.getXOffset()), y - dp(line.getYOffset()), paint);
            }
        }
    }

    private void drawZeroLine(Canvas canvas, YAxis axis) {
        if (axis.isEnabled() && axis.isDrawZeroLine()) {
            float y = toY(axis, 0f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getZeroLineColor());
            paint.setStrokeWidth(dp(axis.getZeroLineWidth()));
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabels()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = content.bottom + dp(xAxis.getYOffset()) - paint.getFontMetrics().ascent;
        // The labels always fall on labelCount evenly spaced values here, while the library rounds
        // the step to neat intervals unless the count is forced.
        for (float value : xAxis.getLabelPositions()) {
            String label = xAxis.getLabel(value);
            float x = toX(value);
            if (xAxis.isKeepLabelsInside()) {
                float half = paint.measureText(label) / 2f;
                x = Math.max(content.left + half, Math.min(content.right - half, x));
            }
            canvas.drawText(label, x, baseline, paint);
        }
    }

    private float textHeight(float textSizeDp) {
        paint.setTextSize(dp(textSizeDp));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float dp(float dp) {
        return DpConverter.dpToPx(dp);
    }
}
