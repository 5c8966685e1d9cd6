package com.belrinex.cleanmaster.wallpaper;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo360.replugin.RePlugin;

import java.util.Calendar;
import java.util.List;

import watermelon_10809.AppWidgetBinder;
import watermelon_10809.NotifyCallback;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class VideoWallpaperService extends WallpaperService {


    private WallpaperEngine engine;

    @Override
    public Engine onCreateEngine() {
        engine = new WallpaperEngine();
        return engine;
    }

    @Override
    public void onCreate() {
        WallpaperUtils.reportEvent("service_onCreate");
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        WallpaperUtils.reportEvent("service_onDestroy");
        if (engine != null) {
            if (engine.isPreview()) {
                WallpaperUtils.reportEvent("service_onDestroy_preview");
            } else {
                WallpaperUtils.reportEvent("service_onDestroy_wallpaper");
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private class WallpaperEngine extends Engine {

        /**
         * 壁纸绘制状态：0 未绘制，1 绘制中，2 已完成，-1 失败.
         */
        private int drawState = 0;
        private boolean touchReported = false;
        private final int weatherIconSize = dpToPx(72);
        private Bitmap weatherBitmap;
        private Bitmap wallpaperBitmap;
        private boolean weatherTouched;

        private RainForecastView forecastView;
        private final int screenHeight = VideoWallpaperService.this.getResources().getDisplayMetrics().heightPixels;
        private final int halfScreenHeight = screenHeight / 2;
        private final int margin = dpToPx(16);

        private CalendarDrawable previewDrawer;
        private List<Double> forecastData;
        private String forecastDesc;
        private AppWidgetBinder weatherService;

        private TimeTickReceiver timeTickReceiver;
        private int retryCount = 0;
        private final NotifyCallback weatherCallback = new NotifyCallback.Stub() {
            @Override
            public void onNotify(Bundle data) {
                if (data != null) {
                    String iconUrl = data.getString("current_weather_url");
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(iconUrl)
                                .into(new SimpleTarget<Bitmap>(weatherIconSize, weatherIconSize) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        weatherBitmap = resource;
                                        drawFrame();
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable placeholder) {
                                        drawFrame();
                                    }
                                });
                    }
                    forecastData = (List<Double>) data.getSerializable("forecast_data");
                    forecastDesc = data.getString("forecast_desc");
                    drawFrame();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            setOffsetNotificationsEnabled(false);
            if (isPreview()) {
                WallpaperUtils.reportEvent("engine_onCreate_preview");
            } else {
                WallpaperUtils.reportEvent("engine_onCreate_wallpaper");
            }

            // 设置为壁纸后把本应用的任务切回前台，并监听时间变化刷新天气
            if (!isPreview()) {
                ActivityManager activityManager = (ActivityManager) AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningTaskInfo taskInfo : activityManager.getRunningTasks(200)) {
                    if (taskInfo.baseActivity.getPackageName().equals(AppContextHolder.getAppContext().getPackageName())) {
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                        IntentFilter tickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
                        timeTickReceiver = new TimeTickReceiver();
                        VideoWallpaperService.this.registerReceiver(timeTickReceiver, tickFilter);
                        break;
                    }
                }
            }
        }

        private void requestWeather() {
            if (weatherService == null) {
                Handler handler = new Handler();
                retryCount = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weatherService = AppWidgetBinder.Stub.asInterface(RePlugin.fetchBinder("com.belrinex.cleanmaster.plugin.clean",
                                "wallpaper_weather_data"));
                        if (weatherService == null) {
                            if (retryCount <= 50) { // 每秒重试一次，最多重试51次
                                retryCount++;
                                handler.postDelayed(this, 1000);
                            }
                        } else {
                            try {
                                weatherService.registerCallback(weatherCallback);
                                weatherService.start();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 1000);
            } else {
                try {
                    weatherService.start();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (timeTickReceiver != null) {
                VideoWallpaperService.this.unregisterReceiver(timeTickReceiver);
            }
            if (weatherService != null && weatherCallback != null) {
                try {
                    weatherService.unregisterCallback(weatherCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    weatherService = null;
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            drawState = 0;
            if (isOwnWallpaperNotSet()) {
                WallpaperUtils.previewBitmap = null;
            } else {
                WallpaperUtils.systemBitmap = null;
            }
        }

        public boolean isOwnWallpaperNotSet() {
            return !WallpaperUtils.isOwnLiveWallpaper();
        }


        public void drawWallpaper() {

            if (Logger.isDebug()) {
                Log.d("WallpaperUtils", " setWallPaper: start  " + drawState + " " + (isOwnWallpaperNotSet() != isPreview()));
            }

            if (isPreview()) {
                WallpaperUtils.reportEvent("engine_draw_preview");
            } else {
                WallpaperUtils.reportEvent("engine_draw_wallpaper");
            }

            if (isOwnWallpaperNotSet() != isPreview()) {
                WallpaperUtils.reportEvent("engine_preview_conflict");
            }
            if (drawState == 2 || drawState == 1) {
                WallpaperUtils.reportEvent("engine_draw_return");
                return;
            }
            drawState = 1;
            WallpaperUtils.loadBitmap(isPreview(), bitmap -> onBitmapReady(bitmap));
        }

        private void onBitmapReady(Bitmap bitmap) {
            try {
                if (bitmap != null) {
                    wallpaperBitmap = bitmap;
                    drawFrame();
                    drawState = 2;
                    if (!isPreview()) { // 系统桌面才显示天气
                        requestWeather();
                    }
                    return;
                }
            } catch (Throwable e) {
                WallpaperUtils.reportEvent("engine_draw_error");
                if (Logger.isDebug()) {
                    e.printStackTrace();
                    Log.d("WallpaperUtils", " stateUsed: error:   " + e.toString());
                }
            } finally {
                if (drawState != 2) { // 未绘制成功则标记为失败
                    drawState = -1;
                }
                if (Logger.isDebug()) {
                    Log.d("WallpaperUtils", " setWallPaper: result  " + drawState + " " + (isOwnWallpaperNotSet() != isPreview()));
                }
            }
        }

        private void drawFrame() {
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(wallpaperBitmap, 0, 0, null);
                if (!isPreview()) {
                    if (forecastView == null) {
                        forecastView = new RainForecastView(getApplicationContext(), margin);
                    }
                    if (weatherBitmap != null) {
                        int top = screenHeight - forecastView.getBgHeight() - dpToPx(120) - weatherIconSize;
                        canvas.drawBitmap(weatherBitmap, 0, top, null);
                    }

                    if (forecastData != null && hasPositiveForecast(forecastData)) {
                        forecastView.setForecastData(forecastData);
                        forecastView.setForecastDescription(forecastDesc);
                        canvas.save();
                        canvas.translate(margin, screenHeight - forecastView.getBgHeight() - dpToPx(100));
                        forecastView.draw(canvas);
                        canvas.restore();
                    }
                } else {
                    if (previewDrawer == null) {
                        previewDrawer = new CalendarDrawable();
                    }
                    previewDrawer.draw(canvas);
                }
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        private int dpToPx(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5d);
        }

        public boolean hasPositiveForecast(List<Double> forecastData) {
            for (double value : forecastData) {
                if (value > 0) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            float x, y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    if (weatherBitmap != null && x >= 0 && x <= weatherBitmap.getWidth()) {
                        // the icon's place as drawFrame draws it
                        int iconTop = screenHeight - forecastView.getBgHeight() - dpToPx(120) - weatherIconSize;
                        if (y >= iconTop && y <= iconTop + weatherBitmap.getHeight()) {
                            weatherTouched = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!touchReported) {
                        touchReported = true;
                        WallpaperUtils.reportEvent("support_touch");
                    }
                    if (weatherTouched) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.belrinex.cleanmaster.plugin.clean",
                                "com.belrinex.cleanmaster.plugin.clean.ui.MainActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RePlugin.startActivity(VideoWallpaperService.this.getApplicationContext(), intent);
                    }
                    weatherTouched = false;
                    break;
            }
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            WallpaperUtils.reportEvent("engine_onVisibilityChanged");
            if (visible) {
                WallpaperUtils.reportEvent("engine_visible");
                drawWallpaper();
            } else {
                WallpaperUtils.reportEvent("engine_invisible");
            }
        }

        class TimeTickReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                Calendar calendar = Calendar.getInstance();
                int minute = calendar.get(Calendar.MINUTE);
                if (minute % 30 == 0) { //每半小时更新天气
                    requestWeather();
                }
            }
        }
    }

}
