/*
 * Finds the name of the current process and caches it in a volatile static field. It tries three
 * sources in turn and keeps the first non-empty answer. A null result is not cached, so later
 * calls repeat the lookup until some source answers.
 */
package com.qihoo.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The name of the process the code runs in, looked up once.
 */
public class ProcessUtils {

    private static volatile String processName;

    public static String getCurrentProcessName() {
        // The check is not locked, so concurrent first calls can each run readProcessName. A null
        // result leaves the field unset, and the next call retries.
        if (processName == null) {
            processName = readProcessName();
        }
        return processName;
    }

    public static String getProcessName() {
        return getCurrentProcessName();
    }

    /**
     * Asks the framework (API 28+), then the activity manager for this pid, then reads
     * /proc/self/cmdline. Returns null when none of them answers.
     */
    private static String readProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Application.getProcessName is static and needs no context, so it is tried before
                // the activity manager.
                String name = Application.getProcessName();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            } catch (Throwable e) {
                // fall through to the next source
            }
        }
        try {
            Context context = AppContextHolder.getAppContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                // Our entry is the one whose pid equals this process's pid. An entry with an empty
                // name is skipped rather than returned.
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable e) {
            // fall through to the next source
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[512];
            // cmdline holds the arguments separated by NUL bytes, with the process name first. One
            // read of up to 512 bytes is taken, and -1 from an empty file leaves end at 0.
            int len = in.read(buffer);
            int end = 0;
            // Scanning stops at the first NUL: for the bytes "com.app:push\0", end is 12 and only
            // the name is kept.
            while (end < len && buffer[end] != 0) {
                end++;
            }
            String name = new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
            // An empty result becomes null, so the caller tries again on the next call.
            return TextUtils.isEmpty(name) ? null : name;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
