/*
 * Draws a widget with current weather, a publish time and three forecast days from a data Bundle.
 * onDataReceived fills in the location, the time of drawing, the current temperature, the weather
 * name and range, and each day's date and range. It then binds clicks, starts four Glide icon
 * loads into the same RemoteViews and pushes the layout. The shown time comes from the device
 * clock when drawing happens, not from the bundle, and there is no time-tick handling.
 */
package com.belrinex.cleanmaster.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.qihoo.utils.AppContextHolder;
import com.weather.watermelon.R;

import java.util.Calendar;

public class WeatherWidgetProvider_4_2_1 extends BaseWidgetProvider {

    @Override
    public void onDataReceived(Bundle bundle) {
        Context context = AppContextHolder.getAppContext();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider_4_2_1.class);
        remoteViews.setViewVisibility(R.id.tip_text, View.GONE);
        // This layout's refresh control is iv_refresh, which matches getRefreshViewId below.
        remoteViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
        remoteViews.setTextViewText(R.id.tv_location, getStringOrDefault(bundle, "location"));
        // The time is stamped with the local clock when this bundle is drawn, so it changes only
        // when data is received again.
        remoteViews.setTextViewText(R.id.tv_update_time, formatUpdateTime());
        // The current temperature gets only a degree sign. The current range uses "low°~high°",
        // while the forecast rows below use "low°/high°".
        remoteViews.setTextViewText(R.id.tv_temperature, getStringOrDefault(bundle, "current_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_weather_name, getStringOrDefault(bundle, "current_weather_name"));
        remoteViews.setTextViewText(R.id.tv_temperature_range, getStringOrDefault(bundle, "current_low_temperature") +
                "°~" + getStringOrDefault(bundle, "current_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_first_day, getStringOrDefault(bundle, "first_day_date"));
        remoteViews.setTextViewText(R.id.tv_temperature_first_day, getStringOrDefault(bundle, "first_day_low_temperature")
                + "°/" + getStringOrDefault(bundle, "first_day_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_second_day, getStringOrDefault(bundle, "second_day_date"));
        remoteViews.setTextViewText(R.id.tv_temperature_second_day, getStringOrDefault(bundle, "second_day_low_temperature")
                + "°/" + getStringOrDefault(bundle, "second_day_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_third_day, getStringOrDefault(bundle, "third_day_date"));
        remoteViews.setTextViewText(R.id.tv_temperature_third_day, getStringOrDefault(bundle, "third_day_low_temperature")
                + "°/" + getStringOrDefault(bundle, "third_day_high_temperature") + "°");
        bindClickIntents(remoteViews);


        // Four targets share one RemoteViews: one for the current icon and one for each of the
        // first three forecast days. Each finished load pushes the layout with every icon applied
        // so far.
        AppWidgetTarget target1 = new AppWidgetTarget(context, R.id.iv_weather, remoteViews, componentName);
        AppWidgetTarget target2 = new AppWidgetTarget(context, R.id.iv_weather_first_day, remoteViews, componentName);
        AppWidgetTarget target3 = new AppWidgetTarget(context, R.id.iv_weather_second_day, remoteViews, componentName);
        AppWidgetTarget target4 = new AppWidgetTarget(context, R.id.iv_weather_third_day, remoteViews, componentName);


        Glide.with(context).asBitmap().load(bundle.getString("current_weather_url")).into(target1);
        Glide.with(context).asBitmap().load(bundle.getString("first_day_weather_icon_url")).into(target2);
        Glide.with(context).asBitmap().load(bundle.getString("second_day_weather_icon_url")).into(target3);
        Glide.with(context).asBitmap().load(bundle.getString("third_day_weather_icon_url")).into(target4);

        // Pushes the text immediately; the icons follow as their Glide loads complete.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }


    /**
     * Builds hour:minute on a 24-hour clock, followed by a Chinese suffix, and pads only the
     * minutes. Hour 9 with minute 5 gives "9:05", and hour 14 with minute 30 gives "14:30".
     */
    private String formatUpdateTime() {
        Calendar calendar = Calendar.getInstance();
        String hour = calendar.get(Calendar.HOUR_OF_DAY) + ":";
        int minuteInt = calendar.get(Calendar.MINUTE);
        // Minutes 0 to 9 get a leading zero; the hour is never padded.
        if (minuteInt < 10) {
            return hour + "0" + minuteInt + "发布";
        } else {
            return hour + minuteInt + "发布";
        }
    }

    @Override
    public int getRefreshViewId() {
        // This must match the refresh view made visible in onDataReceived.
        return R.id.iv_refresh;
    }

    @Override
    public int getSettingsViewId() {
        return R.id.root;
    }

    @Override
    public String getServiceName() {
        // Returns this provider's own service name string, which differs from those of the other
        // providers here.
        return "widget_data_4_2_1";
    }

    public int getLayoutId() {
        return R.layout.layout_appwidget_4_2_1;
    }

}
