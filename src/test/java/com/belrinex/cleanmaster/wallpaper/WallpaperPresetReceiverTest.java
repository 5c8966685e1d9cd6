/*
 * Robolectric tests that send the "Wallpaper_preset" broadcast and check the activity started in
 * response. The first test checks an implicit live-wallpaper change intent naming this app's
 * VideoWallpaperService, a preview bitmap sized to the real display, and the ordered
 * "wall_setting" stat events. The second test checks that, with the manufacturer set to OPPO and
 * two chooser activities registered, the second one is targeted explicitly. setUp clears the
 * recorded stats and the static preview bitmap so each test sees only its own results, and
 * preset() polls until an activity has started.
 */
package com.belrinex.cleanmaster.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;

import com.belrinex.cleanmaster.ShadowApp;
import com.qihoo.sdk.report.QHStatAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Wallpaper_preset broadcast, received by the receiver App registers in its main process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowApp.class, ShadowApp.ShadowProcessChecker.class, VideoWallpaperServiceTest.ShadowWallpaperManager.class},
        instrumentedPackages = {"com.belrinex.cleanmaster", "watermelon_10809.ProcessChecker"})
public class WallpaperPresetReceiverTest {
    // The standard live-wallpaper change action; both tests compare the started intent's action to
    // it, and the OPPO test registers its fake choosers for it.
    static final String CHANGE = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Recorded stat events would otherwise carry over between tests and break the exact event
        // list checked below.
        QHStatAgent.clear();
        // previewBitmap is static and outlives a test, so a value left by an earlier test could
        // hide a receiver that never set it.
        WallpaperUtils.previewBitmap = null;
    }

    /** Sends the broadcast and returns the activity it opened. */
    Intent preset() throws InterruptedException {
        app.sendBroadcast(new Intent("Wallpaper_preset"));
        Intent opened = null;
        // Bounded polling of 100 tries at 20 ms each, about 2 s; if nothing starts it returns null
        // and the caller fails on the null intent.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            // Runs the tasks posted to the main looper before checking whether an activity was
            // started.
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        return opened;
    }

    @Test
    public void presetOpensTheChooserForThisWallpaper() throws Exception {
        Intent opened = preset();
        assertEquals(CHANGE, opened.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                opened.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // With no component the intent stays implicit, so the system resolves the chooser; the
        // OPPO test expects the opposite.
        assertNull(opened.getComponent());
        // Masks out the other flags, because only FLAG_ACTIVITY_NEW_TASK must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // the preview bitmap, scaled to the display
        Point size = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        Bitmap preview = WallpaperUtils.previewBitmap;
        assertEquals(size, new Point(preview.getWidth(), preview.getHeight()));
        List<String> steps = new ArrayList<>();
        // Only "wall_setting" events count, and their "action" values must appear in exactly this
        // order.
        for (QHStatAgent.Record r : QHStatAgent.events()) {
            if ("wall_setting".equals(r.id)) {
                steps.add(r.map.get("action"));
            }
        }
        assertEquals(Arrays.asList("receive_start", "startLiveWallpaper", "start_real"), steps);
    }

    @Test
    public void onOppoTheSecondMatchingChooserOpens() throws Exception {
        for (String name : new String[]{"FirstChooser", "SecondChooser"}) {
            // Two resolve infos are registered for the bare CHANGE intent, FirstChooser before
            // SecondChooser, so the test can tell which position the receiver picks.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.oppo.wallpaper";
            info.activityInfo.name = "com.oppo.wallpaper." + name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(CHANGE), info);
        }
        // Build.MANUFACTURER is a static field that persists across tests, so it is saved here and
        // restored in the finally block.
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        try {
            Intent opened = preset();
            // The second registered chooser, not the first, must be set as the explicit component.
            assertEquals(new ComponentName("com.oppo.wallpaper", "com.oppo.wallpaper.SecondChooser"), opened.getComponent());
            assertEquals(CHANGE, opened.getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }
}
