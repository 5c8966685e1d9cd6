/*
 * Stand-in for the plugin framework: binder look-up by plugin name and binder name, answered from
 * RePlugin's in-memory plugin table (RePlugin.HOST goes to the registered host binder fetcher).
 */
package com.qihoo360.i;

import android.os.IBinder;

import com.qihoo360.replugin.RePlugin;

public class Factory {
    public static IBinder query(String pluginName, String binderName) {
        return RePlugin.fetchBinder(pluginName, binderName);
    }
}
