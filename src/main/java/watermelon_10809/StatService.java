/*
 * Receives statistics requests over a Binder stub as a method name plus a Bundle and dispatches
 * each one to a handler that forwards the event to the QHStatAgent SDK, and for most calls to the
 * Umeng wrapper as well. init must run first, because every handler passes the context it stores
 * to the SDKs. Page ids seen on enter and leave are kept in static fields that the page id getters
 * return. Every handler returns a Bundle, empty unless it holds a result under KEY_RETURN_RESULT.
 */
package watermelon_10809;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.Logger;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/**
 * Stat服务
 */
public class StatService extends StatWrapper.StatWrapperStub {

    /**
     * Stays null until init runs; handlers called before that pass null to the SDKs.
     */
    private Context context;

    //unique id added to every event.
    private static final String uniqueId = UUID.randomUUID().toString();

    /**
     * Static, so the latest entered and left page ids are shared by every instance in the process.
     */
    private static String pageId;
    private static String prePageId;

    @Override
    public Bundle request(String method, String pluginName, Bundle extras) throws RemoteException {
        if (Logger.isDebugEnabled()) {
            Logger.debug("StatImp", "call: [method, pluginName, bundle]");
        }

        // An empty or null method name gets an empty Bundle, just like an unknown one in the
        // default branch.
        if (TextUtils.isEmpty(method)) {
            return new Bundle();
        }

        if (null != extras) {
            // Setting this class's loader before any value is read lets nested Bundles or
            // Parcelables inside extras be unparceled with classes this code can see.
            extras.setClassLoader(StatService.class.getClassLoader());
        }

        switch (method) {
            case "METHOD_ON_EVENT":
                return onEvent(extras);
            case "METHOD_ON_STATUS_EVENT":
                return onStatusEvent(extras);
            case "METHOD_ON_ENTER":
                return onEnter(extras);
            case "METHOD_ON_LEAVE":
                return onLeave(extras);
            case "METHOD_GET_PAGEID":
                return getPageId();
            case "METHOD_GET_PRE_PAGEID":
                return getPrePageId();
            case "METHOD_ON_RESUME":
                return onResume(extras);
            case "METHOD_ON_PAUSE":
                return onPause();
            case "METHOD_GET_M2":
                return getM2();
            default:
                return new Bundle();
        }
    }

    public void init(Context appContext, boolean debug, String qdasAppId, String uMengAppId, String channelId) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("StatImp", "init: [appContext, debug, qdasAppKey, uMengAppKey, channel]");
        }

        this.context = appContext;
        //统计初始化
        StatInitializer.init(appContext, debug, qdasAppId, channelId);
        // Both SDKs are initialized with the same channel id.
        UmengStats.initUmeng(appContext, debug, uMengAppId, channelId);
    }

    public Bundle onEvent(Bundle extras) {
        if (extras != null) {
            String eventId = extras.getString("KEY_ARGS_ID");
            Bundle eventArgs = extras.getBundle("KEY_ARGS_BUNDLE");
            // The event type defaults to 1 when KEY_ARGS_ACC is absent and goes to both SDKs
            // unchanged.
            final int eventType = extras.getInt("KEY_ARGS_ACC", 1);
            if (!TextUtils.isEmpty(eventId)) {
                HashMap<String, String> params = new HashMap<>();
                if (eventArgs != null) {
                    // The process-wide id is written into the caller's argument Bundle, so it
                    // becomes one more entry copied into the params.
                    eventArgs.putString("uniqueid", uniqueId);
                    Set<String> keys = eventArgs.keySet();
                    for (String key : keys) {
                        // Values are read with getString, so a key holding a non-String value ends
                        // up in the map as null.
                        String value = eventArgs.getString(key);
                        params.put(key, value);
                    }
                }

                //发送给QDAS和友盟
                QHStatAgent.onEvent(context, eventId, params, eventType);
                UmengStats.onEvent(context, eventId, params, eventType);
            }
        }

        return new Bundle();
    }

    public Bundle onStatusEvent(Bundle extras) {
        if (extras != null) {
            String eventId = extras.getString("KEY_ARGS_ID");
            int extStatus = extras.getInt("KEY_ARGS_STATUS", 0);
            if (!TextUtils.isEmpty(eventId)) {
                QHStatAgent.onStatusEvent(context, eventId, extStatus);
            }
        }
        return new Bundle();
    }

    public Bundle onEnter(Bundle extras) {
        if (extras != null) {
            String pageId = extras.getString("KEY_ARGS_PAGEID");
            if (!TextUtils.isEmpty(pageId)) {
                QHStatAgent.onPageStart(context, pageId);
                UmengStats.onPageStart(context, pageId);
                // The page id is stored only after both SDKs have been told the page started, and
                // only for a non-empty id.
                setPageId(pageId);
            }
        }
        return new Bundle();
    }

    public Bundle onLeave(Bundle extras) {
        if (extras != null) {
            String pageId = extras.getString("KEY_ARGS_PAGEID");
            String refer = extras.getString("KEY_ARGS_REFER");
            if (!TextUtils.isEmpty(pageId)) {
                QHStatAgent.onPageEnd(context, pageId, refer);
                UmengStats.onPageEnd(context, pageId, refer);
                // The page just left becomes the previous page id; a null refer is passed through
                // to the SDKs as is.
                setPrePageId(pageId);
            }
        }
        return new Bundle();
    }

    private Bundle onResume(Bundle extras) {
        if (extras != null) {
            String className = extras.getString("KEY_CLASS_NAME");
            if (!TextUtils.isEmpty(className)) {
                QHStatAgent.onResume(context, className);
            }
        }

        return new Bundle();
    }

    private Bundle onPause() {
        QHStatAgent.onPause(context);
        return new Bundle();
    }

    public static void setPageId(String pageId) {
        StatService.pageId = pageId;
        if (Logger.isDebugEnabled()) {
            Logger.debug("StatImp", "setPageId.pageId = " + StatService.pageId);
        }
    }

    public static void setPrePageId(String prePageId) {
        StatService.prePageId = prePageId;
        if (Logger.isDebugEnabled()) {
            Logger.debug("StatImp", "setPrePageId.lastPageId = " + StatService.prePageId);
        }
    }

    public Bundle getPageId() {
        Bundle bundle = new Bundle();
        // Returns null under the key when no page has been entered yet in this process.
        bundle.putString("KEY_RETURN_RESULT", pageId);
        return bundle;
    }

    public Bundle getPrePageId() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_RETURN_RESULT", prePageId);
        return bundle;
    }

    private Bundle getM2() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_RETURN_RESULT", QHStatAgent.getM2(context));
        return bundle;
    }
}
