package watermelon_10809;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes the calls that reach the host's CallHandlerBinder to the handler registered for their
 * method name. A method with no handler answers an empty Bundle, as the other host services do
 * for a method they do not know.
 */
public class CallRouter {

    public interface Handler {
        Bundle handle(String arg, Bundle extras) throws RemoteException;
    }

    private static final CallRouter instance = new CallRouter();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public static CallRouter getInstance() {
        return instance;
    }

    private CallRouter() {
    }

    public void register(String method, Handler handler) {
        handlers.put(method, handler);
    }

    public Bundle route(String method, String arg, Bundle extras) throws RemoteException {
        Handler handler = method == null ? null : handlers.get(method);
        if (handler == null) {
            return new Bundle();
        }
        return handler.handle(arg, extras);
    }
}
