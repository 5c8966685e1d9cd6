/*
 * Process-wide singleton that loads the app's plugins once, on a background thread. start may be
 * called from several places, and an atomic flag lets only the first call spawn the worker. The
 * worker fetches the crazyidiom and clean plugin contexts and reports a failed clean load. It then
 * starts the plugin manager's UpdateService, marks itself initialized and announces the end.
 * Events reach listeners on the main thread: calls from other threads are re-posted there.
 */
package com.belrinex.cleanmaster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.Logger;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import watermelon_10809.CompactMap;

public class PluginInitHelper {

    public static class InitEvent {
        String eventName;

        public InitEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    public interface PluginEventListener {
        void onPluginEvent(InitEvent event);
    }

    private static final PluginInitHelper instance = new PluginInitHelper();

    public static PluginInitHelper getInstance() {
        return instance;
    }

    /**
     * Set only after every loading step and before the end event is posted, so a true value means
     * EVENT_INIT_END has already been queued.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<PluginEventListener> listeners = new HashSet<>();

    private PluginInitHelper() {

    }

    public void addListener(PluginEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PluginEventListener listener) {
        listeners.remove(listener);
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void start(Context ctx) {
        if (Logger.isDebug()) {
            Logger.debug("PluginInitHelper", "start: [ctx]");
        }
        initLocked(ctx);
    }

    private void initLocked(Context ctx) {
        if (Logger.isDebug()) {
            Logger.debug("PluginInitHelper", "initLocked: [ctx]");
        }
        // The first call claims the flag and every later call returns here; App.initBusiness and
        // MainActivity.prepareStart share one load. The flag is never reset, so a failed load is
        // not retried in this process.
        if (!initStarted.compareAndSet(false, true)) {
            return;
        }
        // Plugin loading goes to its own thread because fetchContext can be slow, and the main
        // thread stays free.
        new Thread(() -> doInit(ctx), "PluginInitHelper").start();
    }

    private void doInit(Context ctx) {
        dispatchEvent(new InitEvent("EVENT_INIT_START"));
        Logger.debug("Init", "host init crazyidiom plugin start");
        // The crazyidiom result is only logged; a null context does not change the rest of the
        // sequence.
        Context idiomContext = RePlugin.fetchContext("com.elvotro.plugins.crazyidiom");
        Logger.debug("Init", "host init crazyidiom plugin end " + (idiomContext != null));

        Logger.debug("Init", "host init clean plugin start");
        Context cleanContext = RePlugin.fetchContext("com.belrinex.cleanmaster.plugin.clean");
        boolean cleanLoaded = cleanContext != null;
        Map<String, String> params = new CompactMap<>(2);
        params.put("action", "asyncload");
        // Only a failed clean plugin load is reported, with action "asyncload".
        if (!cleanLoaded) {
            QHStatAgent.onEvent(ctx, "load_plugin_failed", params);
        }
        Logger.debug("Init", "host init clean plugin end " + cleanLoaded);

        //Plugmanger
        Logger.debug("Init", "host init pluginmanager plugin start");
        startUpdateService(ctx);
        Logger.debug("Init", "host init pluginmanager plugin end");
        initialized.set(true);
        dispatchEvent(new InitEvent("EVENT_INIT_END"));
    }

    private void dispatchEvent(InitEvent event) {
        // From the worker thread the event is re-posted to the main looper. The posted call comes
        // back into this method and passes the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> dispatchEventOnMain(event));
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug("PluginInitHelper", "dispatchEvent2MainThread: [event]" + event.getEventName());
        }
        for (PluginEventListener listener : listeners) {
            listener.onPluginEvent(event);
        }
    }

    private void dispatchEventOnMain(InitEvent event) {
        dispatchEvent(event);
    }

    /**
     * 升级插件
     */
    private void startUpdateService(Context ctx) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.qihoo.appstore.plugin.manager",
                "com.qihoo.appstore.plugin.manager.service.UpdateService"));
        // PluginServiceClient starts the service by component, so the target lives in the plugin
        // manager plugin rather than the host.
        PluginServiceClient.startService(ctx, intent);
    }
}
