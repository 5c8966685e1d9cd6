/*
 * Static helpers that describe the host app and the packages around it: package name, version and
 * label, signatures, install and update times, APK path, process ids, and lookups or counts over
 * the installed package list. Most methods catch exceptions and return 0, "" or null.
 * getVersionName instead passes NameNotFoundException to its caller, and getPackageName does no
 * catching at all. A package name can also be kept in a static field through setCachedPackageName
 * and read back by getCachedPackageName.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * 获取当前的软件包名
     */
    public static String getPackageName(Context context) {
        String strPackageName = context.getApplicationInfo().packageName;
        // 包名长度超过限制长度, 按空处理
        if (strPackageName.length() > 128) {
            // A name of exactly 128 characters is kept; one of 129 or more becomes "".
            strPackageName = "";
        }
        return strPackageName;
    }

    // 缓存的包名
    private static String cachedPackageName = "";

    public static String getCachedPackageName(Context context)
    {
        // Returns the last value passed to setCachedPackageName, or "" if none was ever accepted.
        return cachedPackageName;
    }
    public static boolean setCachedPackageName(Context context,String strPackageName)
    {
        //包名不合法
        if(TextUtils.isEmpty(strPackageName)){
            // Null or empty names are rejected and the previous cached value is kept.
            return false;
        }
        cachedPackageName = strPackageName;
        return true;
    }

    /**
     * 获取当前的软件版本名
     */
    public static String getVersionName(Context context)
            throws PackageManager.NameNotFoundException {
        // NameNotFoundException propagates to the caller here rather than being mapped to "".
        String strVersionName =
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // 无版本名或版本名长度超过限制长度, 按空处理
        if (strVersionName == null || strVersionName.length() > 128) {
            strVersionName = "";
        }
        return strVersionName;
    }

    /**
     * 获取指定包的签名
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static Signature[] getSignatures(Context context, String packageName) {
        // 包名不合法
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers must handle null: it is returned for an empty name, a package that is not
            // installed or not visible, or a missing PackageInfo.
            return null;
        }
        if (pkgInfo == null) {
            return null;
        }

        return pkgInfo.signatures;
    }

    /**
     * 获取当前软件的 AppName
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            // labelRes is 0 when the label is a literal string rather than a resource.
            // getString(0) then throws Resources.NotFoundException, and the name stays "".
            int label =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                            .applicationInfo.labelRes;
            appName = context.getResources().getString(label);
        } catch (Exception e) {
            e.printStackTrace(); // don't do anything, just use empty string
        }

        return appName;
    }

    /**
     * 判断指定软件是否安装
     *
     * @return 1 : 已安装, 0 : 未安装
     */
    public static int isPackageInstalled(Context context, String pkgName) {

        int result = 0;
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return result;
            }
            // The method collects every installed package name and searches the list linearly.
            // When package visibility is restricted, the list may leave out packages, so the
            // answer becomes 0.
            List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
            List<String> installedPackages = new ArrayList<String>();
            if (pkgs != null) {
                for (int i = 0; i < pkgs.size(); i++) {
                    installedPackages.add(pkgs.get(i).packageName);
                }
            }
            // The result is returned as the int 1 or 0, not a boolean, and duplicate names make no
            // difference because only membership is tested.
            if (installedPackages.contains(pkgName)) {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * APP第一次安装时间
     */

    public static long getFirstInstallTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // Milliseconds since the epoch; 0 signals a failed lookup.
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * APP最终升级时间
     */
    public static long getLastUpdateTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // Milliseconds since the epoch; 0 signals a failed lookup.
            return packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取APK安装路径
     */

    public static String getApkPath(Context context) {
        String apkPath = "";
        try {
            apkPath = context.getPackageResourcePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkPath;
    }

    /**
     * 获取进程PID
     */
    public static int getPid(Context context) {
        int pid = 0;
        try {
            pid = android.os.Process.myPid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;
    }

    /**
     * 获取进程PPID
     */
    public static int getParentPid(Context context) {
        int pPid = 0;
        try {
            android.os.Process process = null;
            try {
                // If creating the instance fails, process stays null. If myPpid is static,
                // Method.invoke ignores a null receiver, so the call can still succeed.
                process = android.os.Process.class.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            try {
                // A missing method surfaces as NoSuchMethodException from getMethod, caught below,
                // and leaves pPid at 0.
                Method method = android.os.Process.class.getMethod("myPpid");
                if (method == null) {
                    return 0;
                }
                // The result is unboxed from Integer. A null return would throw
                // NullPointerException, caught by the outer handler, and would leave 0.
                pPid = (Integer) method.invoke(process);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pPid;
    }

    /**
     * 获取第三方App的数量
     */
    public static int getThirdPartyAppCount(Context context) {
        int appCount = 0;
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : list) {
                // Packages flagged FLAG_SYSTEM are skipped, including updated system apps, which
                // keep that flag: flags 0x1 is not counted, 0x0 is. An exception partway through
                // the loop returns the count reached so far.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appCount;
    }

}
