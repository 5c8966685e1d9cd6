/*
 * Stand-in for the stats SDK's configuration: keeps the app key that QHStatAgent reports.
 */
package com.qihoo.sdk.report;

import android.content.Context;

public class QHConfig {
    private static String appkey;

    public static void setAppkey(Context context, String key) {
        appkey = key;
    }

    public static String getAppkey() {
        return appkey;
    }
}
