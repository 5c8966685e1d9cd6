/*
 * Robolectric tests that drive the five weather widget providers the way the system does and read
 * the results back from the shadow widget host. place() takes the initialLayout from a provider's
 * appwidget-provider xml, binds an id and shows that layout. placeAndUpdate() installs a fake
 * plugin binder under CLEAN, then delivers APPWIDGET_UPDATE through deliver(), which gives each
 * broadcast to a fresh receiver instance; the provider must register its callback and start the
 * plugin. send() then pushes a Bundle through that callback, and the views are checked for text,
 * visibility, click listeners and icons. ShadowWidgetService makes provider-wide and partial
 * updates land on the bound widgets, and tearDown disables every type and uninstalls the plugin so
 * no state leaks between tests.
 */
package com.belrinex.cleanmaster.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo360.replugin.RePlugin;
import com.weather.watermelon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import watermelon_10809.AppWidgetBinder;
import watermelon_10809.LunarCalendar;
import watermelon_10809.NotifyCallback;

/**
 * The five weather widgets as the system drives them: placed from their appwidget-provider xml, the
 * manifest receiver resolved and handed each broadcast (a new instance each time, as on a device),
 * fed by a plugin that exports widget_data_4_x_y; the views are read back from the widget host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherWidgetsTest.ShadowWidgetService.class)
public class WeatherWidgetsTest {
    /**
     * Plugin name used to install the fake binder and to uninstall it again in tearDown and in the
     * looping tests.
     */
    static final String CLEAN = "com.belrinex.cleanmaster.plugin.clean";

    /** The system side of updateAppWidget(provider, views): every widget bound to the provider gets the views. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends a provider-wide update to every id bound to that provider, so views updated by
            // component are the ones getViewFor returns.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** A partial update is applied over what each widget shows. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                // Applies the RemoteViews actions onto the view each widget already shows, so a
                // partial update changes fields in place instead of replacing the layout.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /** The plugin's widget data binder. */
    static class WidgetPlugin extends AppWidgetBinder.Stub {
        /**
         * Records the order of binder calls; the tests compare it to exact lists such as register,
         * start, stop.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set when the provider registers; send() calls it, so send() before placeAndUpdate would
         * fail on null.
         */
        NotifyCallback callback;

        @Override public void start() { calls.add("start"); }
        @Override public void stop() { calls.add("stop"); }
        @Override public void registerCallback(NotifyCallback cb) { calls.add("register"); callback = cb; }
        @Override public void unregisterCallback(NotifyCallback cb) { calls.add("unregister"); }
        /**
         * Returns itself, so the stub serves as its own binder.
         */
        @Override public IBinder asBinder() { return this; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private AppWidgetManager awm;
    private WidgetPlugin plugin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        // A fresh plugin for each test, so its call list starts empty.
        plugin = new WidgetPlugin();
    }

    /** The widgets are removed: each type is disabled, as a new process would find them. */
    @After
    public void tearDown() throws Exception {
        // Disabling each of the five types resets any per-type state, such as the pinned widget
        // count, before the next test.
        for (Class<?> t : new Class<?>[]{WeatherWidgetProvider.class, WeatherWidgetProvider_4_1_2.class,
                WeatherWidgetProvider_4_2_1.class, WeatherWidgetProvider_4_2_2.class, WeatherWidgetProvider_4_2_3.class}) {
            deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app, t)));
        }
        RePlugin.uninstall(CLEAN);
        // Clears Glide's state so image loads from one test do not reach the next.
        Glide.tearDown();
    }

    // ---- the system's part ----

    /** Resolves the manifest receiver for the intent, makes a new instance and hands it the intent. */
    private void deliver(Intent intent) throws Exception {
        // Takes the first manifest receiver matching the intent, so an intent that matches none
        // throws here; a new instance per broadcast means no receiver instance field survives
        // between deliveries.
        String name = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
        // Runs the main-thread work posted by onReceive before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places a widget: its provider info's initialLayout is shown under a bound id. */
    private ComponentName place(Class<?> provider, int id, int layout) throws Exception {
        ComponentName cn = new ComponentName(app, provider);
        XmlResourceParser xml = app.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips the document start and any other events up to the first element.
        while (xml.next() != XmlPullParser.START_TAG) { }
        assertEquals("appwidget-provider", xml.getName());
        // Checks that the caller's layout is the one the provider's xml declares as initialLayout,
        // so the widget starts as a real placement would.
        assertEquals(layout, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
        shadowOf(awm).bindAppWidgetId(id, cn);
        // Shows the initial layout under the bound id, which getViewFor later returns.
        awm.updateAppWidget(id, new RemoteViews(app.getPackageName(), layout));
        return cn;
    }

    /** Places the widget with the plugin installed, then the system's update: the callback is registered and the plugin started. */
    private View placeAndUpdate(Class<?> provider, int id, int layout, String binderName) throws Exception {
        // The binder is installed under its export name before the update, so the provider can
        // find it when it handles APPWIDGET_UPDATE.
        RePlugin.install(CLEAN, 1, app).addBinder(binderName, plugin);
        ComponentName cn = place(provider, id, layout);
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(cn)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Advances the clock by one second so delayed main-thread tasks run before the binder
        // calls are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("register", "start"), plugin.calls);
        assertNotNull(plugin.callback);
        View v = shadowOf(awm).getViewFor(id);
        // The tip text stays visible until plugin data is drawn; assertDrawn later expects it to
        // be gone.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tip_text).getVisibility());
        return v;
    }

    private void send(Bundle data) throws Exception {
        plugin.callback.onNotify(data);
        // Lets the redraw that the callback posts run before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String icon(int size) throws Exception {
        File f = tmp.newFile("icon" + size + ".png");
        // A blank square image whose width equals size, so assertIcons can tell which URL each
        // view loaded by its bitmap width.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", f);
        return "file://" + f.getAbsolutePath();
    }

    /** Full data; icon sizes: current 11, days 12..15, air quality 16. */
    private Bundle data() throws Exception {
        Bundle b = new Bundle();
        b.putString("location", "北京");
        b.putString("current_temperature", "8");
        b.putString("symbol", "°");
        b.putString("current_weather_name", "晴");
        b.putString("current_low_temperature", "3");
        b.putString("current_high_temperature", "12");
        b.putString("current_wind_name", "北风3级");
        b.putString("current_weather_url", icon(11));
        b.putString("air_quality", icon(16));
        String[] days = {"first", "second", "third", "fourth"};
        // For example, i = 0 gives the "first_day" keys a date of 周1, a low of 1, a high of 21 and
        // icon 12, and i = 3 gives 周4, 4, 24 and icon 15.
        for (int i = 0; i < days.length; i++) {
            b.putString(days[i] + "_day_date", "周" + (i + 1));
            b.putString(days[i] + "_day_low_temperature", "" + (i + 1));
            b.putString(days[i] + "_day_high_temperature", "" + (i + 21));
            b.putString(days[i] + "_day_weather_icon_url", icon(12 + i));
        }
        return b;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits (bounded) for Glide to put the icons into the views, then checks each view got its own icon. */
    private void assertIcons(View v, int[] viewIds, int[] sizes) throws Exception {
        int[] got = new int[viewIds.length];
        // Polls up to 300 times at 20 ms each, about 6 s, because Glide loads the images
        // asynchronously.
        for (int n = 0; n < 300; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (int i = 0; i < viewIds.length; i++) {
                Object d = ((ImageView) v.findViewById(viewIds[i])).getDrawable();
                // A view without a BitmapDrawable records -1, so an unloaded icon fails the final
                // comparison instead of passing by accident.
                got[i] = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
                all &= got[i] > 0;
            }
            if (all) break;
            Thread.sleep(20);
        }
        assertArrayEquals(sizes, got);
    }

    private static void assertDrawn(View v, int refreshId) {
        // Drawn means the placeholder tip is hidden and the refresh control is visible and
        // clickable.
        assertEquals(View.GONE, v.findViewById(R.id.tip_text).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(refreshId).getVisibility());
        assertTrue(v.findViewById(refreshId).hasOnClickListeners());
    }

    private static String lunarToday() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; of the returned parts, index 0 (the lunar
        // year) is not used, and indices 1 to 3 give the month, day and leap flag.
        int[] l = LunarCalendar.toLunarParts(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        return LunarCalendar.formatLunar(l[1], l[2], l[3]);
    }

    // ---- one test per widget ----

    @Test
    public void singleDayWidgetDrawsPluginData() throws Exception {
        // Each test uses its own widget id, so views from different tests cannot be confused.
        View v = placeAndUpdate(WeatherWidgetProvider.class, 11, R.layout.layout_appwidget_4_1_1, "widget_data_4_1_1");
        send(data());
        assertDrawn(v, R.id.widget_refresh);
        assertEquals("晴", text(v, R.id.widget_weather));
        // The low and high temperatures are joined by "~", then the wind text follows after a
        // space.
        assertEquals("3°~12° 北风3级", text(v, R.id.widget_wind));
        assertEquals("8°", text(v, R.id.widget_temperature));
        assertEquals("北京", text(v, R.id.widget_city));
        assertEquals(View.VISIBLE, v.findViewById(R.id.widget_date).getVisibility());
        assertIcons(v, new int[]{R.id.widget_weather_icon}, new int[]{11});
    }

    @Test
    public void fourDayWidgetDrawsPluginData() throws Exception {
        // Reads the same data() bundle as the other widget tests, but through this layout's own
        // view ids.
        View v = placeAndUpdate(WeatherWidgetProvider_4_1_2.class, 12, R.layout.layout_appwidget_4_1_2, "widget_data_4_1_2");
        send(data());
        assertDrawn(v, R.id.widget_refresh);
        assertEquals("北京", text(v, R.id.tv_location));
        assertEquals("3°/12°", text(v, R.id.tv_current_temperature_range));
        // All four forecast days appear in this layout, each with its date and a low/high range.
        assertEquals("周1 1°/21° 周2 2°/22° 周3 3°/23° 周4 4°/24°", text(v, R.id.tv_first_date) + " "
                + text(v, R.id.tv_first_temperature_range) + " " + text(v, R.id.tv_second_date) + " "
                + text(v, R.id.tv_second_temperature_range) + " " + text(v, R.id.tv_third_date) + " "
                + text(v, R.id.tv_third_temperature_range) + " " + text(v, R.id.tv_fourth_date) + " "
                + text(v, R.id.tv_fourth_temperature_range));
        assertIcons(v, new int[]{R.id.iv_current_weather_icon, R.id.iv_first_weather_icon, R.id.iv_second_weather_icon,
                R.id.iv_third_weather_icon, R.id.iv_fourth_weather_icon}, new int[]{11, 12, 13, 14, 15});
    }

    @Test
    public void threeDayWidgetDrawsPluginData() throws Exception {
        View v = placeAndUpdate(WeatherWidgetProvider_4_2_1.class, 21, R.layout.layout_appwidget_4_2_1, "widget_data_4_2_1");
        send(data());
        assertDrawn(v, R.id.iv_refresh);
        assertEquals("北京", text(v, R.id.tv_location));
        // The update time depends on the clock, so only its hour:minute shape and suffix are
        // checked; the text is passed as the failure message.
        assertTrue(text(v, R.id.tv_update_time), text(v, R.id.tv_update_time).matches("\\d{1,2}:\\d\\d发布"));
        assertEquals("8° 晴 3°~12°", text(v, R.id.tv_temperature) + " " + text(v, R.id.tv_weather_name) + " "
                + text(v, R.id.tv_temperature_range));
        // Only three forecast days appear in this layout, so the fourth day's data is not shown.
        assertEquals("周1 1°/21° 周2 2°/22° 周3 3°/23°", text(v, R.id.tv_first_day) + " "
                + text(v, R.id.tv_temperature_first_day) + " " + text(v, R.id.tv_second_day) + " "
                + text(v, R.id.tv_temperature_second_day) + " " + text(v, R.id.tv_third_day) + " "
                + text(v, R.id.tv_temperature_third_day));
        // The icons must be the current icon (11) and the first three days' icons (12 to 14), in
        // that order.
        assertIcons(v, new int[]{R.id.iv_weather, R.id.iv_weather_first_day, R.id.iv_weather_second_day,
                R.id.iv_weather_third_day}, new int[]{11, 12, 13, 14});
    }

    @Test
    public void lunarWidgetDrawsPluginData() throws Exception {
        View v = placeAndUpdate(WeatherWidgetProvider_4_2_2.class, 22, R.layout.layout_appwidget_4_2_2, "widget_data_4_2_2");
        send(data());
        assertDrawn(v, R.id.iv_refresh);
        assertEquals("北风3级", text(v, R.id.tv_wind_name));
        // Here the temperature and location text start with a space, unlike the other layouts.
        assertEquals(" 8°", text(v, R.id.tv_current_temperature));
        assertEquals("3°/12°", text(v, R.id.tv_temperature));
        assertEquals(" 北京", text(v, R.id.tv_location));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_date).getVisibility());
        // The lunar view shows today's lunar date with a prefix.
        assertEquals("农历" + lunarToday(), text(v, R.id.tv_lunar));
        // The air quality icon (16) appears only in this layout.
        assertIcons(v, new int[]{R.id.iv_weather_icon, R.id.iv_air_quality}, new int[]{11, 16});
    }

    @Test
    public void lunarForecastWidgetDrawsPluginData() throws Exception {
        View v = placeAndUpdate(WeatherWidgetProvider_4_2_3.class, 23, R.layout.layout_appwidget_4_2_3, "widget_data_4_2_3");
        send(data());
        assertDrawn(v, R.id.iv_refresh);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_date).getVisibility());
        assertEquals(lunarToday(), text(v, R.id.lunar_date));
        assertEquals("北京", text(v, R.id.tv_location));
        // The current temperature and the range are separated by two spaces in this layout.
        assertEquals("8°  3°~12°", text(v, R.id.tv_temperature));
        assertEquals("晴", text(v, R.id.tv_weather_name));
        assertEquals("周1 1°/21° 周2 2°/22° 周3 3°/23°", text(v, R.id.tv_first_date) + " "
                + text(v, R.id.tv_first_temperature_range) + " " + text(v, R.id.tv_second_date) + " "
                + text(v, R.id.tv_second_temperature_range) + " " + text(v, R.id.tv_third_date) + " "
                + text(v, R.id.tv_third_temperature_range));
        assertIcons(v, new int[]{R.id.iv_weather_icon, R.id.iv_first_weather_icon, R.id.iv_second_weather_icon,
                R.id.iv_third_weather_icon}, new int[]{11, 12, 13, 14});
    }

    // ---- branches ----

    @Test
    public void nullDataIsIgnoredAndMissingValuesShowDashes() throws Exception {
        View v = placeAndUpdate(WeatherWidgetProvider_4_1_2.class, 31, R.layout.layout_appwidget_4_1_2, "widget_data_4_1_2");
        // A null bundle is ignored: the placeholder stays up.
        send(null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tip_text).getVisibility());
        Bundle b = new Bundle();
        // An empty location shows "--", and each missing value shows as "--"; for example, a low
        // of 3 with no high becomes "3°/--°".
        b.putString("location", "");
        b.putString("current_low_temperature", "3");
        send(b);
        assertDrawn(v, R.id.widget_refresh);
        assertEquals("--", text(v, R.id.tv_location));
        assertEquals("3°/--°", text(v, R.id.tv_current_temperature_range));
        assertEquals("-- --°/--°", text(v, R.id.tv_fourth_date) + " " + text(v, R.id.tv_fourth_temperature_range));
    }

    @Test
    public void singleDayWidgetAsksOnceMoreForAMissingIcon() throws Exception {
        View v = placeAndUpdate(WeatherWidgetProvider.class, 32, R.layout.layout_appwidget_4_1_1, "widget_data_4_1_1");
        Bundle b = data();
        // Only the current icon URL is removed; every other field is still present.
        b.remove("current_weather_url");
        send(b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first bundle without an icon makes the provider stop the plugin and leave the
        // placeholder up.
        assertEquals(List.of("register", "start", "stop"), plugin.calls);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tip_text).getVisibility());
        send(b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second bundle with the same gap draws the widget anyway, and the plugin gets no
        // further call.
        assertEquals(List.of("register", "start", "stop"), plugin.calls);
        assertDrawn(v, R.id.widget_refresh);
        assertEquals("晴", text(v, R.id.widget_weather));
    }

    @Test
    public void refreshClickShowsToastAndAsksThePluginToStop() throws Exception {
        View v = placeAndUpdate(WeatherWidgetProvider_4_2_1.class, 33, R.layout.layout_appwidget_4_2_1, "widget_data_4_2_1");
        send(data());
        // The click fires the widget's broadcast, which the shadow records; the last broadcast
        // sent is taken as the click.
        v.findViewById(R.id.iv_refresh).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent click = sent.get(sent.size() - 1);
        assertEquals("REFRESH_EVENT", click.getAction());
        // The recorded click is handed to the manifest receiver as the system would deliver it.
        deliver(click);
        assertEquals("天气数据正在更新...", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a refresh the plugin is told to stop once the delayed work has run.
        assertEquals(List.of("register", "start", "stop"), plugin.calls);
        // the last widget of the type is removed
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app,
                WeatherWidgetProvider_4_2_1.class)));
        // Disabling the last widget of the type unregisters the callback.
        assertEquals(List.of("register", "start", "stop", "unregister"), plugin.calls);
    }

    @Test
    public void enablingAndDisablingCountPinnedTypesNotBelowZero() throws Exception {
        Class<?>[] types = {WeatherWidgetProvider.class, WeatherWidgetProvider_4_2_2.class};
        for (Class<?> t : types) {
            // Enabling two types raises the stored pinned count from nothing to 2.
            deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(new ComponentName(app, t)));
        }
        assertEquals(2, app.getSharedPreferences("clean_data", 0).getInt("pinned_widget_count", -1));
        for (int i = 0; i < 3; i++) {
            // Disables are sent to types 0, 1 and 0 again; the count goes 2, 1, 0 and then stays
            // at 0 instead of dropping to -1.
            deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app, types[i % 2])));
        }
        assertEquals(0, app.getSharedPreferences("clean_data", 0).getInt("pinned_widget_count", -1));
    }

    @Test
    public void lunarDateRedrawsOnANewDayButNotOnASameDayTick() throws Exception {
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DATE, -1);
        // The date is written as year-month-day with a 1-based month and no zero padding, the form
        // the test stores below to stand for a day already past.
        String yesterday = y.get(Calendar.YEAR) + "-" + (y.get(Calendar.MONTH) + 1) + "-" + y.get(Calendar.DAY_OF_MONTH);
        // Each row holds the provider, its layout, binder name, preference key for the last drawn
        // date, lunar view id and expected text prefix.
        Object[][] widgets = {
                {WeatherWidgetProvider_4_2_2.class, R.layout.layout_appwidget_4_2_2, "widget_data_4_2_2", "widget_2_2_current_date", R.id.tv_lunar, "农历"},
                {WeatherWidgetProvider_4_2_3.class, R.layout.layout_appwidget_4_2_3, "widget_data_4_2_3", "widget_2_3_current_date", R.id.lunar_date, ""}};
        int id = 40;
        for (Object[] w : widgets) {
            // A fresh plugin for each row, because placeAndUpdate expects an empty call list.
            plugin = new WidgetPlugin();
            // The type is enabled before its widget is placed, as the system does for the first
            // widget of a type.
            deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(new ComponentName(app, (Class<?>) w[0])));
            View v = placeAndUpdate((Class<?>) w[0], ++id, (Integer) w[1], (String) w[2]);
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
            // A tick on the same day leaves the lunar view as the update left it, empty.
            assertEquals("", text(v, (Integer) w[4]));
            // Backdating the stored date makes the next tick look like the first one on a new day.
            app.getSharedPreferences("clean_data", 0).edit().putString((String) w[3], yesterday).commit();
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(w[5] + lunarToday(), text(v, (Integer) w[4]));
            // The redraw also overwrote the stored date.
            assertNotEquals(yesterday, app.getSharedPreferences("clean_data", 0).getString((String) w[3], yesterday));
            // The next row installs the plugin again with a fresh binder.
            RePlugin.uninstall(CLEAN);
        }
    }

    @Test
    public void aDateChangeKeepsTheWeatherShown() throws Exception {
        shadowOf(awm).setAlwaysRecreateViewsDuringUpdate(true);   // as the system: a full update replaces the views
        Object[][] widgets = {
                {WeatherWidgetProvider_4_2_2.class, R.layout.layout_appwidget_4_2_2, "widget_data_4_2_2", " 北京"},
                {WeatherWidgetProvider_4_2_3.class, R.layout.layout_appwidget_4_2_3, "widget_data_4_2_3", "北京"}};
        Bundle b = data();
        // The keys are copied first, because removing entries while iterating the key set directly
        // is not allowed.
        for (String key : new ArrayList<>(b.keySet())) {
            if (key.endsWith("url") || key.equals("air_quality")) {
                b.remove(key);   // no icons: nothing redraws the widget later
            }
        }
        int id = 60;
        for (Object[] w : widgets) {
            plugin = new WidgetPlugin();
            placeAndUpdate((Class<?>) w[0], ++id, (Integer) w[1], (String) w[2]);
            send(b);
            // A date change makes a full update, which recreates the views because of the flag set
            // above.
            deliver(new Intent(Intent.ACTION_DATE_CHANGED).setComponent(new ComponentName(app, (Class<?>) w[0])));
            // The view is read again, because the full update replaced the one placeAndUpdate
            // returned.
            View v = shadowOf(awm).getViewFor(id);
            // The location text from the earlier send must still be there after the full update.
            assertEquals(w[3], text(v, R.id.tv_location));
            assertTrue(v.findViewById(R.id.iv_refresh).hasOnClickListeners());
            RePlugin.uninstall(CLEAN);
        }
    }

    @Test
    public void lunarForecastWidgetRedrawsItsDateOnADateChangeFromTheSystem() throws Exception {
        // No plugin is installed here; the date redraw must work without weather data.
        ComponentName cn = place(WeatherWidgetProvider_4_2_3.class, 50, R.layout.layout_appwidget_4_2_3);
        Intent dateChanged = new Intent(Intent.ACTION_DATE_CHANGED).setPackage(app.getPackageName());
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(dateChanged, 0)) {
            receivers.add(r.activityInfo.name);
        }
        // The manifest must declare this provider for DATE_CHANGED, otherwise the system would
        // never deliver it; the list of receivers found is the failure message.
        assertTrue(receivers.toString(), receivers.contains(cn.getClassName()));
        deliver(dateChanged.setComponent(cn));
        assertEquals(lunarToday(), text(shadowOf(awm).getViewFor(50), R.id.lunar_date));
    }

    @Test
    public void lunarCalendarConvertsKnownDates() {
        int[][] cases = {   // gregorian y, m, d -> lunar year, month, day, leap
                {2024, 2, 10, 2024, 1, 1, 0}, {2025, 1, 28, 2024, 12, 29, 0}, {2023, 3, 22, 2023, 2, 1, 1},
                {2020, 5, 23, 2020, 4, 1, 1}, {2024, 9, 17, 2024, 8, 15, 0}};
        for (int[] c : cases) {
            int[] l = LunarCalendar.toLunarParts(c[0], c[1], c[2]);
            // Each case's gregorian date is the failure message.
            assertArrayEquals(c[0] + "-" + c[1] + "-" + c[2], new int[]{c[3], c[4], c[5], c[6]}, l);
        }
        // The arguments are lunar month, day and leap flag.
        assertEquals("正月初一", LunarCalendar.formatLunar(1, 1, 0));
        assertEquals("闰二月初十", LunarCalendar.formatLunar(2, 10, 1));
        assertEquals("八月十五", LunarCalendar.formatLunar(8, 15, 0));
        assertEquals("冬月二十", LunarCalendar.formatLunar(11, 20, 0));
        assertEquals("腊月廿九", LunarCalendar.formatLunar(12, 29, 0));
        assertEquals("腊月三十", LunarCalendar.formatLunar(12, 30, 0));
    }
}
