/*
 * Stand-in for the chart library: the horizontal axis, under the names RainChart calls.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void a(XAxisPosition position) {
        this.position = position;
    }
}
