package watermelon_10809;

import android.content.Context;
import android.util.DisplayMetrics;

import com.qihoo.antispam.device.Imei;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.ChannelHelper;

/**
 * Client facts by the keys the host-info service asks for. Each value is taken from
 * DeviceInfoCache where it holds it, else from the device.
 */
public class ClientInfo {

    /**
     * 1 model, 3 imei, 4 imei of the second slot, 5 version name, 6 version code, 7 screen size
     * ("width*height" in pixels), 8 channel, 12 cpu (hardware name), 13 brand, 14 serial number,
     * 17 os (as DeviceInfoCache gives it, "&os=" and the SDK level), 20 Android id, 21 the channel
     * packed in the apk. Keys no label names (9, 10, 11 and any other) answer "".
     */
    public static String getInfo(int key) {
        Context context = AppContextHolder.getAppContext();
        switch (key) {
            case 1:
                return DeviceInfoCache.getDeviceInfo(6);
            case 3:
                return DeviceInfoCache.getDeviceInfo(2);
            case 4:
                return Imei.getImeiBySlot(context, 1);
            case 5:
                return DeviceInfoCache.getDeviceInfo(7);
            case 6:
                return DeviceInfoCache.getDeviceInfo(15);
            case 7:
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                return dm.widthPixels + "*" + dm.heightPixels;
            case 8:
                return DeviceInfoCache.getDeviceInfo(9);
            case 12:
                return DeviceInfoCache.getDeviceInfo(19);
            case 13:
                return DeviceInfoCache.getDeviceInfo(13);
            case 14:
                return DeviceInfoCache.getDeviceInfo(24);
            case 17:
                return DeviceInfoCache.getDeviceInfo(17);
            case 20:
                return DeviceInfoCache.getDeviceInfo(4);
            case 21:
                return ChannelHelper.getChannel(context);
            default:
                return "";
        }
    }

    /**
     * The stats SDK's hash of this device. The argument names no variant: every caller gets the
     * same value.
     */
    public static String getM2(int type) {
        return QHStatAgent.getM2(AppContextHolder.getAppContext());
    }
}
