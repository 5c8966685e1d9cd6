/*
 * Tells whether the foreground task belongs to a home-screen app. It compares the package of the
 * top task's top activity with each package that resolves the HOME intent. The context comes from
 * AppContextHolder, and any exception, such as a null context or service, maps to STATE_UNKNOWN.
 */
package com.qihoo.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class LauncherUtils {

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_NOT_TOP = 0;
    public static final int STATE_TOP = 1;

    /**
     * Whether a home screen app is the top task: STATE_TOP when it is, STATE_NOT_TOP when another
     * app is, STATE_UNKNOWN when the system names no top task to this app.
     */
    @SuppressWarnings("deprecation")
    public static int getLauncherTopState() {
        try {
            Context context = AppContextHolder.getAppContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is asked for. On newer systems getRunningTasks may list
            // only this app's own tasks, so the answer can be STATE_NOT_TOP even with a launcher
            // in front.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
                return STATE_UNKNOWN;
            }
            ComponentName top = tasks.get(0).topActivity;
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> launchers = context.getPackageManager()
                    .queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
            if (launchers != null) {
                for (ResolveInfo info : launchers) {
                    // Matching is by package only, so any activity of a launcher package at the
                    // top counts, not just its home activity.
                    if (info.activityInfo != null && top.getPackageName().equals(info.activityInfo.packageName)) {
                        return STATE_TOP;
                    }
                }
            }
            return STATE_NOT_TOP;
        } catch (Exception e) {
            return STATE_UNKNOWN;
        }
    }
}
