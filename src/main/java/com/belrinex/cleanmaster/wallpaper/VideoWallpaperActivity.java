package com.belrinex.cleanmaster.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;

public class VideoWallpaperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RePlugin.startActivity(VideoWallpaperActivity.this,
                new Intent(), "com.belrinex.cleanmaster.plugin.clean",
                "com.belrinex.plugin.weather.wallpaper.VideoWallpaperActivity");
        finish();
    }
}
