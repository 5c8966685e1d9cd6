/*
 * Static, mutable holders for package, build and version details and an enabled flag.
 */
package com.qihoo.utils;

public class GlobalConfig {
    public static boolean enabled;

    public static String packageName;
    public static String buildType;
    public static String productName;
    public static int versionCode;
    public static String versionName;
}
