package com.belrinex.cleanmaster.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import watermelon_10809.CleanPluginLoader;
import watermelon_10809.PluginAccessibilityService;

/**
 * 无障碍服务代理，加载插件中的服务.
 */
public class BaseAccessibilityService extends AccessibilityService {
    private static class PluginServiceHolder {
        PluginAccessibilityService service;
        ComponentName componentName;
        String pluginName;
        ServiceConnection connection;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<PluginServiceHolder> pluginHolders = new ArrayList<>();

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        for (Map.Entry<String, ComponentName> componentNameEntry : CleanPluginLoader.getCleanComponents().entrySet()) {
            final String pluginName = componentNameEntry.getKey();
            final ComponentName componentName = componentNameEntry.getValue();
            if (!RePlugin.isPluginInstalled(pluginName)) {
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(componentName);
            PluginServiceClient.bindService(this, intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    IBinder pluginBinder = RePlugin.fetchBinder(pluginName, "IPluginAccessibilityService");
                    if (pluginBinder != null) {
                        PluginServiceHolder holder = new PluginServiceHolder();
                        holder.pluginName = pluginName;
                        holder.componentName = componentName;
                        holder.connection = this;
                        holder.service = PluginAccessibilityService.PluginAccessibilityServiceStub.asInterface(pluginBinder);
                        pluginHolders.add(holder);
                        int connectionId = -1;
                        try {
                            Field mConnectionIdField = AccessibilityService.class.getDeclaredField("mConnectionId");
                            mConnectionIdField.setAccessible(true);
                            connectionId = (int) mConnectionIdField.get(BaseAccessibilityService.this);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            AccessibilityServiceInfo info = holder.service.updateServiceInfo(getServiceInfo(), connectionId);
                            if (info != null) {
                                setServiceInfo(info);
                            }

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        PluginServiceClient.unbindService(BaseAccessibilityService.this, this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    for (Iterator<PluginServiceHolder> iterator = pluginHolders.iterator(); iterator.hasNext(); ) {
                        PluginServiceHolder holder = iterator.next();
                        if (name.equals(holder.componentName)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        for (PluginServiceHolder holder : pluginHolders) {
            try {
                holder.service.onAccessibilityEvent(event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInterrupt() {
        for (final PluginServiceHolder holder : pluginHolders) {
            mainHandler.post(() -> interruptPlugin(holder));
        }
    }

    private static void interruptPlugin(PluginServiceHolder holder) {
        try {
            holder.service.onInterrupt();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (final PluginServiceHolder holder : pluginHolders) {
            mainHandler.post(() -> disconnectPlugin(holder));
        }
        pluginHolders.clear();
    }

    private void disconnectPlugin(PluginServiceHolder holder) {
        try {
            PluginServiceClient.unbindService(BaseAccessibilityService.this, holder.connection);
            holder.service.onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
