/*
 * Stand-in for the multi-process preferences library: keeps the authority and hands on to the
 * Context's own SharedPreferences (one process here).
 */
package com.qihoo.storager;

import android.content.Context;
import android.content.SharedPreferences;

public class MultiProcessesSharedPreferences {
    private static String authority;

    public static void setAuthority(String value) {
        authority = value;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
