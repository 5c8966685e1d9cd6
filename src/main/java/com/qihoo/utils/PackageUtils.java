/*
 * Answers package-manager questions about an installed package: whether it is installed, a hash of
 * its first signature, and the path of its APK. Every method except isInstalled gets its context
 * from AppContextHolder. A package that cannot be found gives false or null rather than an
 * exception.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.Arrays;

public class PackageUtils {

    /**
     * 是否安装
     */
    @Deprecated
    public static boolean isInstalled(Context ctx, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        // The calling app's own package counts as installed without a query.
        if (packageName.equals(ctx.getPackageName()))
            return true;

        boolean installed = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS);
            if (null != info)
                installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        } catch (RuntimeException e) {

        }
        return installed;
    }


    public static String getSignatureHash(String packageName) {
        String hash = null;
        if (TextUtils.isEmpty(packageName)) {
            Logger.check(false);
            return null;
        }
        try {
            Context ctx = AppContextHolder.getAppContext();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so an app with several signers is identified by
            // that one alone.
            if (null != info && null != info.signatures && info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                // The hash input is the Arrays.toString text of the signature bytes, a bracketed
                // list of signed decimals, not the raw bytes. Any hash compared against this one
                // must be built the same way.
                hash = HashUtils.hash(Arrays.toString(signature.toByteArray()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static String getCurrentApkPath() {
        Context appContext = AppContextHolder.getAppContext();
        return getApkPath(appContext.getPackageName());

    }

    public static String getApkPath(String packageName) {
        // Logger.check flags an empty name before the early null return below.
        Logger.check(!TextUtils.isEmpty(packageName));
        if (TextUtils.isEmpty(packageName))
            return null;
        PackageInfo packageInfo = null;
        try {
            Context appContext = AppContextHolder.getAppContext();
            // Flags of 0 request only basic package info, whose applicationInfo carries sourceDir.
            packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String sourceDir = null;
        // If the lookup failed, packageInfo is still null and the method returns null.
        if (null != packageInfo) {
            if (null != packageInfo.applicationInfo) {
                sourceDir = packageInfo.applicationInfo.sourceDir;
            }
        }
        return sourceDir;
    }
}
