/*
 * Answers network-state queries from remote callers and lets them subscribe to connectivity
 * changes. call maps each method name to a handler that reads NetUtils or NetworkTypeDetector and
 * packs the answer into a new bundle. The listener methods hand the key to the NetStatusManager
 * singleton.
 */
package watermelon_10809;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.utils.net.NetUtils;
import com.qihoo.utils.net.NetworkType;
import com.qihoo.utils.net.NetworkTypeDetector;

public class NetStatusStub extends NetStatusWrapper.NetStatusWrapperStub {

    @Override
    public Bundle call(String method, String arg, Bundle bundle) throws RemoteException {
        if (!TextUtils.isEmpty(method)) {
            BundleUtils.setClassLoader(bundle);
            switch (method) {
                case "METHOD_GET_NET_TYPE":
                    return getNetType(bundle);
                case "METHOD_GET_NET_STAT_TYPE":
                    return getNetStatType();
                case "METHOD_ADD_NET_STATUS_LISTENER":
                    return addNetStatusListener(arg);
                case "METHOD_REMOVE_NET_STATUS_LISTENER":
                    return removeNetStatusListener(arg);
                case "METHOD_GET_NETWORK_INFO":
                    return getNetworkInfo(bundle);
            }
        }
        // Unlike the other stubs here, an empty or unknown method returns null rather than an
        // empty bundle.
        return null;
    }

    public Bundle getNetType(Bundle bundle) throws RemoteException {
        int result;
        // With no bundle the answer is 1 and NetUtils is not asked. With a bundle, a missing
        // KEY_IS_REAL_TIME reads as false.
        if (bundle !=null) {
            result = NetUtils.getNetworkType(bundle.getBoolean("KEY_IS_REAL_TIME"));
        } else {
            result = 1;
        }
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("KEY_NET_STATUS_RESULT", result);
        return resultBundle;
    }

    public Bundle getNetStatType() {
        NetworkType networkType = NetworkTypeDetector.detectNetType();
        Bundle bundle = new Bundle();
        // When no type is detected, the bundle comes back without either key.
        if (networkType != null) {
            bundle.putInt("key_net_stat_type",networkType.netType);
            bundle.putInt("key_net_stat_sub_type",networkType.subNetType);
        }
        return bundle;
    }

    public Bundle addNetStatusListener(String key) {
        // Empty keys are ignored, and the reply is always an empty bundle.
        if (!TextUtils.isEmpty(key)) {
            NetStatusManager.getInstance().registerCallback(key);
        }
        return new Bundle();
    }

    public Bundle removeNetStatusListener(String key) {
        if (!TextUtils.isEmpty(key)) {
            NetStatusManager.getInstance().unregisterCallback(key);
        }
        return new Bundle();
    }

    private Bundle getNetworkInfo(Bundle bundle) {
        // A null bundle means real-time, but a bundle without the key reads as false.
        boolean isRealTime = true;
        if (bundle != null) {
            isRealTime = bundle.getBoolean("key_getnetwork_realtime");
        }
        NetworkInfo info = NetUtils.getNetworkInfo(isRealTime);
        Bundle result = new Bundle();
        // The key is left out when NetUtils finds no network info.
        if (info != null) {
            result.putParcelable("key_network_info", info);
        }
        return result;
    }

}
