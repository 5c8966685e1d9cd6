/*
 * Stand-in for the chart library: the chart's description part, which RainChart only hides. It has
 * no text of its own, so nothing is drawn for it.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
