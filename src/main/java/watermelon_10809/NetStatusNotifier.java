/*
 * Keeps remote network-status listeners keyed by string and pushes connectivity changes to them.
 * registerCallback looks up a key's binder through Factory and caches its wrapper.
 * dispatchConnectionChanged calls every cached wrapper with the same bundle and drops those whose
 * process has died.
 */
package watermelon_10809;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.qihoo360.i.Factory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetStatusNotifier {

    // Listeners are added and removed over binder threads while a change is dispatched.
    Map<String, NetStatusCallbackWrapper> callbacks = new ConcurrentHashMap<>();


    public void dispatchConnectionChanged(boolean isConnect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_ARGS_IS_CONNECTED", isConnect);

        // Iterating a ConcurrentHashMap view tolerates the removals made inside this loop and
        // register or unregister calls running at the same time.
        for (NetStatusCallbackWrapper callback : callbacks.values()) {
            try {
                callback.call("METHOD_ON_NET_CHANGED", "main", bundle);
            } catch (DeadObjectException e) {
                // its process is gone: it can hear nothing more
                callbacks.values().remove(callback);
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    public void registerCallback(String key) {
        // A key already present is left as it is, and a failed or empty lookup stores nothing.
        NetStatusCallbackWrapper netStatusCallbackWrapper = callbacks.get(key);
        if (netStatusCallbackWrapper != null) {
            return;
        }
        try {
            IBinder binder = Factory.query(key, "NetStatusCallback");
            if (binder != null) {
                netStatusCallbackWrapper = NetStatusCallbackWrapper.NetStatusCallbackStub.asInterface(binder);
                if (netStatusCallbackWrapper != null) {
                    callbacks.put(key, netStatusCallbackWrapper);
                }
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    public void unregisterCallback(String key) {
        callbacks.remove(key);
    }


}
