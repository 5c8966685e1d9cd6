package com.belrinex.cleanmaster.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.ReflectUtils;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 壁纸宿主服务代理，从插件中加载壁纸引擎.
 */
public class VideoWallpaperHostService extends WallpaperService {
    @Override
    public void onCreate() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "service_hook_fail");
        QHStatAgent.onEvent(AppContextHolder.getAppContext(), "wall_setting", map);
        super.onCreate();
    }


    @Override
    public Engine onCreateEngine() {
        try {
            Context context = RePlugin.fetchContext("com.belrinex.cleanmaster.plugin.clean");
            if(context != null){
                ClassLoader classLoader = context.getClassLoader();
                Class<?> serviceClass = Class.forName("com.belrinex.plugin.weather.wallpaper.VideoWallpaperService", true, classLoader);
                Object service = serviceClass.newInstance();
                Class<?> contextWrapperClass =  Class.forName("android.content.ContextWrapper");
                Field mBaseField = contextWrapperClass.getDeclaredField("mBase");
                mBaseField.setAccessible(true);
                mBaseField.set(service, VideoWallpaperHostService.this);
                return (Engine)ReflectUtils.invokeMethod(service, "onCreateEngine", new Class[0], new Object[0]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return new Engine();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
