/*
 * Exercises VideoWallpaperService's engine end to end. attach() binds the service through
 * IWallpaperService, keeps the engine wrapper handed to the connection, and idles the main looper
 * so the first surface pass draws. setUp gives each test a 40 x 60 device wallpaper and a cached
 * icon file. It also puts forecast data in the WeatherData binder, installed as the clean plugin's
 * wallpaper_weather_data, and reports a running task of this app. Drawing is read back from
 * Robolectric's recording canvas: frames() counts wallpaper bitmaps, texts() joins the drawn text,
 * and reported() looks for wall_setting actions. tearDown restores the default time zone and
 * uninstalls the plugin.
 */
package com.belrinex.cleanmaster.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.belrinex.cleanmaster.ShadowApp;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.replugin.RePlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import watermelon_10809.AppWidgetBinder;
import watermelon_10809.NotifyCallback;

/**
 * The system attaches an engine of VideoWallpaperService (real WallpaperService binder path, Robolectric
 * surface with its recording canvas); the clean plugin plays its wallpaper_weather_data binder.
 * Robolectric's default screen is 320x470 at density 1: the rain card is 170 px high, so the weather icon (72 px)
 * is drawn at x 0..72, y 470-170-120-72 = 108..180.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowApp.class, ShadowApp.ShadowProcessChecker.class, VideoWallpaperServiceTest.ShadowWallpaperManager.class},
        instrumentedPackages = {"com.belrinex.cleanmaster", "watermelon_10809.ProcessChecker"})
public class VideoWallpaperServiceTest {
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";
    // Registered as a plugin activity in setUp; a tap on the weather icon must start it.
    static final String PLUGIN_MAIN = "com.belrinex.cleanmaster.plugin.clean.ui.MainActivity";

    /**
     * The device's wallpaper manager holding a bitmap wallpaper. Replaces Robolectric's own shadow, which cannot
     * load on API 35 (its methods name android.app.wallpaper.WallpaperDescription, absent there).
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaperManager {
        /**
         * Set fresh in setUp, and getDrawable wraps it anew on each call. Its 40 x 60 size is what
         * frames() searches the canvas description for.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void __constructor__(android.app.IWallpaperManager service, Context context, Handler handler) {
        }

        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(wallpaper);
        }

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            // The platform returns null when the current wallpaper is a static image, which
            // matches the bitmap above.
            return null;
        }
    }

    /** The plugin's weather binder: answers each start() with its data. */
    static class WeatherData extends AppWidgetBinder.Stub {
        /**
         * One Bundle is reused for every answer, so tests can change it before attach.
         */
        final Bundle data = new Bundle();
        NotifyCallback callback;
        int starts;

        /**
         * Answers at once through the registered callback, so the engine must register before it
         * starts. starts counts the requests the tests compare.
         */
        @Override public void start() throws android.os.RemoteException { starts++; callback.onNotify(data); }
        @Override public void stop() { }
        @Override public void registerCallback(NotifyCallback c) { callback = c; }
        /**
         * Clearing the callback here lets a test see that the engine unregistered.
         */
        @Override public void unregisterCallback(NotifyCallback c) { callback = null; }
        @Override public IBinder asBinder() { return this; }
    }

    Application app;
    WeatherData weather = new WeatherData();
    // Saved so the time-tick test can shift the default zone and tearDown can put it back.
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QHStatAgent.clear();
        // These static bitmaps outlive a single test, so they are reset to null before each one.
        WallpaperUtils.previewBitmap = null;
        WallpaperUtils.systemBitmap = null;
        ShadowWallpaperManager.wallpaper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // A blank 30 x 30 PNG written with ImageIO gives the icon URL a real file to load.
        File icon = new File(app.getCacheDir(), "sun.png");
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB), "png", icon);
        weather.data.putString("current_weather_url", "file://" + icon.getAbsolutePath());
        // Stored as a Serializable ArrayList of doubles. It holds positive values, which the
        // zeros-only test shows are needed for a rain card.
        weather.data.putSerializable("forecast_data", new ArrayList<>(Arrays.asList(0.0, 0.3, 0.5)));
        weather.data.putString("forecast_desc", "Rain in 20 minutes");
        RePlugin.install(CLEAN, 1, app).addBinder("wallpaper_weather_data", weather).addActivity(PLUGIN_MAIN);
        // this app's task is running, so the engine listens to time ticks
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, "com.belrinex.cleanmaster.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        RePlugin.uninstall(CLEAN);
    }

    /**
     * The system binds the wallpaper service and attaches an engine with its surface. Robolectric's display has no
     * committed ON state, so the engine is visible only in the framework's surface-creation pass (visible, then
     * invisible): that is where it draws.
     */
    IWallpaperEngine attach(boolean preview) throws Exception {
        VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);
        // A one-element array lets the anonymous connection pass the engine out; it stays null if
        // attachEngine is never called.
        IWallpaperEngine[] engine = new IWallpaperEngine[1];
        // The attach arguments include the preview flag, a 320 x 470 size matching the default
        // screen, empty padding and the system-wallpaper flag.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(
                new IWallpaperConnection.Stub() {
                    @Override public void attachEngine(IWallpaperEngine e, int displayId) { engine[0] = e; }
                    @Override public void engineShown(IWallpaperEngine e) { }
                    @Override public android.os.ParcelFileDescriptor setWallpaper(String name) { return null; }
                    @Override public void onWallpaperColorsChanged(android.app.WallpaperColors c, int displayId) { }
                    @Override public void onLocalWallpaperColorsChanged(android.graphics.RectF area,
                            android.app.WallpaperColors c, int displayId) { }
                }, new Binder(), 2013, preview, 320, 470, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
        shadowOf(Looper.getMainLooper()).idle();
        return engine[0];
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Makes up to 100 rounds, each sleeping 20 ms of real time and moving the looper clock on
        // 500 ms, so work on other threads such as the icon load can finish. On timeout it returns
        // quietly and leaves the following assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** What the engine drew on its surface so far. */
    static ShadowLegacyCanvas surface(IWallpaperEngine wrapper) {
        // mEngine is the wrapper's private engine field. The tests rely on the canvas returned by
        // lockCanvas carrying the history of earlier draws on that surface.
        WallpaperService.Engine engine = ReflectionHelpers.getField(wrapper, "mEngine");
        Canvas canvas = engine.getSurfaceHolder().lockCanvas();
        engine.getSurfaceHolder().unlockCanvasAndPost(canvas);
        return Shadow.extract(canvas);
    }

    static String texts(IWallpaperEngine wrapper) {
        ShadowLegacyCanvas canvas = surface(wrapper);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Each text is followed by a bar, so a contains check with a trailing bar matches a
            // whole drawn string, and no text at all gives an empty string.
            sb.append(canvas.getDrawnTextEvent(i).text).append('|');
        }
        return sb.toString();
    }

    static boolean reported(String action) {
        for (QHStatAgent.Record r : QHStatAgent.events()) {
            if ("wall_setting".equals(r.id) && action.equals(r.map.get("action"))) {
                return true;
            }
        }
        return false;
    }

    static void tap(IWallpaperEngine wrapper, float x, float y) throws Exception {
        // A down and an up at the same point with no movement, followed by an idle so any click
        // handling posted to the main looper runs.
        wrapper.dispatchPointer(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchPointer(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frames drawn: each starts with the device wallpaper (scaled from 40 x 60). */
    static int frames(IWallpaperEngine wrapper) {
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one is how many
        // times the 40 x 60 bitmap appears. For example, three draws give four pieces and the
        // result 3.
        return surface(wrapper).getDescription().split("Bitmap \\(40 x 60\\)", -1).length - 1;
    }

    @Test
    public void wallpaperDrawsWallpaperWeatherIconAndRainCard() throws Exception {
        IWallpaperEngine wrapper = attach(false);
        // frames: the wallpaper, then with the weather data, then with the icon (Glide)
        await(() -> frames(wrapper) == 3);
        assertTrue(reported("engine_draw_wallpaper"));
        // All three frames come from a single weather request.
        assertEquals(1, weather.starts);
        // the rain card: the forecast text over the chart with its labels
        String texts = texts(wrapper);
        assertTrue(texts, texts.contains("Rain in 20 minutes|") && texts.contains("现在|"));
        // Taps the icon's centre: 36 is half of 72, and 144 is the middle of 108..180.
        tap(wrapper, 36, 144);
        assertEquals(new ComponentName(CLEAN, PLUGIN_MAIN), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void previewDrawsCalendarCardWithoutWeather() throws Exception {
        IWallpaperEngine wrapper = attach(true);
        // Waits for any text, then runs 5 more seconds of looper time so that delayed preview work
        // and its reports are done.
        await(() -> surface(wrapper).getTextHistoryCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(surface(wrapper).getDescription().contains("drawable/wallpaper_preview_bg"));
        Calendar now = Calendar.getInstance();
        String texts = texts(wrapper);
        // Calendar's MONTH is zero-based, hence the plus one before the month character.
        assertTrue(texts, texts.startsWith("星期") && texts.contains("|" + (now.get(Calendar.MONTH) + 1) + "月"));
        assertTrue(reported("engine_onCreate_preview") && reported("engine_draw_preview"));
        assertEquals(0, weather.starts);

        // drawn again, as each redraw draws it: both frames stay yellow
        CalendarDrawable card = new CalendarDrawable();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        card.draw(canvas);
        card.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Four rects in two draws means two per draw, and each must still carry yellow paint the
        // second time round.
        assertEquals(4, drawn.getRectPaintHistoryCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(Color.YELLOW, drawn.getDrawnRect(i).paint.getColor());
        }
    }

    @Test
    public void anUpdateArrivingAfterTheSurfaceIsGoneDrawsNothing() throws Exception {
        IWallpaperEngine wrapper = attach(false);
        await(() -> frames(wrapper) == 3);
        // Taken before destroy, because the engine is expected to unregister on destroy, which
        // nulls weather.callback.
        NotifyCallback onItsWay = weather.callback;
        wrapper.destroy();   // the wallpaper is taken down: its surface is released
        shadowOf(Looper.getMainLooper()).idle();
        // Data delivered after the surface is released must not draw or throw.
        onItsWay.onNotify(weather.data);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(weather.callback);
    }

    @Test
    public void noPositiveForecastValueDrawsNoRainCard() throws Exception {
        // Replaces setUp's forecast before attach. The engine still asks for weather once but must
        // draw no text at all.
        weather.data.putSerializable("forecast_data", new ArrayList<>(Arrays.asList(0.0, 0.0)));
        IWallpaperEngine wrapper = attach(false);
        await(() -> weather.starts > 0);
        assertEquals(1, weather.starts);
        assertEquals("", texts(wrapper));
    }

    @Test
    public void visibleAgainAfterDrawingReturns() throws Exception {
        IWallpaperEngine wrapper = attach(false);
        await(() -> weather.starts > 0);
        WallpaperService.Engine engine = ReflectionHelpers.getField(wrapper, "mEngine");
        // Called directly, since the display never reports a visible state on its own. Becoming
        // visible after a first draw must report engine_draw_return without a second weather
        // request.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reported("engine_draw_return"));
        assertEquals(1, weather.starts);
    }

    @Test
    public void tapOutsideTheIconOpensNothing() throws Exception {
        IWallpaperEngine wrapper = attach(false);
        await(() -> frames(wrapper) == 3);
        tap(wrapper, 36, 240);   // below the icon, in the screen's lower half
        tap(wrapper, 150, 144);  // beside the icon
        // Neither tap falls inside the icon's 72 px square, so nothing may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void timeTickAsksForWeatherOnTheHalfHourOnly() throws Exception {
        IWallpaperEngine wrapper = attach(false);
        await(() -> weather.starts > 0);
        // Milliseconds since the last half hour of UTC time, from 0 to 1,799,999.
        long sinceHalfHour = Instant.now().toEpochMilli() % 1_800_000;
        // The offset puts local time 15 minutes past a half hour. For example, 600,000 ms since
        // the half hour gives an offset of 2,100,000, and 600,000 plus 2,100,000 is 2,700,000,
        // which is 900,000 ms, or 15 minutes, into a half hour. That tick must not ask for
        // weather.
        TimeZone.setDefault(new SimpleTimeZone((int) (1_800_000 - sinceHalfHour + 900_000), "quarter"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, weather.starts);
        // With 5,000 instead of 900,000, local time is five seconds past a half hour, so this tick
        // must bring the second request.
        TimeZone.setDefault(new SimpleTimeZone((int) (1_800_000 - sinceHalfHour + 5_000), "half"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, weather.starts);
    }
}
