/*
 * Stand-in for the chart library: the legend (each data set's label beside a box of its line
 * colour, under the chart), which RainChart only hides.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
