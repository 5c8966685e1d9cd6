/*
 * Draws a widget with current conditions and four forecast days from a data Bundle. onDataReceived
 * sets the location, the current low/high range, and each day's date and low/high range. It then
 * binds clicks, starts five Glide loads whose targets write icons into the same RemoteViews, and
 * finally pushes the full layout. There is no time-tick handling or stored date, so the widget
 * changes only when new data arrives.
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

public class WeatherWidgetProvider_4_1_2 extends BaseWidgetProvider {

    @Override
    public void onDataReceived(Bundle bundle) {
        Context context = AppContextHolder.getAppContext();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider_4_1_2.class);
        // A drawn widget shows the refresh control in place of the tip text.
        remoteViews.setViewVisibility(R.id.tip_text, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
        remoteViews.setTextViewText(R.id.tv_location, getStringOrDefault(bundle, "location"));
        // Each range reads "low°/high°": low "3" and high "9" give "3°/9°". The current range uses
        // the same format as the forecast days below.
        remoteViews.setTextViewText(R.id.tv_current_temperature_range, getStringOrDefault(bundle, "current_low_temperature") +
                "°/" + getStringOrDefault(bundle, "current_high_temperature") + "°");
        // Forecast rows read keys with the prefixes first_day through fourth_day, each giving a
        // date, a low temperature and a high temperature.
        remoteViews.setTextViewText(R.id.tv_first_date, getStringOrDefault(bundle, "first_day_date"));
        remoteViews.setTextViewText(R.id.tv_first_temperature_range, getStringOrDefault(bundle, "first_day_low_temperature") +
                "°/" + getStringOrDefault(bundle, "first_day_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_second_date, getStringOrDefault(bundle, "second_day_date"));
        remoteViews.setTextViewText(R.id.tv_second_temperature_range, getStringOrDefault(bundle, "second_day_low_temperature") +
                "°/" + getStringOrDefault(bundle, "second_day_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_third_date, getStringOrDefault(bundle, "third_day_date"));
        remoteViews.setTextViewText(R.id.tv_third_temperature_range, getStringOrDefault(bundle, "third_day_low_temperature") +
                "°/" + getStringOrDefault(bundle, "third_day_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_fourth_date, getStringOrDefault(bundle, "fourth_day_date"));
        remoteViews.setTextViewText(R.id.tv_fourth_temperature_range, getStringOrDefault(bundle, "fourth_day_low_temperature") +
                "°/" + getStringOrDefault(bundle, "fourth_day_high_temperature") + "°");
        bindClickIntents(remoteViews);


        // All targets share this RemoteViews and component, so each finished icon load pushes the
        // whole layout again with every icon applied so far.
        AppWidgetTarget target1 = new AppWidgetTarget(context, R.id.iv_current_weather_icon, remoteViews, componentName);
        AppWidgetTarget target2 = new AppWidgetTarget(context, R.id.iv_first_weather_icon, remoteViews, componentName);
        AppWidgetTarget target3 = new AppWidgetTarget(context, R.id.iv_second_weather_icon, remoteViews, componentName);
        AppWidgetTarget target4 = new AppWidgetTarget(context, R.id.iv_third_weather_icon, remoteViews, componentName);
        AppWidgetTarget target5 = new AppWidgetTarget(context, R.id.iv_fourth_weather_icon, remoteViews, componentName);

        // The current icon reads current_weather_url, while the forecast icons read the keys
        // ending in _weather_icon_url.
        Glide.with(context).asBitmap().load(bundle.getString("current_weather_url")).into(target1);
        Glide.with(context).asBitmap().load(bundle.getString("first_day_weather_icon_url")).into(target2);
        Glide.with(context).asBitmap().load(bundle.getString("second_day_weather_icon_url")).into(target3);
        Glide.with(context).asBitmap().load(bundle.getString("third_day_weather_icon_url")).into(target4);
        Glide.with(context).asBitmap().load(bundle.getString("fourth_day_weather_icon_url")).into(target5);
        // Pushes the text at once; the icons are applied as their loads complete.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }

    @Override
    public int getRefreshViewId() {
        return R.id.widget_refresh;
    }

    @Override
    public int getSettingsViewId() {
        return R.id.root;
    }

    @Override
    public String getServiceName() {
        // Returns this provider's own service name string, which differs from those of the other
        // providers here.
        return "widget_data_4_1_2";
    }

    /**
     * The layout must contain every view id set in onDataReceived.
     */
    public int getLayoutId() {
        return R.layout.layout_appwidget_4_1_2;
    }

}
