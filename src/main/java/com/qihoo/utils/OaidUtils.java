package com.qihoo.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device's OAID, where the system itself provides one; "" otherwise. A found value is kept
 * for the life of the process.
 */
public class OaidUtils {

    private static volatile String oaid;

    public static String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return "";
        }
        String value = readSystemSetting(context);
        if (TextUtils.isEmpty(value)) {
            value = readIdProvider(context);
        }
        if (!TextUtils.isEmpty(value)) {
            oaid = value;
            return value;
        }
        return "";
    }

    /** ROMs that publish the OAID as a global setting. */
    private static String readSystemSetting(Context context) {
        try {
            return Settings.Global.getString(context.getContentResolver(), "pps_oaid");
        } catch (Throwable e) {
            return null;
        }
    }

    /** ROMs that ship a system id provider class answering getOAID(Context). */
    private static String readIdProvider(Context context) {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object provider = clazz.newInstance();
            Object value = ReflectUtils.invokeMethod(provider, "getOAID", new Class[]{Context.class}, new Object[]{context});
            return value == null ? null : value.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}
