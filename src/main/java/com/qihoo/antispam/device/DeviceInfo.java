/*
 * Static helpers that read device identifiers (Android ID, serial, Wi-Fi MAC, telephony device
 * ID), hash them with MD5 and check the app's permissions. getSerial, getWifiMac, getDeviceId and
 * getDeviceFingerprint catch failures and return an empty string or null instead of throwing.
 * getDeviceIdOrEmpty feeds both the type-based lookups in DeviceIds and getDeviceFingerprint,
 * which hashes the device ID, Android ID and serial together. Logging goes through logDebug, which
 * prints only while DeviceIds.debug is set.
 */
package com.qihoo.antispam.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {
    private static PackageManager packageManager;
    public static ChangeQuickRedirect changeQuickRedirect;
  
    /**
     * Core size 0 and maximum 1 with an unbounded queue, so submitted tasks run one at a time on a
     * single worker, in submission order.
     */
    protected static ExecutorService executor = new ThreadPoolExecutor(
            0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    
    
    public static String getAndroidId(final Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 147,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Settings.System is tried first, and Settings.Secure only when that gives null or empty;
        // the result may still be null, and nothing here is caught.
        String android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        if (TextUtils.isEmpty(android_id)) {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }
    
    @SuppressLint("MissingPermission")
    public static String getSerial(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 149,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String serial = "";
        String Build_SERIAL = "";

        try {
            // Build_SERIAL is always empty here, so the branch depends only on SDK level. Android
            // O and later call Build.getSerial; older versions read the ro.serialno system
            // property by reflection on the SystemProperties class.
            if (TextUtils.isEmpty(Build_SERIAL) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                // 使用反射机制调用系统方法获取系统属性执行结果
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getMethod("get", new Class<?>[]{String.class});
                serial = (String) getMethod.invoke(systemPropertiesClass, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the first attempt threw or gave empty, the reflective property read runs again, so
        // on O and later an exception from Build.getSerial still falls back to ro.serialno.
        if (serial.isEmpty()) {
            try {
                // 使用反射机制调用系统方法获取系统属性执行结果
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getMethod("get", new Class<?>[]{String.class});
                serial = (String) getMethod.invoke(systemPropertiesClass, "ro.serialno");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return serial;
    }
    
    public static String getWifiMac(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 150,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (!DeviceInfo.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                DeviceInfo.logDebug("QHDevice", "not has permission android.permission.ACCESS_WIFI_STATE", null);
                return null;
            }
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, compared case-insensitively, is used, and the
                // first match decides the result; if none exists, the loop ends and null is
                // returned.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon, and %X treats a
                    // negative byte as unsigned. For bytes 0x02 and -85 the builder holds 02:AB:,
                    // and removing the trailing colon gives 02:AB.
                    macText.append(String.format("%02X:", b));
                }

                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        } catch (Throwable ex) {
            // ignore
        }
        return null;
    }
    
    /**
     * Gives the telephony device ID, or an empty string when the READ_PHONE_STATE flag in
     * DeviceIds is off, the permission is not granted, the TelephonyManager is missing or returns
     * null, or any Throwable occurs.
     */
    private static String getDeviceId(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 153,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        String deviceId = "";
        //imei权限开关判断
        if(!DeviceIds.isEnabled(Manifest.permission.READ_PHONE_STATE)){
            DeviceInfo.logDebug("QHDevice", "getDeviceId READ_PHONE_STATE  is  disable", null);
            return deviceId;
        }
        if (!DeviceInfo.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            DeviceInfo.logDebug("QHDevice", "not has permission android.permission.READ_PHONE_STATE", null);
            return deviceId;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getDeviceId() != null) {
                deviceId = tm.getDeviceId();            
            }
            return deviceId;
            
        } catch (Throwable e1) {
            // ignore
            return deviceId;
        }
    }
  
    /**
     * Returns the MD5 of the input's UTF-8 bytes as 32 lower-case hex digits, or the literal
     * md5error when hashing fails, for example on a null input.
     */
    public static String md5(String input) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true,
                155, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            StringBuilder hex = new StringBuilder(64);
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, and values below 16 get a
                // leading zero so every byte yields exactly two digits; for example, byte 10 gives
                // 0a and byte -1 gives ff.
                int j = 0xFF & hash[i];
                if (j < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(j));
            }
            return hex.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }return "md5error";
    }

    /**
     * True when path is already a directory or mkdirs creates it along with any missing parents;
     * false when something that is not a directory exists at path or creation fails.
     */
    public static boolean ensureDirectory(String path)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 156,
                new Class[]{String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        File file = new File(path);
        if (file.isDirectory()) return true;
        if (!file.exists())
        {
            return file.mkdirs();
        } else
        {
            return false;
        }
    }
    
    public static void logDebug(String tag, String msg, Throwable e) {
      if (PatchProxy.proxy(new Object[]{tag, msg, e}, null, changeQuickRedirect, true, 158,
              new Class[]{String.class, String.class, Throwable.class}, void.class).isSupported) {
          return;
      }
      if (DeviceIds.debug) {
          // The tag is prefixed with QHDevice_, so a null tag logs under QHDevice_null.
          Log.d("QHDevice" + '_' + tag, msg, e);
       }
    }
    
    public static String getDeviceIdOrEmpty(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 159,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String did = getDeviceId(context);
          return null == did ? "" : did;
    }
    
    public static String getDeviceFingerprint(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 160,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // This guard tests a literal empty string and is always true. The result is the MD5 of
            // the device ID, Android ID and serial joined with no separator, so a change in any of
            // the three changes it. A null Android ID is joined as the text null, and any
            // Throwable yields an empty string.
            if (TextUtils.isEmpty("")) {
                String did = getDeviceIdOrEmpty(context);
                return md5(did + getAndroidId(context) + getSerial(context));
            }
            return "";
        } catch (Throwable e) {
            // ignore
            return "";
        }
    }
    
    public static boolean hasPermission(Context context, String permission)  {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect,
                true, 161, new Class[]{Context.class, String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            // The PackageManager from the first context is kept in a static field and reused on
            // every later call, whatever context is passed.
            if(packageManager == null){
				packageManager = context.getPackageManager();
			}
            // The permission is checked for this app's own package name; a denied permission or
            // any Throwable gives false.
            if (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(permission,
                    context.getPackageName())) {
                return true;
            }
        } catch (Throwable e) {
            // ignore
            return false;
        }
        return false;
    }

 
}
