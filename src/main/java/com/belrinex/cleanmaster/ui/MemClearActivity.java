package com.belrinex.cleanmaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import watermelon_10809.CleanPluginLoader;
import watermelon_10809.PluginCleanDefault;

public class MemClearActivity extends Activity {
    private static final String TAG = "MemClearActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            PluginCleanDefault service = CleanPluginLoader.getCleanService();
            if (service != null) {
                service.startClean();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to startQuickMemeoryCleanDialog!", e);
        }

        finish();
    }
}
