/*
 * Stand-in for the anti-fraud SDK: keeps the configuration it is started with.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;
import android.util.Log;

import com.qihoo.antispam.holmes.config.HolmesConfig;

public class HolmesSdk {
    private static HolmesConfig config;

    public static void init(Context context, HolmesConfig holmesConfig) {
        config = holmesConfig;
        Log.i("HolmesSdk", "init appkey=" + holmesConfig.mAppkey + " channel=" + holmesConfig.mChannel);
    }
}
