/*
 * Stand-in for the plugin framework: the configuration built by RePluginApplication.createConfig().
 */
package com.qihoo360.replugin;

public class RePluginConfig {
    private RePluginCallbacks mCallbacks;
    private RePluginEventCallbacks mEventCallbacks;

    /**
     * Never read in this stub, unlike RePlugin, which uses these callbacks.
     */
    public void setCallbacks(RePluginCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        mEventCallbacks = eventCallbacks;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return mEventCallbacks;
    }
}
