/*
 * Connects to an authorization-guide plugin and exposes three string-keyed remote calls plus a
 * fan-out of result callbacks. One instance per process is built lazily by getInstance; the
 * constructor looks up the plugin binder, registers a UI callback and a root stub with it, and
 * keeps the resulting interface in authGuider. Results the plugin pushes arrive on that UI
 * callback and dispatchStatus forwards them to every IUiCallback added through addCallback. If the
 * plugin is not installed, FeatureToggle.isEnabled() is true, or any step throws, authGuider stays
 * null and every query returns its default.
 */
package watermelon_10809;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo360.i.Factory;
import com.qihoo.utils.Logger;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AuthGuiderClient {

    private static volatile AuthGuiderClient instance = null;

    private IAuthGuider authGuider;
    private String exportName;
    private Context context;

    private Queue<IUiCallback> callbacks;

    /**
     * Double-checked locking on the volatile field builds the instance once; the arguments of
     * every later call are ignored, because the existing instance is returned as it is.
     */
    public static AuthGuiderClient getInstance(String pkgName, Context context, boolean shouldInterceptInternet) {
        if (instance == null) {
            synchronized (AuthGuiderClient.class) {
                if (instance == null) {
                    instance = new AuthGuiderClient(pkgName, context, shouldInterceptInternet);
                }
            }
        }
        return instance;
    }

    private AuthGuiderClient(String pkgName, Context context, boolean shouldInterceptInternet) {
        // For example, a pkgName of com.example gives com.example.AuthGuiderExport, which then
        // serves as the log tag.
        exportName = pkgName + ".AuthGuiderExport";
        this.context = context;
        callbacks = new ConcurrentLinkedQueue<>();
        boolean isInstalled = PluginUtils.isInstalled("com.qihoo360.mobilesafe.authguider");
        IBinder iBinder = null;
        if (Logger.isEnabled())Logger.log("shouldInterceptInternet", "" + FeatureToggle.isEnabled());

        if (isInstalled && !FeatureToggle.isEnabled()) { // 检查插件是否存在
            try {
                iBinder = Factory.query("com.qihoo360.mobilesafe.authguider", "IAuthGuiderInterfaceImpl");
                if (iBinder != null) {
                    authGuider = IAuthGuider.AuthGuiderStub.asInterface(iBinder);
                    // register runs before getInstance returns, so any result delivered before the
                    // first addCallback finds an empty queue and reaches no one.
                    authGuider.register(shouldInterceptInternet, new IUiCallback.UiCallbackStub() {
                        @Override
                        public void onResult(int type, int status, String data) throws RemoteException {
                            dispatchStatus(type, status, data);
                        }
                    }, new IRoot.RootStub(){

                        // The root stub always reports not rooted and returns null for every
                        // fetchData request.
                        @Override
                        public boolean isRooted() throws RemoteException {
                            return false;
                        }

                        @Override
                        public byte[] fetchData(String key, List<String> data, long expiredInMilliseconds) throws RemoteException {
                            return null;
                        }

                    });
                }
            } catch (Throwable t) {
                // Catching Throwable means a failure during query or register still yields a
                // working client, with authGuider null so that each call returns its default.
                authGuider = null;
                if (Logger.isEnabled())Logger.logThrowable(exportName, "AuthGuiderExport", t);
            }
        }

        if (Logger.isEnabled())Logger.log(
                exportName,
                "AuthGuiderExport.isPluginInstalled = " + isInstalled + ", pluginVersionCode = " + PluginUtils.getPluginVersion("com.qihoo360.mobilesafe.authguider") + ", mAuthGuiderPlugin = " + authGuider + ", iBinder = " + iBinder
        );

    }

    /**
     * The same callback can be added more than once and is then invoked once per copy for each
     * result; this class offers no way to remove one.
     */
    public void addCallback(IUiCallback cb) {
        callbacks.add(cb);
    }

    private void dispatchStatus(int type, int status, String data) {
        // Iterating a ConcurrentLinkedQueue tolerates callbacks added during a dispatch; a
        // RemoteException from one callback is printed and the loop moves on to the next.
        for (IUiCallback cb : callbacks) {
            try {
                cb.onResult(type, status, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public int queryAuthStatus(int switchSupport) {
        // Reading the field once into a local keeps the null check and the call on the same
        // reference.
        IAuthGuider guider = authGuider;
        int result = 0;
        if (guider != null) {
            try {
                // The int travels as its decimal string, so 2 becomes "2"; a null reply Bundle or
                // a missing result key leaves 0.
                Bundle bundle = guider.call("queryAuthStatus", String.valueOf(switchSupport), null);
                if (bundle != null) {
                    result = bundle.getInt("result", 0);
                }
            } catch (RemoteException e) {
                if (Logger.isEnabled())Logger.logThrowable(exportName, "queryAuthStatus", e);
            }
        }
        return result;
    }

    public boolean startAuthGuide(int switchSupport) {
        boolean result = false;
        try {
            if (authGuider != null) {
                // A RemoteException and a null Bundle both leave the result false.
                Bundle bundle = authGuider.call("startAuthGuide", String.valueOf(switchSupport), null);
                if (bundle != null) {
                    result = bundle.getBoolean("result", false);
                }
            }
        } catch (RemoteException e) {
            if (Logger.isEnabled())Logger.logThrowable(exportName, "startAuthGuide", e);
        }
        return result;
    }

    public String getStringXmlValue(String key) {
        IAuthGuider guider = authGuider;
        String result = null;
        if (guider != null) {
            try {
                Bundle bundle = guider.call("getStringXmlValue", key, null);
                if (bundle != null) {
                    result = bundle.getString("result");
                }
            } catch (RemoteException e) {
                if (Logger.isEnabled())Logger.logThrowable(exportName, "getStringXmlValue", e);
            }
        }
        return result;
    }

}
