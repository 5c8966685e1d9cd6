/*
 * Stand-in for the chart library: the horizontal axis, under the names RainChart calls.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** The labels are drawn under the content, the only position there is. */
    public void setPosition(XAxisPosition position) {
    }
}
