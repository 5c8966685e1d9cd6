/*
 * Process-wide singleton that listens to NetworkMonitor and forwards each connectivity change to a
 * NetStatusNotifier. The same notifier holds the remote listeners that are registered and removed
 * through this class.
 */
package watermelon_10809;

import com.qihoo.utils.net.NetworkMonitor;

public class NetStatusManager implements NetworkMonitor.NetworkChangeListener {

    private CallbackRegistry registry;
    private NetStatusNotifier notifier;

    private NetStatusManager() {
        init();
    }

    public static NetStatusManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, when the holder class loads; its constructor
         * registers it with NetworkMonitor.
         */
        private static NetStatusManager instance = new NetStatusManager();
    }

    @Override
    public void onConnectivityChanged(boolean isConnect) {
        notifier.dispatchConnectionChanged(isConnect);
    }

    public void registerCallback(String key) {
        notifier.registerCallback(key);
    }

    public void unregisterCallback(String key) {
        notifier.unregisterCallback(key);
    }

    private void init() {
        registry = new CallbackRegistry();
        notifier = new NetStatusNotifier();
        NetworkMonitor.getInstance().addObserver(this);
    }

}
