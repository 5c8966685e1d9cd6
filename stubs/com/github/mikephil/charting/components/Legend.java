/*
 * Stand-in for the chart library: the legend, which RainChart only hides. It is not drawn.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
