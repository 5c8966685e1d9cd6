/*
 * Stand-in for the chart library: a horizontal line at a fixed value with a label, under the names
 * RainChart calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        /** Label at the left end, above the line. */
        LEFT_TOP
    }

    private final float limit;
    private final String label;
    /** In dp. */
    private float lineWidth = 2f;
    private int lineColor = Color.RED;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** Line width in dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** The label is drawn at LEFT_TOP, the only position there is. */
    public void setLabelPosition(LimitLabelPosition labelPosition) {
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }
}
