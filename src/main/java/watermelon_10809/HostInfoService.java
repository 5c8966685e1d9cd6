package watermelon_10809;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.LauncherUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.RomUtils;
import com.umeng.umzid.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HostInfoService extends HostInfoBinder.HostInfoStub {
    @Override
    public Bundle call(String method, String arg, Bundle extras) throws RemoteException {
        if (!TextUtils.isEmpty(method)) {
            BundleUtils.setClassLoader(extras);
            switch (method) {
                case "METHOD_GET_CLIENT_INFO":
                    return getClientInfo();
                case "METHOD_IS_MAIN_ACTIVITY_EXIST":
                    return isMainActivityExist();
                case "METHOD_GET_REALTIME_INFO":
                    return getRealtimeInfo(arg, extras);
                case "METHOD_GET_HOST_URL":
                    return getHostUrl();
                case "METHOD_GET_INIT_DRAWEE_VIEW_ATTRS":
                    return getInitDraweeViewAttrs(arg);
                case "METHOD_CHECK_LAUNCHER_TOP":
                    return checkLauncherTop();
                default:
                    break;
            }
        }
        return new Bundle();
    }

    private Bundle checkLauncherTop() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_LAUNCHER_TOP", LauncherUtils.getLauncherTopState());
        return bundle;
    }

    public Bundle getClientInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", AppContextHolder.getAppContext().getPackageName());
            json.put("version_code", ClientInfo.getInfo(6));
            json.put("version_name", ClientInfo.getInfo(5));
            json.put("imei", ClientInfo.getInfo(3));
            json.put("imei2", ClientInfo.getInfo(4));
            json.put("oaid", DeviceUtils.getOaid());
            json.put("model", ClientInfo.getInfo(1));
            json.put("brand", ClientInfo.getInfo(13));
            json.put("os", ClientInfo.getInfo(17));
            json.put("channel", ClientInfo.getInfo(8));
            json.put("sn", ClientInfo.getInfo(14));
            json.put("apkChannel", ClientInfo.getInfo(21));
            json.put("cpu", ClientInfo.getInfo(12));
            json.put("abi", DeviceUtils.getAbi());
            json.put("abi2", DeviceUtils.getAbi2());
            json.put("screenSize", ClientInfo.getInfo(7));
            json.put("is360Os", RomUtils.is360Os());
            json.put("isSupportWebp", HostConfig.isSupportWebp);
            json.put("startType", StartInfo.startType);
            json.put("pushId", StartInfo.pushId);
            json.put("isTestHost", HostConfig.testMode);
            json.put("status2", ClientInfo.getInfo(9));
            json.put("vid", ClientInfo.getInfo(10));
            json.put("pid", ClientInfo.getInfo(11));
            json.put("lcdSize", ClientInfo.getInfo(7));
            json.put("androidId", ClientInfo.getInfo(20));
            json.put("apkName", AppContextHolder.getAppContext().getString(R.string.app_name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_HOST_RESULT", json.toString());
        return bundle;
    }

    public Bundle getInitDraweeViewAttrs(String arg) {
        return new Bundle();
    }

    public Bundle isMainActivityExist() {
        boolean exists = ActivityRegistry.hasVisibleActivity();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_HOST_RESULT", exists);
        return bundle;
    }

    public Bundle getRealtimeInfo(String arg, Bundle bundle) {
        String item;
        if (bundle == null || TextUtils.isEmpty((item = bundle.getString("GET_REALTIME_INFO_ITEM_KEY")))) {
            return new Bundle();
        }
        switch (item) {
            case "REALTIME_KEY_DOWNLOAD_OR_UPDATE_NOTIFY":
                return getDownloadNotifyInfo();
            case "REALTIME_KEY_LOG":
                return getLogInfo();
            case "REALTIME_KEY_START_TYPE":
                return getStartType();
            case "REALTIME_KEY_PUSH_ID":
                return getPushId();
            case "REALTIME_KEY_IS_USER_AGREE_SHOW":
                return getUserAgreeShow();
            case "REALTIME_KEY_START_FROM":
                return getStartFrom();
            default:
                return new Bundle();
        }
    }

    private Bundle getDownloadNotifyInfo() {
        return new Bundle();
    }

    private Bundle getLogInfo() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("REALTIME_KEY_LOG_IS_DEBUG", Logger.isDebug());
        bundle.putBoolean("REALTIME_KEY_LOG_CAN_LOG", Logger.canLog());
        bundle.putBoolean("REALTIME_KEY_LOG_WRITE_FILE", Logger.isWriteFile());
        return bundle;
    }

    private Bundle getHostUrl() {
        Bundle bundle = new Bundle();
        bundle.putString("GET_HOST_KEY_HOST_TEST", HostConfig.testBaseUrl);
        bundle.putString("GET_HOST_KEY_HOST_COMMENT_TEST", HostConfig.testCommentUrl);
        return bundle;
    }

    private Bundle getStartType() {
        Bundle bundle = new Bundle();
        bundle.putInt("REALTIME_KEY_START_TYPE", StartInfo.startType);
        return bundle;
    }

    private Bundle getPushId() {
        Bundle bundle = new Bundle();
        bundle.putInt("REALTIME_KEY_PUSH_ID", StartInfo.pushId);
        return bundle;
    }

    private Bundle getUserAgreeShow() {
        return new Bundle();
    }

    private Bundle getStartFrom() {
        Bundle bundle = new Bundle();
        bundle.putString("REALTIME_KEY_START_FROM", StartInfo.startFrom);
        return bundle;
    }
}
