/*
 * Launcher screen that forwards to the clean plugin's SplashActivity. If PluginInitHelper has
 * already finished it launches right away; otherwise it starts loading and waits for
 * EVENT_INIT_END, which arrives on the main thread. SplashRunnable holds the activity only weakly
 * and retries the launch once a second on a shared main-thread handler. It finishes the activity
 * once the launch succeeds or after the fourth failed attempt, and it reports the give-up as well.
 */
package com.belrinex.cleanmaster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.Logger;
import com.qihoo360.replugin.RePlugin;
import com.weather.watermelon.R;

import java.lang.ref.WeakReference;
import java.util.Map;

import watermelon_10809.ActivityRegistry;
import watermelon_10809.CompactMap;

public class MainActivity extends Activity implements PluginInitHelper.PluginEventListener {

    private SplashRunnable splashTask;
    private static boolean isFirstRun = true;

    /**
     * Static and bound to the main looper, so retries always run on the UI thread whichever thread
     * first called run.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.register(this);
        // Created before prepareStart because startSplash may run it at once when loading has
        // already finished.
        splashTask = new SplashRunnable(this);
        setContentView(R.layout.activity_main);
        prepareStart();
    }

    private void prepareStart() {
        if (Logger.isDebug()) {
            Logger.debug("MainActivity", "prepare: []");
        }
        if (PluginInitHelper.getInstance().isInitialized()) {
            startSplash();
        } else {
            // start posts its events to the main handler, and this method runs on the main thread.
            // The listener added on the next line is therefore in place before EVENT_INIT_END can
            // be delivered.
            PluginInitHelper.getInstance().start(this);
            PluginInitHelper.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener set belongs to a process-wide singleton, so dropping this activity here
        // stops later events from reaching a destroyed screen.
        PluginInitHelper.getInstance().removeListener(this);
    }

    /**
     * 启动插件开屏页，失败时每秒重试，超过3次后放弃
     */
    private static class SplashRunnable implements Runnable {

        private WeakReference<Activity> activityRef;
        private int retryCount = 0;

        SplashRunnable(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Logger.debug("Init", "host start clean splash start");
            final Activity activity = activityRef.get();
            // A cleared reference or a finishing activity stops the retry chain, because nothing
            // reposts after this return.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Passes the launching intent's skipIdiomAnswer flag on to the plugin splash,
            // defaulting to false.
            boolean skipIdiom = activity.getIntent().getBooleanExtra("skipIdiomAnswer", false);
            Logger.info("MainActivity", "run: 是否跳转到答题tab" + skipIdiom);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.belrinex.cleanmaster.plugin.clean", "com.belrinex.cleanmaster.plugin.clean.ui.SplashActivity"));
            intent.putExtra("launchFromLauncher", true);
            intent.putExtra("skipIdiomAnswer", skipIdiom);
            boolean result = RePlugin.startActivity(activity, intent, "com.belrinex.cleanmaster.plugin.clean",
                    "com.belrinex.cleanmaster.plugin.clean.ui.SplashActivity");
            Log.i("MAIN", "Plugin start result:" + result);
            if (result) {
                activity.finish();
            } else {
                // Counts failed launches: failures one to three each schedule a retry, and the
                // fourth failure pushes the count to 4, which is above 3, so it reports max_retry
                // and stops after four attempts in all.
                if (++retryCount > 3) {
                    Map<String, String> params = new CompactMap<>(2);
                    params.put("action", "max_retry");
                    QHStatAgent.onEvent(activity, "load_plugin_failed", params);
                    activity.finish();
                    return;
                }
                // Reposts the same instance, so retryCount carries over between attempts.
                mainHandler.postDelayed(this, 1000);
            }
            Logger.debug("Init", "host start clean splash end");
        }
    }

    /**
     * 启动开屏
     */
    private boolean startSplash() {
        // Runs synchronously on the calling thread; the listener path reaches here on the main
        // thread.
        splashTask.run();
        return true;
    }

    @Override
    public void onPluginEvent(PluginInitHelper.InitEvent event) {
        if (Logger.isDebug()) {
            Logger.debug("MainActivity", "onEvent: [event]" + event.getEventName());
        }
        // EVENT_INIT_START is ignored; only the end event launches the splash.
        if ("EVENT_INIT_END".equals(event.getEventName())) {
            startSplash();
        }
    }
}
