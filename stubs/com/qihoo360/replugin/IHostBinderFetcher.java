/*
 * Stand-in for the plugin framework (no plugin package is loaded; see RePlugin for the in-memory
 * plugin table). The host hands an object of this type to RePlugin.registerHostBinder; a plugin
 * asking for a binder under RePlugin.HOST is answered by it.
 */
package com.qihoo360.replugin;

import android.os.IBinder;

public interface IHostBinderFetcher {
    /** The host's binder registered under binderName, or null. */
    IBinder query(String binderName);
}
