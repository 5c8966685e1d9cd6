/*
 * Draws a weather widget with current conditions, an air-quality image, a lunar date and, on API
 * 16 or lower, a Gregorian date text, and keeps the date texts current. onEnabled registers for
 * ACTION_TIME_TICK on every API level, and onUpdate stores today under "widget_2_2_current_date".
 * onReceive uses a partial update to redraw only the date and lunar views when the day has changed
 * or the time or date was set. onDataReceived does the full drawing: text views, clicks, two Glide
 * loads into one RemoteViews, then a full push. getDateText and getLunarDate read the device clock
 * on each call, so both paths show the day they run on.
 */
package com.belrinex.cleanmaster.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.PrefsStore;
import com.weather.watermelon.R;

import java.util.Calendar;

import watermelon_10809.LunarCalendar;

public class WeatherWidgetProvider_4_2_2 extends BaseWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Unlike the single-city provider, this registers on all API levels. ACTION_TIME_TICK only
        // reaches receivers registered at run time.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        AppContextHolder.getAppContext().registerReceiver(this, filter);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Calendar calendar = Calendar.getInstance();
        // Uses the same unpadded year-month-day format as onReceive, with a one-based month. The
        // two strings must stay identical, or every tick takes the redraw path.
        PrefsStore.put("widget_2_2_current_date", "" +
                calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDataReceived(Bundle bundle) {
        Context context = AppContextHolder.getAppContext();
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider_4_2_2.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        remoteViews.setViewVisibility(R.id.tip_text, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
        remoteViews.setTextViewText(R.id.tv_wind_name, getStringOrDefault(bundle, "current_wind_name"));
        // The current temperature and the location are each prefixed with a space, unlike the
        // range.
        remoteViews.setTextViewText(R.id.tv_current_temperature, " " + getStringOrDefault(bundle, "current_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_temperature, getStringOrDefault(bundle, "current_low_temperature") +
                "°/" + getStringOrDefault(bundle, "current_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_location, " " + getStringOrDefault(bundle, "location"));

        // tv_time is made visible in both branches, and its text is never set by this class. On
        // API 16 or lower the date text is written here; on newer versions tv_date is only made
        // visible.
        if (Build.VERSION_CODES.JELLY_BEAN >= Build.VERSION.SDK_INT) {
            remoteViews.setViewVisibility(R.id.tv_time, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_date, getDateText());
        } else {
            remoteViews.setViewVisibility(R.id.tv_time, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_date, View.VISIBLE);
        }

        // The lunar text is written on every API level, both here and in onReceive.
        remoteViews.setTextViewText(R.id.tv_lunar, getLunarDate());
        bindClickIntents(remoteViews);

        AppWidgetTarget target1 = new AppWidgetTarget(context, R.id.iv_weather_icon, remoteViews, componentName);
        AppWidgetTarget target2 = new AppWidgetTarget(context, R.id.iv_air_quality, remoteViews, componentName);

        Glide.with(context).asBitmap().load(bundle.getString("current_weather_url")).into(target1);
        // The air_quality value is loaded as an image source, in the same way as the weather icon
        // URL.
        Glide.with(context).asBitmap().load(bundle.getString("air_quality")).into(target2);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // This is the same day check as in the single-city provider, but it runs on every API
        // level. A tick within the stored day returns early, and the other two actions always
        // redraw.
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                || Intent.ACTION_DATE_CHANGED.equals(intent.getAction())
                || Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance();
            String currentDate = calendar.get(Calendar.YEAR) + "-" +
                    (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            // A tick only matters once the day has changed
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())
                    && currentDate.equals((String) PrefsStore.get("widget_2_2_current_date", ""))) {
                return;
            }
            // Stored before drawing, so later ticks on the same day return early.
            PrefsStore.put("widget_2_2_current_date", currentDate);

            ComponentName componentName = new ComponentName(context, WeatherWidgetProvider_4_2_2.class);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

            // On newer versions only the lunar text changes here, because this class never sets
            // tv_date's text on those versions.
            if (Build.VERSION_CODES.JELLY_BEAN >= Build.VERSION.SDK_INT) {
                remoteViews.setTextViewText(R.id.tv_date, getDateText());
            }

            remoteViews.setTextViewText(R.id.tv_lunar, getLunarDate());
            // Only the date texts are set here: a partial update keeps the weather data and clicks.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(componentName), remoteViews);

        }
    }

    /**
     * Converts today's year, one-based month and day with toLunarParts, and passes elements 1 to 3
     * of the result to formatLunar; element 0 is not used. The formatted text gets a Chinese
     * prefix.
     */
    private String getLunarDate() {
        Calendar calendar = Calendar.getInstance();
        int[] lunar = LunarCalendar.toLunarParts(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
        return "农历" + LunarCalendar.formatLunar(lunar[1], lunar[2], lunar[3]);
    }


    /**
     * Builds the month and day with Chinese suffixes, a space, then a weekday prefix and the
     * character from getChineseWeekday. Calendar.MONTH 2 and day 5 give month 3 and day 5.
     */
    private String getDateText() {
        Calendar calendar = Calendar.getInstance();
        String monthDay = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String week = getChineseWeekday(calendar.get(Calendar.DAY_OF_WEEK));
        return monthDay + " " + "周" + week;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to one character;
     * any other value returns an empty string.
     */
    private String getChineseWeekday(int dayOfWeek) {
        String week = "";

        switch (dayOfWeek) {

            case 1:
                week = "日";
                break;
            case 2:
                week = "一";
                break;
            case 3:
                week = "二";
                break;
            case 4:
                week = "三";
                break;
            case 5:
                week = "四";
                break;
            case 6:
                week = "五";
                break;
            case 7:
                week = "六";
                break;
            default:
                break;

        }
        return week;
    }

    @Override
    public int getRefreshViewId() {
        return R.id.iv_refresh;
    }

    @Override
    public int getSettingsViewId() {
        return R.id.root;
    }

    @Override
    public String getServiceName() {
        return "widget_data_4_2_2";
    }

    /**
     * Both the full drawing and the partial date update use this layout, so the ids set in either
     * path must exist in it.
     */
    public int getLayoutId() {
        return R.layout.layout_appwidget_4_2_2;
    }
}
