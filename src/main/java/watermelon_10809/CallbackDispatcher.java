/*
 * Delivers finished HTTP results to the caller that asked for them, found by a string key. Each
 * key's callback binder is fetched through Factory on first use and cached in a concurrent map.
 * dispatchCallback wraps the result and calls that binder, and drops the cache entry when the
 * remote process has died.
 */
package watermelon_10809;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.qihoo360.i.Factory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackDispatcher {

    // Answers arrive on the HTTP client's threads, several at a time.
    Map<String, RequestCallbackWrapper> callbacks = new ConcurrentHashMap<>();


    /**
     * An answer for a key with no reachable callback is dropped. Any error other than a dead
     * process is swallowed, so the HTTP thread never sees it.
     */
    public void dispatchCallback(String key, Bundle result) {
        RequestCallbackWrapper requestCallbackWrapper = getCallback(key);
        if (requestCallbackWrapper != null) {
            try {
                Bundle args = new Bundle();
                args.putBundle("KEY_ARGS_BUNDLE", result);
                requestCallbackWrapper.request("METHOD_ON_REQUEST_CALLBACK", "main", args);
            } catch (DeadObjectException e) {
                // its process is gone: the next answer looks the callback up again
                callbacks.remove(key);
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * A null result is not cached, so a failed lookup is tried again on the next answer.
     */
    private RequestCallbackWrapper getCallback(String key) {
        RequestCallbackWrapper requestCallbackWrapper = callbacks.get(key);
        if (requestCallbackWrapper != null) {
            return requestCallbackWrapper;
        }
        try {
            IBinder binder = Factory.query(key, "RequestCallback");
            if (binder != null) {
                requestCallbackWrapper = RequestCallbackWrapper.RequestCallbackWrapperStub.asInterface(binder);
                if (requestCallbackWrapper != null) {
                    callbacks.put(key, requestCallbackWrapper);
                }
            }
        } catch (Throwable t) {
            // ignore
        }
        return requestCallbackWrapper;
    }


}
