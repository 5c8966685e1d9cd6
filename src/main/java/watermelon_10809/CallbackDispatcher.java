package watermelon_10809;

import android.os.Bundle;
import android.os.IBinder;

import com.qihoo360.i.Factory;

import java.util.HashMap;
import java.util.Map;

public class CallbackDispatcher {

    Map<String, RequestCallbackWrapper> callbacks = new HashMap<>();


    public void dispatchCallback(String key, Bundle bundle) {
        RequestCallbackWrapper requestCallbackWrapper = getCallback(key);
        if (requestCallbackWrapper != null) {
            try {
                Bundle bundle2 = new Bundle();
                bundle2.putBundle("KEY_ARGS_BUNDLE", bundle);
                requestCallbackWrapper.request("METHOD_ON_REQUEST_CALLBACK", "main", bundle2);
            } catch (Throwable t) {
                // ignore
            }
        }
    }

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
