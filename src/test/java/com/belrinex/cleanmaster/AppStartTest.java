/*
 * Checks, under Robolectric with the process name shadowed to the main process, what the app's
 * start leaves behind and how the launcher and the plugin init helper behave. Tests that install a
 * plugin uninstall it in a finally block, and tests that count stat events clear QHStatAgent
 * first, since both are shared across tests.
 */
package com.belrinex.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import com.belrinex.cleanmaster.wallpaper.WallpaperPresetReceiver;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.PrefUtils;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start, the launcher and the plugin init. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowApp.class, ShadowApp.ShadowProcessChecker.class},
        instrumentedPackages = {"com.belrinex.cleanmaster", "watermelon_10809.ProcessChecker"})
public class AppStartTest {
    private static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";
    private static final String SPLASH = "com.belrinex.cleanmaster.plugin.clean.ui.SplashActivity";
    private static final String MANAGER = "com.qihoo.appstore.plugin.manager";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainProcessStartRegistersHostServicesAndReceivers() throws Exception {
        // Each name becomes a descriptor by the shared prefix plus "I", so "StatWrapper" gives
        // "com.belrinex.cleanmaster.plugin.clean.export.IStatWrapper"; the name is the assertion
        // message when the host has no binder for it.
        for (String name : new String[]{"HostInfoBinder", "SharePrefWrapper", "PermissionBinder", "StatWrapper",
                "RequestWrapper", "NetStatusWrapper", "PluginWrapper", "CallHandlerBinder"}) {
            assertNotNull(name, RePlugin.fetchBinder(RePlugin.HOST, "com.belrinex.cleanmaster.plugin.clean.export.I" + name));
        }
        boolean preset = false;
        // Or-ing over all registered receivers passes if any one is a WallpaperPresetReceiver
        // whose filter has the action, whatever the order.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            preset |= w.broadcastReceiver instanceof WallpaperPresetReceiver && w.intentFilter.hasAction("Wallpaper_preset");
        }
        assertTrue(preset);
        assertTrue(PrefUtils.getBoolean("privacy_agreement", app, "KEY_AGREEMENT_HAS_SHOWED", false));
        assertEquals("watermelon_default", lastOfKind("init").map.get("channel"));
        assertNotNull(lastOfKind("survival"));
        boolean virtualDisplay = false;
        for (Display d : app.getSystemService(DisplayManager.class).getDisplays()) {
            virtualDisplay |= "virtual_display_other".equals(d.getName());
        }
        assertTrue(virtualDisplay);
        // Waiting for init and then idling the main looper lets any toast posted during init be
        // shown before the check below.
        waitUntil(() -> PluginInitHelper.getInstance().isInitialized());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the stats SDKs start with all they need", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherOpensThePluginSplashAndFinishes() throws Exception {
        RePlugin.install(CLEAN, 1, app).addActivity(SPLASH);
        try {
            // setup drives MainActivity through create, start and resume; waitUntil then polls
            // until it finishes on its own.
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> c.get().isFinishing());
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(SPLASH, opened.getComponent().getClassName());
            assertTrue(opened.getBooleanExtra("launchFromLauncher", false));
        } finally {
            RePlugin.uninstall(CLEAN);
        }
    }

    @Test
    public void launcherGivesUpAfterFourTries() throws Exception {
        // The clean plugin is not installed here; clearing after init leaves only the launcher's
        // own events.
        waitUntil(() -> PluginInitHelper.getInstance().isInitialized());
        QHStatAgent.clear();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Looper time is advanced in two steps: at 2000 ms the launcher is still trying and has
        // reported no failure, and by 3000 ms it has finished with a max_retry report and opened
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(c.get().isFinishing());
        assertEquals(null, QHStatAgent.lastEvent("load_plugin_failed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(c.get().isFinishing());
        assertEquals("max_retry", QHStatAgent.lastEvent("load_plugin_failed").map.get("action"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pluginInitDeliversStartThenEndOnMainAndReportsMissingCleanPlugin() throws Exception {
        RePlugin.install(MANAGER, 1, app);
        try {
            QHStatAgent.clear();
            // The baseline is taken before start, since services started by earlier tests stay in
            // the list; init must add one, the manager's UpdateService.
            int started = PluginServiceClient.getStartedServices().size();
            // A fresh instance keeps the shared helper, already initialized by the app's start,
            // out of the count.
            PluginInitHelper helper = freshHelper();
            List<String> events = new ArrayList<>();
            // Each event is stored as its name followed by whether it arrived on the main looper,
            // e.g. "EVENT_INIT_STARTtrue".
            helper.addListener(e -> events.add(e.getEventName() + (Looper.myLooper() == Looper.getMainLooper())));
            helper.start(app);
            // The second start must add no events: exactly one start and one end are expected.
            helper.start(app);
            waitUntil(() -> events.size() == 2);
            assertEquals("[EVENT_INIT_STARTtrue, EVENT_INIT_ENDtrue]", events.toString());
            assertTrue(helper.isInitialized());
            assertEquals("asyncload", QHStatAgent.lastEvent("load_plugin_failed").map.get("action"));
            List<Intent> services = PluginServiceClient.getStartedServices();
            assertEquals(started + 1, services.size());
            assertEquals("com.qihoo.appstore.plugin.manager.service.UpdateService",
                    services.get(services.size() - 1).getComponent().getClassName());
        } finally {
            RePlugin.uninstall(MANAGER);
        }
    }

    @Test
    public void pluginInitReportsNothingWhenTheCleanPluginLoads() throws Exception {
        RePlugin.install(CLEAN, 1, app);
        try {
            QHStatAgent.clear();
            PluginInitHelper helper = freshHelper();
            helper.start(app);
            waitUntil(helper::isInitialized);
            assertEquals(null, QHStatAgent.lastEvent("load_plugin_failed"));
        } finally {
            RePlugin.uninstall(CLEAN);
        }
    }

    // Scans every recorded event in order and keeps the last of the given kind, so it returns the
    // newest such record, or null when there is none.
    private static QHStatAgent.Record lastOfKind(String kind) {
        QHStatAgent.Record last = null;
        for (QHStatAgent.Record r : QHStatAgent.events()) {
            if (kind.equals(r.kind)) {
                last = r;
            }
        }
        return last;
    }

    // Calls the private constructor by reflection to get an instance with no state from earlier
    // starts.
    private static PluginInitHelper freshHelper() throws Exception {
        Constructor<PluginInitHelper> c = PluginInitHelper.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    interface Condition {
        boolean holds();
    }

    // Polls up to 200 times, sleeping 20 ms and idling the main looper each round so tasks posted
    // there run between checks; that is at least 4 seconds before the final assertion fails the
    // test.
    static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }
}
