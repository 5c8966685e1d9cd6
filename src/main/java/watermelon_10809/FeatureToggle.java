package watermelon_10809;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.PrefUtils;

/**
 * Whether the host should keep plugins off the internet ("shouldInterceptInternet"): true until
 * the privacy agreement has been shown, which App records in preferences at main-process start.
 */
public class FeatureToggle {
    public static boolean isEnabled() {
        return !PrefUtils.getBoolean("privacy_agreement", AppContextHolder.getAppContext(), "KEY_AGREEMENT_HAS_SHOWED", false);
    }
}
