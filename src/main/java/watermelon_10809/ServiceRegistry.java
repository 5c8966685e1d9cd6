package watermelon_10809;

import android.os.Binder;
import android.os.IBinder;

import com.qihoo360.replugin.IHostBinderFetcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's service binders, each kept under its interface descriptor. Handed to the plugin
 * framework as the host binder, it answers a plugin asking for a host service by that descriptor.
 */
public class ServiceRegistry implements IHostBinderFetcher {

    private static final ServiceRegistry instance = new ServiceRegistry();

    private final Map<String, IBinder> binders = new ConcurrentHashMap<>();

    public static ServiceRegistry getInstance() {
        return instance;
    }

    private ServiceRegistry() {
    }

    /**
     * Keys the binder by the descriptor its stub attached; a later binder with the same descriptor
     * replaces the earlier one.
     */
    public void register(Binder binder) {
        binders.put(binder.getInterfaceDescriptor(), binder);
    }

    /**
     * The registered binder whose descriptor is binderName, or null.
     */
    @Override
    public IBinder query(String binderName) {
        return binderName == null ? null : binders.get(binderName);
    }
}
