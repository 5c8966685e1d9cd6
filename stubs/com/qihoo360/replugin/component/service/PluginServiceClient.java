/*
 * Stand-in for the plugin framework: starting and binding services of installed plugins (see
 * RePlugin for the in-memory plugin table). A component belongs to a plugin when its package name is
 * the plugin's name.
 *
 * Test-facing reads: getStartedServices() (the intents started, in order), isBound(connection).
 */
package com.qihoo360.replugin.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.content.ServiceConnection;

import com.qihoo360.replugin.RePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginServiceClient {
    private static final List<Intent> sStarted = Collections.synchronizedList(new ArrayList<>());
    private static final Map<ServiceConnection, ComponentName> sBound = new ConcurrentHashMap<>();

    private static ComponentName pluginComponent(Intent intent) {
        ComponentName component = intent != null ? intent.getComponent() : null;
        if (component == null || !RePlugin.isPluginInstalled(component.getPackageName())) {
            return null;
        }
        return component;
    }

    public static ComponentName startService(Context context, Intent intent) {
        ComponentName component = pluginComponent(intent);
        if (component == null) {
            return null;
        }
        sStarted.add(new Intent(intent));
        return component;
    }

    public static boolean bindService(Context context, Intent intent, final ServiceConnection connection, int flags) {
        final ComponentName component = pluginComponent(intent);
        if (component == null || connection == null) {
            return false;
        }
        // A component that the plugin does not hold as a service is not bound.
        final IBinder service = RePlugin.fetchServiceBinder(component.getPackageName(), component.getClassName());
        if (service == null) {
            return false;
        }
        sBound.put(connection, component);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Not delivered when unbound (or uninstalled) before the main looper ran this.
            if (component.equals(sBound.get(connection))) {
                connection.onServiceConnected(component, service);
            }
        });
        return true;
    }

    public static void unbindService(Context context, ServiceConnection connection) {
        if (connection != null) {
            sBound.remove(connection);
        }
    }

    /** Called by RePlugin.uninstall: connections bound to the plugin's services are disconnected. */
    public static void onPluginUninstalled(String pluginName) {
        for (Map.Entry<ServiceConnection, ComponentName> e : sBound.entrySet()) {
            final ServiceConnection connection = e.getKey();
            final ComponentName component = e.getValue();
            if (component.getPackageName().equals(pluginName) && sBound.remove(connection, component)) {
                new Handler(Looper.getMainLooper()).post(() -> connection.onServiceDisconnected(component));
            }
        }
    }

    public static List<Intent> getStartedServices() {
        synchronized (sStarted) {
            return new ArrayList<>(sStarted);
        }
    }

    public static boolean isBound(ServiceConnection connection) {
        return connection != null && sBound.containsKey(connection);
    }
}
