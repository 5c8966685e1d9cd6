/*
 * Detects the 360 OS ROM from a UI-version system property read by reflection and from the build
 * manufacturer. The answer is cached in a static Boolean.
 */
package com.qihoo.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class RomUtils {

    /**
     * Stays null until the first check. It is neither volatile nor locked, so concurrent first
     * calls may each compute it.
     */
    private static Boolean is360Os;

    /**
     * True on the 360 OS ROM: its UI version property names "360UI", or the maker is 360/QiKU.
     * Looked up once.
     */
    public static boolean is360Os() {
        if (is360Os == null) {
            String uiVersion = getSystemProperty("ro.build.uiversion");
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
            // toUpperCase lets "360ui" match. The manufacturer must be exactly "360", while QiKU
            // matches in any case.
            is360Os = uiVersion.toUpperCase().contains("360UI")
                    || "360".equals(manufacturer)
                    || "QIKU".equalsIgnoreCase(manufacturer);
        }
        return is360Os;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden class reached by reflection. Any failure gives "",
            // which never contains "360UI".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
