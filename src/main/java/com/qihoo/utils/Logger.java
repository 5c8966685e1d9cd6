package com.qihoo.utils;

import android.content.Context;
import android.util.Log;

/**
 * The host's log switch and log calls. Lines go to android.util.Log only (never to a file), and
 * only while logging is on: GlobalConfig.enabled turns it on in any build, and a "debug" build type
 * (GlobalConfig.buildType) always logs. Both are read at each call, so a later change takes effect.
 */
public class Logger {

    private static final String BUILD_TYPE_DEBUG = "debug";

    /**
     * Called once the process has filled GlobalConfig; writes the configuration the process runs
     * with, when logging is on.
     */
    public static void init(Context context) {
        if (canLog()) {
            Log.i("Logger", "init " + GlobalConfig.packageName + " (" + context.getPackageName() + ") "
                    + GlobalConfig.productName + " " + GlobalConfig.versionName + "(" + GlobalConfig.versionCode + ") "
                    + GlobalConfig.buildType + " enabled=" + GlobalConfig.enabled);
        }
    }

    /** The switch App sets in GlobalConfig.enabled. */
    public static boolean isEnabled() {
        return GlobalConfig.enabled;
    }

    /** True for the "debug" build type. */
    public static boolean isDebug() {
        return BUILD_TYPE_DEBUG.equals(GlobalConfig.buildType);
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    /** Whether log calls write anything: the switch is on or the build is a debug build. */
    public static boolean canLog() {
        return isEnabled() || isDebug();
    }

    /** This logger writes to android.util.Log only. */
    public static boolean isWriteFile() {
        return false;
    }

    public static void log(String tag, String msg) {
        if (canLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (canLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (canLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (canLog()) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void logException(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * A failed condition is logged with the caller's stack; it does not throw, so the caller's own
     * handling after the check still runs.
     */
    public static void check(boolean condition) {
        check(condition, "check failed");
    }

    public static void check(boolean condition, String msg) {
        if (!condition && canLog()) {
            Log.e("Logger", String.valueOf(msg), new Throwable("check failed"));
        }
    }

    public static void assertTrue(boolean condition) {
        check(condition, "assertTrue failed");
    }
}
