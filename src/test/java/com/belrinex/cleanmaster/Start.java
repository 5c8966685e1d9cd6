/*
 * Runs the Launch test through JUnit from a plain main method, passing the plugin choice to it by
 * a system property, and exits with 0 when it passes and 1 otherwise. Launch prints the
 * application class, the plugin's install state, every display and whether each of the eight host
 * binder services is registered, then drives MainActivity until it finishes and prints the screen
 * it opened and every reported stat event.
 */
package com.belrinex.cleanmaster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.replugin.RePlugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start: App in its host (Robolectric) as a device starts it, then the launcher, printing what
 * the app did. The clean plugin is installed in the plugin-framework stand-in first, as a device
 * would have it; with the argument "no-plugin" it is not, and the launcher gives up.
 * <p>
 * mvn -q test-compile exec:java -Drobolectric.usePreinstrumentedJars=false -Dexec.classpathScope=test
 * -Dexec.mainClass=com.belrinex.cleanmaster.Start [-Dexec.arguments=no-plugin]
 */
public class Start {
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";
    static final String SPLASH = "com.belrinex.cleanmaster.plugin.clean.ui.SplashActivity";

    public static void main(String[] args) {
        // The property is "true" unless the first argument is exactly "no-plugin"; DeviceApp reads
        // it back with Boolean.getBoolean in the same JVM under the Robolectric runner.
        System.setProperty("start.withPlugin", String.valueOf(!(args.length > 0 && "no-plugin".equals(args[0]))));
        // Running Launch through JUnitCore lets the Robolectric runner build the Android
        // environment and DeviceApp before start is called.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** App as the device holds it: the clean plugin is installed before the app starts. */
    public static class DeviceApp extends App {
        @Override
        protected void attachBaseContext(Context base) {
            // The install comes before super.attachBaseContext, so anything App does while
            // attaching already finds the plugin with its splash activity.
            if (Boolean.getBoolean("start.withPlugin")) {
                RePlugin.install(CLEAN, 1, base).addActivity(SPLASH);
            }
            super.attachBaseContext(base);
        }
    }

    /**
     * DeviceApp replaces the manifest's application here, so the optional install happens as part
     * of the app's own start.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = DeviceApp.class, shadows = {ShadowApp.class, ShadowApp.ShadowProcessChecker.class},
            instrumentedPackages = {"com.belrinex.cleanmaster", "watermelon_10809.ProcessChecker"})
    public static class Launch {
        @Test
        public void start() throws Exception {
            Class<?> app = RuntimeEnvironment.getApplication().getClass();
            System.out.println("App started: " + app.getName() + ", a " + app.getSuperclass().getName());
            System.out.println("Plugin installed: " + CLEAN + " = " + RePlugin.isPluginInstalled(CLEAN));
            for (Display d : RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class).getDisplays()) {
                System.out.println("Display: " + d.getName());
            }
            for (String d : new String[]{"HostInfoBinder", "SharePrefWrapper", "PermissionBinder", "StatWrapper",
                    "RequestWrapper", "NetStatusWrapper", "PluginWrapper", "CallHandlerBinder"}) {
                String descriptor = "com.belrinex.cleanmaster.plugin.clean.export.I" + d;
                System.out.println("Host binder service " + descriptor + ": "
                        + (RePlugin.fetchBinder(RePlugin.HOST, descriptor) != null ? "registered" : "missing"));
            }
            ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
            // Each round sleeps 50 ms of real time for background work, then advances the main
            // looper by 1000 ms of clock time, so the launcher gets at most 100 rounds, or 100
            // seconds of looper time, to finish.
            for (int i = 0; i < 100 && !launcher.get().isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
            }
            // Null means the launcher started no activity, which is printed as none.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("Launcher finished: " + launcher.get().isFinishing());
            System.out.println("Plugin screen opened: " + (opened == null ? "none" : opened.getComponent().flattenToShortString()));
            for (QHStatAgent.Record r : QHStatAgent.events()) {
                System.out.println("Reported: " + r);
            }
        }
    }
}
