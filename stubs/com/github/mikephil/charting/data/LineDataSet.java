/*
 * Stand-in for the chart library: the entries of one line and how the line is drawn, under the
 * names RainChart calls them. Circles and value texts are not drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

import watermelon_10809.ChartDataProvider;
import watermelon_10809.ChartDataSet;

public class LineDataSet implements ChartDataSet {

    public enum Mode {
        /** Smooth curve through the entries; otherwise straight segments. */
        CUBIC_BEZIER
    }

    /** Value down to which the area under the line is filled. */
    public interface FillPosition {
        float getFillLinePosition(ChartDataSet dataSet, ChartDataProvider dataProvider);
    }

    private List<Entry> entries;
    private Mode mode;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled = false;
    /** In dp. */
    private float lineWidth = 1f;
    private int lineColor = Color.BLUE;
    private int fillColor = Color.BLUE;
    private int fillAlpha = 85;
    private FillPosition fillPosition;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    /** Replaces the entries. */
    public void setValues(List<Entry> entries) {
        this.entries = entries;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** How far the curve's control points reach, as a share of the neighbours' distance. */
    public void setCubicIntensity(float cubicIntensity) {
        this.cubicIntensity = cubicIntensity;
    }

    /** Fills the area under the line. */
    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** A circle at each entry: not drawn. */
    public void setDrawCircles(boolean drawCircles) {
    }

    /** Line width in dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Circle radius; circles are not drawn. */
    public void setCircleRadius(float circleRadius) {
    }

    /** Circle colour; circles are not drawn. */
    public void setCircleColor(int circleColor) {
    }

    public void setColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /** Alpha of the fill, 0 to 255. */
    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    /** Each entry's value above it: not drawn. */
    public void setDrawValues(boolean drawValues) {
    }

    public void setFillFormatter(FillPosition fillPosition) {
        this.fillPosition = fillPosition;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public Mode getMode() {
        return mode;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public FillPosition getFillPosition() {
        return fillPosition;
    }
}
