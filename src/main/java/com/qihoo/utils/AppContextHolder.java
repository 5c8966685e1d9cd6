/*
 * Holds one process-wide Android Context, either set explicitly or fetched lazily from
 * AppContextProvider on the first read.
 */
package com.qihoo.utils;

import android.content.Context;

import watermelon.AppContextProvider;

public class AppContextHolder {
    private static Context appContext;

    public static void setAppContext(Context context) {
        synchronized (AppContextHolder.class) {
            appContext = context;
        }
    }

    public static Context getAppContext() {
        if (appContext != null)
            return appContext;
        else {
            synchronized (AppContextHolder.class) {
                // This is checked again inside the lock so that threads which all missed the fast
                // path fetch the provider's context only once.
                if (appContext == null) {
                    appContext = AppContextProvider.getContext();
                }
            }
            return appContext;
        }

    }
}
