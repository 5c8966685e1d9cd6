/*
 * Stand-in for the chart library: the entries of one line and how the line is drawn, under the
 * names RainChart calls them.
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
    private final String label;
    private Mode mode;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled = false;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    /** Widths, radius and text size in dp. */
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float valueTextSize = 9f;
    private int circleColor = Color.BLUE;
    private int lineColor = Color.BLUE;
    private int fillColor = Color.BLUE;
    private int fillAlpha = 85;
    private FillPosition fillPosition;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Replaces the entries. */
    public void a(List<Entry> entries) {
        this.entries = entries;
    }

    public void a(Mode mode) {
        this.mode = mode;
    }

    /** How far the curve's control points reach, as a share of the neighbours' distance. */
    public void c(float cubicIntensity) {
        this.cubicIntensity = cubicIntensity;
    }

    /** Fills the area under the line. */
    public void c(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** Draws a circle at each entry. */
    public void b(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /** Line width in dp. */
    public void e(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Circle radius in dp. */
    public void d(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void g(int circleColor) {
        this.circleColor = circleColor;
    }

    public void c(int lineColor) {
        this.lineColor = lineColor;
    }

    public void h(int fillColor) {
        this.fillColor = fillColor;
    }

    /** Alpha of the fill, 0 to 255. */
    public void i(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    /** Draws each entry's value above it. */
    public void d(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void a(FillPosition fillPosition) {
        this.fillPosition = fillPosition;
    }

    void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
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

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getCircleColor() {
        return circleColor;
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
