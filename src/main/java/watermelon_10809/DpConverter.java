package watermelon_10809;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to screen pixels with the device's display density.
 */
public class DpConverter {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
