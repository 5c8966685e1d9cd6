/*
 * Stand-in for the chart library: a value axis with its limit lines and its zero line, under the
 * names RainChart calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawZeroLine = false;
    private int zeroLineColor = Color.GRAY;
    /** In dp. */
    private float zeroLineWidth = 1f;

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    /** Colour of the line at value 0. */
    public void setZeroLineColor(int zeroLineColor) {
        this.zeroLineColor = zeroLineColor;
    }

    /** Draws a line at value 0. */
    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    /** Width of the line at value 0, in dp. */
    public void setZeroLineWidth(float zeroLineWidth) {
        this.zeroLineWidth = zeroLineWidth;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public boolean isDrawZeroLine() {
        return drawZeroLine;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
