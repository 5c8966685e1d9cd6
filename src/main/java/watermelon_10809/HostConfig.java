/*
 * Holds process-wide static settings: a debug flag computed once at class load from the channel
 * helper, base URLs for production and test servers, a WebP flag taken from the SDK level, and a
 * fixed list of domain names. Apart from the final flag and array, the fields are public and
 * mutable.
 */
package watermelon_10809;

import android.os.Build;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.ChannelHelper;

public class HostConfig {
    //是否开启debug模式
    public static final boolean debugEnabled = ChannelHelper.isReportDisabled(AppContextHolder.getAppContext());

    /**
     * Returns the value computed once at class load; the field is final, so it never changes
     * later.
     */
    public static boolean isDebug() {
        return debugEnabled;
    }

    public static String openBoxUrl = "https://openbox.mobilem.vendor.example/";
    /**
     * Has the same value as openBoxUrl, so a fallback reaches the same host unless one field is
     * reassigned at run time.
     */
    public static String openBoxFallbackUrl = "https://openbox.mobilem.vendor.example/";
    public static String recommendUrl = "https://recommend.api.sj.vendor.example/";

    public static String testBaseUrl = "http://test1.box.mobilem.vendor.example/";
    public static String testCommentUrl = "http://test.comment.mobilem.vendor.example/";

    private static String commentUrl = "https://comment.mobilem.vendor.example/";

    public static boolean testMode = false;

    /**
     * Whether images may be served as WebP: Android decodes every WebP form (lossless and
     * transparent ones too) from API 18 on.
     */
    public static boolean isSupportWebp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    public static final String[] trustedDomains = new String[]{"vendor.example", "vendor-global.example", "vendorpay.example",
            "api.pay.apo.vendor-net.example", "apopay.sj.vendor.example"
    };

}
