/*
 * Stand-in for the plugin framework: the host's callbacks, kept on RePluginConfig.
 */
package com.qihoo360.replugin;

import android.content.Context;

public class RePluginCallbacks {
    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        mContext = context;
    }

    /** The class loader the host runs with; by default a RePluginClassLoader over the two given. */
    public RePluginClassLoader createClassLoader(ClassLoader parent, ClassLoader original) {
        return new RePluginClassLoader(parent, original);
    }
}
