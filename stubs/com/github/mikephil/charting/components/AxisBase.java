/*
 * Stand-in for the chart library: an axis (its range, its label positions and texts, and what of it
 * is drawn), under the names RainChart calls them.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import watermelon_10809.AxisLabelFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected boolean keepLabelsInside = false;
    protected int axisLineColor = Color.GRAY;
    protected int labelCount = 6;
    protected boolean forceLabelCount = false;
    protected AxisLabelFormatter labelFormatter;
    protected float customMin = Float.NaN;
    protected float customMax = Float.NaN;
    protected float min = 0f;
    protected float max = 0f;

    /** Draws grid lines at the label positions. */
    public void d(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Draws the axis line along the content edge. */
    public void b(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    /** Draws the label texts. */
    public void c(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    /** Moves the first and last label inward so that they are not cut at the chart's edges. */
    public void a(boolean keepLabelsInside) {
        this.keepLabelsInside = keepLabelsInside;
    }

    /** Colour of the axis line. */
    public void a(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void a(AxisLabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    /**
     * Number of labels. Forced: exactly that many, evenly spread from the lowest to the highest
     * value. Otherwise at most that many, at round steps.
     */
    public void a(int labelCount, boolean force) {
        this.labelCount = labelCount;
        this.forceLabelCount = force;
    }

    /** Fixed lowest value of the axis, instead of the data's. */
    public void a(float min) {
        this.customMin = min;
        this.min = min;
    }

    /** Fixed highest value of the axis, instead of the data's. */
    public void b(float max) {
        this.customMax = max;
        this.max = max;
    }

    /** Lowest value of the axis. */
    public float t() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /** Takes the range from the data where no fixed bound was set. */
    public void calculate(float dataMin, float dataMax) {
        min = Float.isNaN(customMin) ? dataMin : customMin;
        max = Float.isNaN(customMax) ? dataMax : customMax;
        if (max <= min) {
            // A range of zero cannot be scaled; widen it by one.
            max = min + 1f;
        }
    }

    public float[] getLabelPositions() {
        if (labelCount < 2) {
            return new float[]{min};
        }
        float range = max - min;
        if (forceLabelCount) {
            float[] positions = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                positions[i] = min + range * i / (labelCount - 1);
            }
            return positions;
        }
        // Round step: 1, 2 or 5 times a power of ten.
        double raw = range / (labelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude <= 1 ? magnitude : raw / magnitude <= 2 ? 2 * magnitude
                : raw / magnitude <= 5 ? 5 * magnitude : 10 * magnitude;
        double first = Math.ceil(min / step) * step;
        int count = (int) Math.floor((max - first) / step) + 1;
        float[] positions = new float[Math.max(count, 0)];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = (float) (first + step * i);
        }
        return positions;
    }

    public String getLabel(float value) {
        if (labelFormatter != null) {
            return labelFormatter.format(value);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public boolean isKeepLabelsInside() {
        return keepLabelsInside;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }
}
