/*
 * Reacts to a broadcast with the action "Wallpaper_preset". It reports an event, loads the preview
 * wallpaper bitmap (from the cache or decoded in the background), and then asks WallpaperUtils to
 * open the live-wallpaper setting screen.
 */
package com.belrinex.cleanmaster.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class WallpaperPresetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(), "Wallpaper_preset")) {
            return;
        }
        WallpaperUtils.reportEvent("receive_start");
        // startLiveWallpaper runs only after the bitmap load calls back: at once on a cache hit,
        // otherwise on the main thread after decoding.
        WallpaperUtils.loadBitmap(true, new WallpaperUtils.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                onPresetBitmap(bitmap);
            }
        });
    }

    private static void onPresetBitmap(Bitmap bitmap) {
        WallpaperUtils.startLiveWallpaper();
    }

}
