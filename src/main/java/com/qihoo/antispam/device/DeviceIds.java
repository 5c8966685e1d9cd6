/*
 * Maps a numeric type to a device identifier taken from DeviceInfo. It also keeps a map of flags,
 * which DeviceInfo reads before it queries the telephony device ID, and the static debug switch
 * that DeviceInfo.logDebug checks.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class DeviceIds {

    static String appId;
    /**
     * DeviceInfo.logDebug checks this switch; while it is false, debug logging is suppressed.
     */
    static boolean debug;
    static final String defaultTag = null;
    public static ChangeQuickRedirect changeQuickRedirect;
    protected static int type = 0;
    private static final String reservedKey = null;
    private static final String reservedName = null;
    private static final String reservedPath = null;
    private static final String reservedTag = null;
    private static final String reservedValue = null;
    
  /**
   * Raw map from flag name to Boolean. The static block leaves it empty, so a flag with no entry
   * reads as enabled in isEnabled.
   */
  private static final Map flags;
  
   static {
        Map defaultFlags = new HashMap();

        flags = defaultFlags;
   }

    
    public static boolean isEnabled(String flag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{flag}, null, changeQuickRedirect, true, 182,
                new Class[]{String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A missing key and a null value both give null here, which counts as enabled; only an
        // explicit Boolean.FALSE disables a flag.
        Boolean enable = (Boolean)flags.get(flag);
        if(enable == null) {
            return true; // 未配置时默认开启
        }
        return enable.booleanValue();
    }

    @Deprecated
    public static String getDeviceIdByType(Context context, int deviceType) {
        // The context must be non-null, because this call sits outside the try and its exception
        // is not turned into an empty result.
        Context appContext = context.getApplicationContext();
        try {
            String id = "";
            // 按类型编号返回对应的设备标识
            switch (deviceType){
              case 5:
                  id = DeviceInfo.getAndroidId(appContext);
                  return id;
              case 6:
                  id = DeviceInfo.getSerial(appContext);
                  return id;
              case 7:
                  id = DeviceInfo.getDeviceIdOrEmpty(appContext);
                  return id;
              case 8:
                  id = DeviceInfo.getWifiMac(appContext);
                  return id;
            }
            switch (deviceType) {
                case 20:
                    // The guard tests a literal empty string, so it always holds. Type 20 gives
                    // the MD5 of the telephony device ID, else the MD5 of the Android ID, else an
                    // empty string. For example, with no phone permission and an Android ID
                    // present, the result is the 32-digit hex MD5 of that Android ID.
                    if (TextUtils.isEmpty("")) {
                        String did = DeviceInfo.getDeviceIdOrEmpty(appContext);
                        if (!TextUtils.isEmpty(did)) {
                            id = DeviceInfo.md5(did);
                        } else if (TextUtils.isEmpty(id)) {
                            String androidId = DeviceInfo.getAndroidId(appContext);
                            DeviceInfo.logDebug(null, String.format("getDeviceId m1_androidId: %s", androidId), null);
                            if (TextUtils.isEmpty(androidId)) {
                                return "";
                            }
                            //md5
                            id = DeviceInfo.md5(androidId);
                        }
                    }
                    return id;
                case 21:
                    id = DeviceInfo.getDeviceFingerprint(appContext);
                    return id;
                // Any other type number returns the initial empty string.
                default:
                    return id;
            }
        }catch (Throwable e){
            DeviceInfo.logDebug("DeviceM12", "", e);
            return "";
        }
    }
    
}
