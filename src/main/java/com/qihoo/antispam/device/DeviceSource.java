/*
 * Reads the per-slot IMEI and the MEID from the telephony service. Each method checks the
 * DeviceIds switch before it touches the service. A null service, a null value or any thrown
 * Throwable becomes an empty string, and the exception is logged through DeviceInfo.logDebug.
 */
package com.qihoo.antispam.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Per-slot IMEI and MEID straight from TelephonyManager. Like DeviceInfo's device id, they are
 * "" when the READ_PHONE_STATE switch is off, the permission is missing or the system withholds
 * them.
 */
public class DeviceSource {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getImeiBySlot(Context context, int slot) {
        if (!DeviceIds.isEnabled(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei only exists from API 26 (O), so older systems use the slot overload of
            // getDeviceId, their only per-slot call.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            DeviceInfo.logDebug("QHDevice", "getImeiBySlot " + slot, e);
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMeid(Context context) {
        // getMeid also only exists from API 26, so older systems return "" without asking the
        // telephony service.
        if (!DeviceIds.isEnabled(Manifest.permission.READ_PHONE_STATE) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String meid = tm == null ? null : tm.getMeid();
            return meid == null ? "" : meid;
        } catch (Throwable e) {
            DeviceInfo.logDebug("QHDevice", "getMeid", e);
            return "";
        }
    }
}
