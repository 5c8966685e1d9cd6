/*
 * Stand-in for the chart library: an axis (its range, its label positions and texts), under the
 * names RainChart calls them. Grid lines and axis lines are not drawn.
 */
package com.github.mikephil.charting.components;

import watermelon_10809.AxisLabelFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawLabels = true;
    protected boolean keepLabelsInside = false;
    protected int labelCount = 6;
    protected AxisLabelFormatter labelFormatter;
    protected float customMin = Float.NaN;
    protected float customMax = Float.NaN;
    protected float min = 0f;
    protected float max = 0f;

    /** Grid lines at the label positions: not drawn. */
    public void setDrawGridLines(boolean drawGridLines) {
    }

    /** The axis line along the content edge: not drawn. */
    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    /** Draws the label texts. */
    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    /** Moves the first and last label inward so that they are not cut at the chart's edges. */
    public void setAvoidFirstLastClipping(boolean keepLabelsInside) {
        this.keepLabelsInside = keepLabelsInside;
    }

    /** Colour of the axis line, which is not drawn. */
    public void setAxisLineColor(int axisLineColor) {
    }

    public void setValueFormatter(AxisLabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    /** Number of labels: that many, evenly spread from the lowest to the highest value. */
    public void setLabelCount(int labelCount, boolean force) {
        this.labelCount = labelCount;
    }

    /** Fixed lowest value of the axis, instead of the data's. */
    public void setAxisMinimum(float min) {
        this.customMin = min;
        this.min = min;
    }

    /** Fixed highest value of the axis, instead of the data's. */
    public void setAxisMaximum(float max) {
        this.customMax = max;
        this.max = max;
    }

    /** Lowest value of the axis. */
    public float getAxisMinimum() {
        return min;
    }

    public float getAxisMaximum() {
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
        float[] positions = new float[labelCount];
        for (int i = 0; i < labelCount; i++) {
            positions[i] = min + (max - min) * i / (labelCount - 1);
        }
        return positions;
    }

    public String getLabel(float value) {
        return labelFormatter.format(value);
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public boolean isKeepLabelsInside() {
        return keepLabelsInside;
    }
}
