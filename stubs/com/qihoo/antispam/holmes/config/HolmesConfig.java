/*
 * Stand-in for the anti-fraud SDK's configuration: the fields the host sets.
 */
package com.qihoo.antispam.holmes.config;

public class HolmesConfig {
    public boolean mDebugMode;
    public boolean mEnableLog;
    public String mAppkey;
    public String mChannel;
}
