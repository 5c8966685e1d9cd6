/*
 * Static helpers for the app's live wallpaper. They read the current static wallpaper, check
 * whether the active live wallpaper belongs to this package or "com.qihoo.wallpaper", and open the
 * system screen to set the app's VideoWallpaperService. They also load the preview or current
 * wallpaper bitmap, scaled to the screen, into two static caches. Events go to QHStatAgent under
 * "wall_setting". loadBitmap delivers its result through a callback, either at once from a cache
 * or on the main thread after a background decode.
 */
package com.belrinex.cleanmaster.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.Logger;
import com.weather.watermelon.R;

import java.util.HashMap;
import java.util.List;

public class WallpaperUtils {

    public static final String packageName = AppContextHolder.getAppContext().getPackageName();
    /**
     * These caches are filled in onPostExecute; previewBitmap is dropped whenever a cached system
     * bitmap is served.
     */
    public static Bitmap previewBitmap;
    public static Bitmap systemBitmap;

    public static Bitmap getCurrentWallpaperBitmap() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContextHolder.getAppContext());
            // A non-bitmap wallpaper drawable makes the cast throw, which is caught, so the method
            // returns null.
            BitmapDrawable drawable = (BitmapDrawable) wallpaperManager.getDrawable();
            if (drawable != null) {
                return drawable.getBitmap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isOwnLiveWallpaper() {
        String livePkgName = getLiveWallpaperPackage();
        // Putting the constants first makes the empty string (no live wallpaper, or an error)
        // compare as false.
        return "com.qihoo.wallpaper".equals(livePkgName) || packageName.equals(livePkgName);
    }

    public static String getLiveWallpaperPackage() {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(AppContextHolder.getAppContext());
            if (wm != null) {
                WallpaperInfo info = wm.getWallpaperInfo();
                if (info != null) {
                    return info.getPackageName();
                }
            }
        } catch (Throwable e) {
            Logger.e("WallpaperUtils", "getLiveWallPaperPkg", e);
        }
        // Returns an empty string, never null, when no live wallpaper is set or the lookup fails.
        return "";
    }


    public static void startLiveWallpaper() {
        reportEvent("startLiveWallpaper");
        if (!isOwnLiveWallpaper()) {
            try {
                Intent intent = new Intent();
                // Above API 15, the intent names this app's service directly; older systems get
                // only the generic live-wallpaper chooser.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    ComponentName componentName = new ComponentName(packageName, "com.belrinex.cleanmaster.wallpaper.VideoWallpaperService");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName);
                } else {
                    intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // on OPPO devices the second matching activity is used
                if (isOppoDevice()) {
                    // When at least two activities match, the intent is pinned to the second one
                    // in the resolved list.
                    List<ResolveInfo> resolves = AppContextHolder.getAppContext().getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolves.size() > 1) {
                        ResolveInfo resolve = resolves.get(1);
                        intent.setClassName(resolve.activityInfo.packageName, resolve.activityInfo.name);
                    }
                }
                reportEvent("start_real");
                // NEW_TASK is required because the start comes from the application context, not
                // from an activity.
                AppContextHolder.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When the wallpaper is already active, only the event is reported.
            reportEvent("startLiveWallpaper_running");
        }
    }

    private static boolean isOppoDevice() {
        // Null brand or manufacturer values become empty, and lower-casing makes the "oppo" match
        // case-insensitive.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return brand.contains("oppo") || manufacturer.contains("oppo");
    }

    public static void loadBitmap(final boolean preview, final BitmapCallback callback) {
        // A null result is stored but never counts as a cache hit, so a failed load is retried on
        // the next call.
        if (!preview && systemBitmap != null) {
            previewBitmap = null;
            if (callback != null) {
                callback.onResult(systemBitmap);
            }
            return;
        }
        if (preview && previewBitmap != null) {
            if (callback != null) {
                callback.onResult(previewBitmap);
            }
            return;
        }
        // doInBackground runs off the main thread and onPostExecute on it. Two overlapping calls
        // both decode, and the one that finishes last sets the cache.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    long start = System.currentTimeMillis();
                    Bitmap preBitmap = null;
                    if (preview) {
                        preBitmap = BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.drawable.wallpaper_preview_bg);
                    } else {
                        preBitmap = getCurrentWallpaperBitmap();
                    }
                    if (preBitmap != null) {
                        Point point = new Point();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ((WindowManager) AppContextHolder.getAppContext().getSystemService("window")).getDefaultDisplay().getRealSize(point);
                        } else {
                            ((WindowManager) AppContextHolder.getAppContext().getSystemService("window")).getDefaultDisplay().getSize(point);
                        }
                        // Scales and centre-crops to the full display size, including system bars
                        // where getRealSize is available.
                        preBitmap = ThumbnailUtils.extractThumbnail(preBitmap, point.x, point.y);
                    }
                    if (Logger.isDebug()) {
                        Log.d("WallpaperUtils", " preBitmap : ok:   "+ preBitmap+" " + (System.currentTimeMillis() - start));
                    }
                    return preBitmap;
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any failure yields null, which is still cached and handed to the callback.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (preview) {
                    previewBitmap = bitmap;
                } else {
                    systemBitmap = bitmap;
                }
                if (callback != null) {
                    callback.onResult(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Each call sends one event with a single "action" entry.
     */
    public static void reportEvent(String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        QHStatAgent.onEvent(AppContextHolder.getAppContext(), "wall_setting", map);
    }

    public interface BitmapCallback {
        public void onResult(Bitmap bitmap);
    }

}
