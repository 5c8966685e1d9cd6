/*
 * Listens for the connectivity broadcast and forwards the active NetworkInfo to the NetworkMonitor
 * singleton. The value forwarded is null when there is no active network or the lookup throws. The
 * static receiver field guards against registering twice and keeps the registered instance
 * reachable.
 */
package com.qihoo.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.qihoo.utils.Logger;
import com.qihoo.utils.ProcessUtils;

/**
 * Hands each connectivity broadcast's active network to NetworkMonitor.onNetworkInfoChanged.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set once under the class lock in register and never cleared, so a process registers at most
     * one receiver.
     */
    private static NetworkChangeBroadcastReceiver receiver;

    /**
     * Registers one receiver per process on the given context, except in the process named by
     * processName, which gets none.
     */
    @SuppressWarnings("deprecation")
    public static synchronized void register(Context context, String processName) {
        // Skips registration in one named process. A null name from ProcessUtils matches only a
        // null processName.
        if (receiver != null || TextUtils.equals(ProcessUtils.getCurrentProcessName(), processName)) {
            return;
        }
        receiver = new NetworkChangeBroadcastReceiver();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.logException("NetworkChangeBroadcastReceiver", "onReceive", e);
        }
        // Called even when info is null, so the monitor also hears of a lost connection or a
        // failed lookup.
        NetworkMonitor.getInstance().onNetworkInfoChanged(info);
    }
}
