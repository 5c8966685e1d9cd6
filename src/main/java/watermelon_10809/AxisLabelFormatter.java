package watermelon_10809;

/**
 * Turns an axis value into the label drawn for it.
 */
public interface AxisLabelFormatter {
    String format(float value);
}
