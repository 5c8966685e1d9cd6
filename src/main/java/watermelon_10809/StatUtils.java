/*
 * Provides static helpers that write an action and an optional label into an event parameter map,
 * and that drop the event id key while adding a device value.
 */
package watermelon_10809;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具类
 */
public class StatUtils {
    public static String category = null;

    public static int reportType = 1;
    public static int counter;

    /**
     * 将事件 id 写入参数表。
     */
    public static void addEvent(String pageId, String eventId, HashMap<String, String> params) {
        addEventWithLabel(pageId, eventId, null, params);
    }

    /**
     * 将事件 id 和 label 写入参数表。
     */
    public static void addEventWithLabel(String pageId, String eventId, String label, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The action key is always written, and the label only when it is non-empty.
        params.put("action", eventId);
        if (!TextUtils.isEmpty(label)) params.put("label", label);
    }

    public static void normalizeParams(Map<String, String> params) {
        if (params != null) {
            TextUtils.isEmpty(params.remove("KEY_EVENT_ID")); //移除id后判断是否含有id
            // Runs only for a non-null map, after any KEY_EVENT_ID entry has been removed.
            params.put("M2", ClientInfo.getM2(4));
        }
    }
}
