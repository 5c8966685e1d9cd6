/*
 * Maps small integer keys to device and app property strings, computes each one on first request
 * and keeps it in a static sparse array for the life of the process. A static initializer captures
 * the application context once, when the class loads, and the context-based keys read that field.
 * If computing a value throws, the method returns null and caches nothing, so the next call tries
 * again. A null result from a helper, an unknown key, or a failed encoding is cached as an empty
 * string instead.
 */
package watermelon_10809;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.EncodingUtils;
import com.qihoo.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfoCache {
    /**
     * Uses the same integers as the switch below as keys, and no code here removes entries, so
     * values such as the network address stay as first read. Access is not synchronized, so
     * concurrent first calls may each compute and put the same key.
     */
    private static final SparseArray<String> cache = new SparseArray<String>();

    /**
     * The cache is checked before anything else, so a stored empty string is returned at once and
     * never re-read.
     */
    public static String getDeviceInfo(int key) {
        String res = null;
        try {
            res = cache.get(key);
            if (res != null) {
                return res;
            }
            // Each case only sets res. Keys 12 and 13 are stored URL-encoded, and key 17 stores a
            // ready query fragment, e.g. "&os=28" on API 28, so callers get values already shaped
            // for a URL.
            switch (key) {
                case 1:
                    res = DeviceUtils.getSystemVersion();
                    break;
                case 2:
                    res = DeviceUtils.getDeviceId(appContext);
                    break;
                case 3:
                    res = DeviceUtils.getSubscriberId(appContext);
                    break;
                case 4:
                    res = DeviceUtils.getAndroidId(appContext);
                    break;
                case 5:
                    res = DeviceUtils.getManufacturer();
                    break;
                case 6:
                    res = DeviceUtils.getModel();
                    break;
                case 7:
                    res = DeviceUtils.getVersionName(appContext);
                    break;
                case 8:
                    res = DeviceUtils.getNetworkAddress(appContext, false);
                    break;
                case 9:
                    res = DeviceUtils.getChannel(appContext);
                    break;
                case 10:
                    res = DeviceUtils.getCpuAbi();
                    break;
                case 11:
                    res = DeviceUtils.getFingerprint();
                    break;
                case 12:
                    try {
                        res = DeviceUtils.getDeviceName(appContext);
                        res = URLEncoder.encode(res, EncodingUtils.getDefaultCharsetName());
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure becomes null here and is then cached as an empty
                        // string below.
                        res = null;
                        if (Logger.isDebugEnabled()) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 13:
                    try {
                        res = Build.BRAND;
                        res = URLEncoder.encode(res, EncodingUtils.getDefaultCharsetName());
                    } catch (UnsupportedEncodingException e) {
                        res = null;
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    res = String.valueOf(SimHelper.getOperatorType(appContext));
                    break;
                case 15:
                    res = String.valueOf(DeviceUtils.getVersionCode(appContext));
                    break;
                case 16:
                    // Key 16 always yields and caches an empty string.
                    res = "";
                    break;
                case 17:
                    res = "&os=" + Build.VERSION.SDK_INT;
                    break;
                case 18:
                    res = DeviceUtils.getProduct();
                    break;
                case 19:
                    res = DeviceUtils.getHardware();
                    break;
                case 20:
                    res = DeviceUtils.getNetworkType(appContext);
                    break;
                case 21:
                    res = DeviceUtils.getNetworkAddress(appContext, true);
                    break;
                case 22:
                    res = String.valueOf(DeviceUtils.getScreenDensity(appContext));
                    break;
                case 23:
                    res = MacAddressUtil.getMacAddress();
                    break;
                case 24:
                    res = Build.SERIAL;
                    break;
                default:
                    break;
            }
        } catch (Exception | Error e) {
            // Catching Error as well as Exception means even linkage or security failures in a
            // helper give null rather than crashing the caller, and nothing is cached, so the key
            // is computed again next time.
            e.printStackTrace();
            return null;
        }
        // Normalizing to "" means a missing value is cached, so its helper is not called again for
        // this key.
        if (res == null) {
            res = "";
        }
        try {
            // The put has its own guard, so a failure while storing still returns the computed
            // value.
            cache.put(key, res);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The static block below sets this when the class is initialized, before any call can run.
     */
    private static Context appContext;

    private static void setContext(Context context) {
        appContext = context;
    }

    static {
        // The context is read only once, so a context set in the holder after class load is never
        // seen here.
        setContext(AppContextHolder.getAppContext());
    }
}
