/*
 * Stand-in for the plugin framework: its static entry points, answered from an in-memory table of
 * installed plugins. No plugin package (APK) is loaded: a test or the start example "installs" a
 * plugin here by giving its name, version and a Context that plays the plugin's context (its class
 * loader is the plugin's class loader), then adds what the plugin exports.
 *
 * Install API (test / start facing):
 *   RePlugin.InstalledPlugin p = RePlugin.install(String name, int version, Context context);
 *   p.addBinder(String binderName, IBinder binder)   -> answered by fetchBinder / Factory.query
 *    .addActivity(String className)                  -> startActivity opens it
 *    .addService(String className, IBinder binder)   -> PluginServiceClient.bindService delivers it
 *   boolean RePlugin.uninstall(String name)          -> removes it; connections bound to its services
 *                                                       get onServiceDisconnected (on the main looper)
 *
 * The host's own binders: registerHostBinder(fetcher); a plugin asks fetchBinder(RePlugin.HOST, name)
 * (or Factory.query(RePlugin.HOST, name)) and the fetcher answers.
 * Asking fetchContext / fetchBinder / startActivity for a plugin that is not installed calls the
 * config's RePluginEventCallbacks.onLoadPluginFailed(name, "not_installed").
 */
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.qihoo360.replugin.component.service.PluginServiceClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RePlugin {
    private static final String TAG = "RePlugin";

    /** The name under which a plugin reaches the host's binders (fetchBinder / Factory.query). */
    public static final String HOST = "host";

    private static final Map<String, InstalledPlugin> sPlugins = new ConcurrentHashMap<>();
    private static final Map<String, HookingClass> sHookingClasses = new ConcurrentHashMap<>();
    private static volatile IHostBinderFetcher sHostBinderFetcher;
    private static volatile RePluginConfig sConfig;

    /** One installed plugin: what it exports. */
    public static final class InstalledPlugin {
        private final String mName;
        private final int mVersion;
        private final Context mContext;
        private final Map<String, IBinder> mBinders = new ConcurrentHashMap<>();
        private final Set<String> mActivities = ConcurrentHashMap.newKeySet();
        private final Map<String, IBinder> mServices = new ConcurrentHashMap<>();

        InstalledPlugin(String name, int version, Context context) {
            mName = name;
            mVersion = version;
            mContext = context;
        }

        public InstalledPlugin addBinder(String binderName, IBinder binder) {
            mBinders.put(binderName, binder);
            return this;
        }

        public InstalledPlugin addActivity(String className) {
            mActivities.add(className);
            return this;
        }

        public InstalledPlugin addService(String className, IBinder binder) {
            mServices.put(className, binder);
            return this;
        }
    }

    private static final class HookingClass {
        final ComponentName pluginComponent;
        final Class<?> fallback;

        HookingClass(ComponentName pluginComponent, Class<?> fallback) {
            this.pluginComponent = pluginComponent;
            this.fallback = fallback;
        }
    }

    public static InstalledPlugin install(String name, int version, Context context) {
        InstalledPlugin plugin = new InstalledPlugin(name, version, context);
        sPlugins.put(name, plugin);
        Log.i(TAG, "installed plugin " + name + " v" + version);
        return plugin;
    }

    public static boolean uninstall(String name) {
        InstalledPlugin removed = name == null ? null : sPlugins.remove(name);
        if (removed == null) {
            return false;
        }
        PluginServiceClient.onPluginUninstalled(name);
        Log.i(TAG, "uninstalled plugin " + name);
        return true;
    }

    static void setConfig(RePluginConfig config) {
        sConfig = config;
    }

    private static InstalledPlugin get(String name) {
        return name == null ? null : sPlugins.get(name);
    }

    private static void loadFailed(String name, String reason) {
        RePluginConfig config = sConfig;
        RePluginEventCallbacks callbacks = config != null ? config.getEventCallbacks() : null;
        if (callbacks != null) {
            callbacks.onLoadPluginFailed(name, reason);
        } else {
            Log.w(TAG, "load plugin failed: " + name + ", reason=" + reason);
        }
    }

    public static boolean isPluginInstalled(String pluginName) {
        return get(pluginName) != null;
    }

    public static int getPluginVersion(String pluginName) {
        InstalledPlugin plugin = get(pluginName);
        return plugin != null ? plugin.mVersion : -1;
    }

    public static Context fetchContext(String pluginName) {
        InstalledPlugin plugin = get(pluginName);
        if (plugin == null) {
            loadFailed(pluginName, "not_installed");
            return null;
        }
        return plugin.mContext;
    }

    public static IBinder fetchBinder(String pluginName, String binderName) {
        if (HOST.equals(pluginName)) {
            IHostBinderFetcher host = sHostBinderFetcher;
            return host != null ? host.query(binderName) : null;
        }
        InstalledPlugin plugin = get(pluginName);
        if (plugin == null) {
            loadFailed(pluginName, "not_installed");
            return null;
        }
        return binderName == null ? null : plugin.mBinders.get(binderName);
    }

    /** The binder a plugin added for its service class, or null. Used by PluginServiceClient. */
    public static IBinder fetchServiceBinder(String pluginName, String serviceClassName) {
        InstalledPlugin plugin = get(pluginName);
        if (plugin == null || serviceClassName == null) {
            return null;
        }
        return plugin.mServices.get(serviceClassName);
    }

    public static void registerHostBinder(IHostBinderFetcher fetcher) {
        sHostBinderFetcher = fetcher;
    }

    public static void registerHookingClass(String hostClassName, ComponentName pluginComponent, Class<?> fallback) {
        sHookingClasses.put(hostClassName, new HookingClass(pluginComponent, fallback));
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return new ComponentName(pluginName, className);
    }

    /** Opens the plugin activity named by the intent's component. */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent != null ? intent.getComponent() : null;
        if (component == null) {
            return false;
        }
        return startActivity(context, intent, component.getPackageName(), component.getClassName());
    }

    public static boolean startActivity(Context context, Intent intent, String pluginName, String activityClass) {
        InstalledPlugin plugin = get(pluginName);
        if (plugin == null) {
            loadFailed(pluginName, "not_installed");
            return false;
        }
        if (activityClass == null || !plugin.mActivities.contains(activityClass)) {
            Log.w(TAG, "no activity " + activityClass + " in plugin " + pluginName);
            return false;
        }
        intent.setComponent(new ComponentName(pluginName, activityClass));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "start plugin activity failed: " + e);
            return false;
        }
        return true;
    }
}
