/*
 * Wraps the Umeng analytics library with static calls for initialization, page start and end, and
 * events, matching the signatures StatService uses for its other SDK.
 */
package watermelon_10809;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengStats {
    public static void initUmeng(Context context, boolean debug, String umengAppId, String channelId) {
        UMConfigure.setLogEnabled(false);
        // Logging is always off, the device type is fixed to phone, and the last argument is null.
        UMConfigure.init(context, umengAppId, channelId, UMConfigure.DEVICE_TYPE_PHONE, null);

    }

    public static void onPageStart(Context context, String pageId) {
        MobclickAgent.onPageStart(pageId);
    }

    public static void onPageEnd(Context context, String pageId, String refer) {
        MobclickAgent.onPageEnd(pageId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map, int eventType) {
        MobclickAgent.onEvent(context, eventId, map);
    }
}
