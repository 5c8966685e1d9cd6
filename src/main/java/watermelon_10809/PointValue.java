/*
 * Holds an immutable pair of float coordinates, built only through the static create factory.
 */
package watermelon_10809;

/**
 * A point in view coordinates.
 */
public class PointValue {
    public final float x;
    public final float y;

    private PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointValue create(float x, float y) {
        return new PointValue(x, y);
    }
}
