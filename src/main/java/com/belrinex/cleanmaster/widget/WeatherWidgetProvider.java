/*
 * Draws a single-city weather widget from a data Bundle and, on devices at API level 16 (Jelly
 * Bean) or lower, keeps its date text current itself. onDataReceived fills the weather,
 * temperature, wind, city and date views, binds clicks, starts a Glide load for the weather icon
 * and pushes the full layout. On those older devices onEnabled registers this provider for
 * ACTION_TIME_TICK, and onUpdate records today under the "widget_1_1_current_date" preference.
 * onReceive compares the day against that key, so only a change of day, or a time or date change,
 * triggers a partial update of the date view. Newer devices skip all of this date bookkeeping.
 */
package com.belrinex.cleanmaster.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.PrefsStore;
import com.weather.watermelon.R;

import java.util.Calendar;

public class WeatherWidgetProvider extends BaseWidgetProvider {


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // ACTION_TIME_TICK is only delivered to receivers registered at run time, so the provider
        // registers itself on the application context instead of relying on the manifest.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            AppContextHolder.getAppContext().registerReceiver(this, filter);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Calendar calendar = Calendar.getInstance();
            // Seeds the stored day as year-month-day with a one-based month and no zero padding,
            // so Calendar.MONTH 2 and day 5 end in "-3-5". onReceive builds the same format, and
            // both strings must stay identical for the tick check to match.
            PrefsStore.put("widget_1_1_current_date", "" +
                    calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public void onDataReceived(Bundle bundle) {
        // Without an icon URL, request one refresh before drawing
        if (TextUtils.isEmpty(bundle.getString("current_weather_url"))
                && (Boolean) PrefsStore.get("SHOULD_REFRESH_ICON", true)) {
            // The flag defaults to true when it is absent and is cleared before new data is
            // requested. While it stays false, a later bundle that still has no URL is drawn
            // anyway instead of triggering another request.
            PrefsStore.put("SHOULD_REFRESH_ICON", false);
            requestUpdate(true);
        } else {
            Context context = AppContextHolder.getAppContext();
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
            ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
            // A drawn widget shows the refresh control in place of the tip text.
            remoteViews.setViewVisibility(R.id.tip_text, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_weather, getStringOrDefault(bundle, "current_weather_name"));
            // Builds "low°~high° wind": low "3", high "9" and wind "N" give "3°~9° N".
            remoteViews.setTextViewText(R.id.widget_wind, getStringOrDefault(bundle, "current_low_temperature") +
                    "°~" + getStringOrDefault(bundle, "current_high_temperature") + "° " + getStringOrDefault(bundle, "current_wind_name"));
            remoteViews.setTextViewText(R.id.widget_temperature, getStringOrDefault(bundle, "current_temperature")
                    + getStringOrDefault(bundle, "symbol"));

            // On API 16 or lower the date is written as a one-based month and a day, each followed
            // by a Chinese suffix. On newer versions the view is only made visible, and its text
            // is not set here.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                Calendar calendar = Calendar.getInstance();
                remoteViews.setTextViewText(R.id.widget_date, calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
            } else {
                remoteViews.setViewVisibility(R.id.widget_date, View.VISIBLE);
            }
            remoteViews.setTextViewText(R.id.widget_city, getStringOrDefault(bundle, "location"));
            bindClickIntents(remoteViews);

            // The Glide target applies the bitmap to this RemoteViews and pushes it to the widget
            // when loading finishes, so the icon arrives asynchronously after the text update
            // below.
            AppWidgetTarget target = new AppWidgetTarget(context, R.id.widget_weather_icon, remoteViews, componentName);
            Glide.with(context).asBitmap().load(bundle.getString("current_weather_url")).into(target);
            // Pushes the text immediately, without waiting for the icon load started above.
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // TIME_CHANGED and DATE_CHANGED always redraw. A tick redraws only when the day string
            // differs from the stored one, which includes the first tick when nothing is stored,
            // because the "" default never matches.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())
                    || Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                Calendar calendar = Calendar.getInstance();
                String currentDate = calendar.get(Calendar.YEAR) + "-" +
                        (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                // A tick only matters once the day has changed
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction())
                        && currentDate.equals((String) PrefsStore.get("widget_1_1_current_date", ""))) {
                    return;
                }
                // Stores the new day before drawing, so later ticks on the same day return early.
                PrefsStore.put("widget_1_1_current_date", currentDate);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
                ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
                remoteViews.setTextViewText(R.id.widget_date, calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                // Only the date texts are set here: a partial update keeps the weather data and clicks.
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(componentName), remoteViews);
            }
        }

    }



    @Override
    public int getRefreshViewId() {
        return R.id.widget_refresh;
    }

    @Override
    public int getSettingsViewId() {
        return R.id.root;
    }

    /**
     * Returns this provider's own service name string, which differs from those of the other
     * providers here.
     */
    @Override
    public String getServiceName() {
        return "widget_data_4_1_1";
    }

    /**
     * Every RemoteViews built here uses this layout, both for full drawing and for the partial
     * date update, so the ids set in either path must exist in it.
     */
    public int getLayoutId() {
        return R.layout.layout_appwidget_4_1_1;
    }

}
