package watermelon_10809;

import android.os.Bundle;

public class BundleUtils {
    public static void setClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(BundleUtils.class.getClassLoader());
        }
    }
}
