/*
 * Stand-in for the stats SDK's network report: records the current network type with QHStatAgent.
 */
package com.qihoo.sdk.report.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.Collections;

public class NetworkReporter {
    public static void report(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String type = info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        QHStatAgent.onEvent(context, "network_report", Collections.singletonMap("network", type));
    }
}
