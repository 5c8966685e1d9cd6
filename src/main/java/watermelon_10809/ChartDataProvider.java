package watermelon_10809;

/**
 * The chart that draws a data set; gives the lowest value of its value axis.
 */
public interface ChartDataProvider {
    float getYChartMin();
}
