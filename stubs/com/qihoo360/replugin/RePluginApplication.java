/*
 * Stand-in for the plugin framework: the host Application. attachBaseContext builds the framework
 * configuration through createConfig() and hands it to RePlugin, whose event callbacks are then
 * used for load failures.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RePlugin.setConfig(createConfig());
    }

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
