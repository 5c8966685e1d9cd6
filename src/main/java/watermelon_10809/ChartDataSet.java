package watermelon_10809;

/**
 * A set of chart entries.
 */
public interface ChartDataSet {
    int getEntryCount();
}
