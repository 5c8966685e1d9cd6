/*
 * Stand-in for the plugin framework: the host's event callbacks, kept on RePluginConfig. RePlugin
 * calls onLoadPluginFailed when a plugin that is not installed is asked for (fetchContext,
 * fetchBinder, startActivity).
 */
package com.qihoo360.replugin;

import android.content.Context;
import android.util.Log;

public class RePluginEventCallbacks {
    protected final Context mContext;

    public RePluginEventCallbacks(Context context) {
        mContext = context;
    }

    public void onLoadPluginFailed(String pluginName, String reason) {
        Log.w("RePlugin", "load plugin failed: " + pluginName + ", reason=" + reason);
    }
}
