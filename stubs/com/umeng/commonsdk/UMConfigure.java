/*
 * Stand-in for the second stats SDK's set-up: keeps the key and channel it is given.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static String appKey;
    public static String channel;
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelId;
        Log.i("UMConfigure", "init key=" + key + " channel=" + channelId + " log=" + logEnabled);
    }
}
