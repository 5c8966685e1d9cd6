/*
 * Base for home-screen widget providers that get their data from a plugin service through a
 * RePlugin binder. Both onUpdate and the refresh click go through requestUpdate. When no binder is
 * cached for the subclass, it polls for one once a second, then registers the data callback and
 * calls start, or stop for a manual refresh. Data the plugin pushes back arrives in onNotify and
 * is passed to the subclass's onDataReceived. onEnabled and onDisabled keep a pinned-widget count
 * in preferences, and onDisabled also unregisters the callback and drops the cached binder for its
 * class.
 */
package com.belrinex.cleanmaster.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.belrinex.cleanmaster.MainActivity;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.PrefUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;

import watermelon_10809.AppWidgetBinder;
import watermelon_10809.NotifyCallback;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * The system hands each broadcast to a new instance, so the binder and the callback registered
     * with it are kept per widget type, for the later instances to use and onDisabled to unregister.
     */
    private static final HashMap<Class<?>, AppWidgetBinder> remoteServices = new HashMap<>();
    private static final HashMap<Class<?>, NotifyCallback> dataCallbacks = new HashMap<>();
    /**
     * Per instance, and reset to zero each time a binder lookup starts.
     */
    private int retryCount = 0;
    /**
     * Picks up a binder cached by an earlier instance of the same subclass; stays null until a
     * lookup succeeds, and again after onDisabled.
     */
    private AppWidgetBinder remoteService = remoteServices.get(getClass());
    /**
     * Each instance builds its own callback, but only the one stored in dataCallbacks on a
     * successful bind is registered, and that stored object is what onDisabled unregisters.
     */
    private final NotifyCallback dataCallback = new NotifyCallback.Stub() {
        @Override
        public void onNotify(Bundle data) {
            reportEvent("data_callback");
            // A null bundle is dropped without reaching the subclass.
            if (data != null) {
                onDataReceived(data);
            }
        }
    };

    public abstract int getSettingsViewId();

    public abstract int getRefreshViewId();

    public abstract void onDataReceived(Bundle data);

    public abstract String getServiceName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        reportEvent("onUpdate");
        requestUpdate(false);
    }

    /**
     * The refresh view sends a REFRESH_EVENT broadcast back to this same provider class, which
     * onReceive handles; the settings view opens MainActivity in a new task.
     */
    public void bindClickIntents(RemoteViews widgetView) {
        Context context = AppContextHolder.getAppContext();
        Intent refreshEventIntent = new Intent(context, getClass());
        refreshEventIntent.setAction("REFRESH_EVENT");
        refreshEventIntent.putExtra("skipIdiomAnswer", true);

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("skipIdiomAnswer", true);

        PendingIntent refreshIntent = PendingIntent.getBroadcast(context, 0, refreshEventIntent, 0);
        PendingIntent settingsIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);

        widgetView.setOnClickPendingIntent(getRefreshViewId(), refreshIntent);
        widgetView.setOnClickPendingIntent(getSettingsViewId(), settingsIntent);
    }

    @Override
    public void onEnabled(Context context) {
        reportEvent("onEnabled");
        // The system calls onEnabled when the first widget of a provider is placed, so the stored
        // count goes up by one per provider class that becomes active.
        int widgetCount = (int) PrefUtils.get("clean_data", context, "pinned_widget_count", 0);
        PrefUtils.put("clean_data", context, "pinned_widget_count", ++widgetCount);
    }

    /**
     * @param refresh 是否立即更新数据
     */
    public void requestUpdate(final boolean refresh) {
        if (remoteService == null) {
            // Created on the calling thread, which for a broadcast is the main thread, so the
            // retries run there too.
            final Handler handler = new Handler();
            retryCount = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 动态插件 远程接口初始化
                    remoteService = AppWidgetBinder.Stub.asInterface(RePlugin.fetchBinder(BaseWidgetProvider.this.getPluginPackageName(), BaseWidgetProvider.this.getServiceName()));
                    if (remoteService == null) {
                        // The first try runs after one second, then up to 51 retries follow, while
                        // retryCount goes 0 to 50: 52 tries over about 52 seconds. After that the
                        // request is silently dropped.
                        if (retryCount <= 50) {
                            retryCount++;
                            handler.postDelayed(this, 1000);
                        }
                    } else {
                        // Cached under the concrete subclass, so later instances of that widget
                        // skip the lookup.
                        remoteServices.put(BaseWidgetProvider.this.getClass(), remoteService);
                        dataCallbacks.put(BaseWidgetProvider.this.getClass(), dataCallback);
                        try {
                            // 注册数据回调,方便插件获取到数据后,回调更新UI
                            remoteService.registerCallback(dataCallback);
                            if (refresh) {
                                // 手动刷新 立即更新
                                remoteService.stop();
                            } else {
                                // 定时更新数据
                                remoteService.start();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 1000);
        } else {
            // With a cached binder the call goes out at once; a RemoteException is only logged.
            try {
                if (refresh) {
                    remoteService.stop();
                } else {
                    remoteService.start();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPluginPackageName() {
        return "com.belrinex.cleanmaster.plugin.clean";
    }

    public String getStringOrDefault(Bundle data, String key) {
        // A null bundle, empty key, or missing or empty value all yield the same "--" placeholder.
        if (data == null || TextUtils.isEmpty(key)) {
            return "--";
        }
        String val = data.getString(key);
        return TextUtils.isEmpty(val) ? "--" : val;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        reportEvent("onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        reportEvent("onDisabled");
        int widgetCount = (int) PrefUtils.get("clean_data", context, "pinned_widget_count", 0);
        // The guard keeps the stored count from going below zero.
        if (widgetCount > 0) {
            widgetCount -= 1;
            PrefUtils.put("clean_data", context, "pinned_widget_count", widgetCount);
        }
        // The field was seeded from the static map, so it is set here whenever an earlier bind
        // succeeded. The finally block clears the field and the cache even if unregistering
        // throws.
        if (remoteService != null) {
            try {
                remoteService.unregisterCallback(dataCallbacks.remove(getClass()));
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                remoteService = null;
                remoteServices.remove(getClass());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super routes the standard widget actions to onUpdate, onDeleted and the rest; only the
        // custom refresh action is handled below.
        super.onReceive(context, intent);
        if ("REFRESH_EVENT".equals(intent.getAction())) {
            ToastUtils.showToast(context, "天气数据正在更新...");
            reportEvent("click_refresh");
            requestUpdate(true);
        }
    }

    private static void reportEvent(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        // Every widget event is sent under the single id "widget_all", told apart only by the
        // action parameter.
        QHStatAgent.onEvent(AppContextHolder.getAppContext(), "widget_all", params);
    }

}
