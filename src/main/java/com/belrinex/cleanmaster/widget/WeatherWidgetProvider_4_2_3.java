/*
 * Draws a weather widget with current conditions, three forecast days and a date label built
 * around a lunar date, and keeps that label current. onEnabled registers for ACTION_TIME_TICK on
 * all API levels, and onUpdate stores today under "widget_2_3_current_date". onReceive uses a
 * partial update to redraw only the label when the day changes or the time or date is set. On API
 * 16 or lower, getDateLabel returns month/day, weekday and lunar text for tv_date; on newer
 * versions it returns only the lunar text, which goes to lunar_date. onDataReceived and onReceive
 * must pick the same view as getDateLabel's branch.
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

public class WeatherWidgetProvider_4_2_3 extends BaseWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // ACTION_TIME_TICK only reaches receivers registered at run time, so this registration
        // runs on every API level.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        AppContextHolder.getAppContext().registerReceiver(this, filter);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Calendar calendar = Calendar.getInstance();
        // Uses the same unpadded year-month-day string as onReceive. If the two formats differ,
        // every tick takes the redraw path.
        PrefsStore.put("widget_2_3_current_date", "" +
                calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDataReceived(Bundle bundle) {
        Context context = AppContextHolder.getAppContext();
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider_4_2_3.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        remoteViews.setViewVisibility(R.id.tip_text, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE);

        // tv_time is shown on every API level, and its text is not set by this class.
        remoteViews.setViewVisibility(R.id.tv_time, View.VISIBLE);
        // This branch matches the one inside getDateLabel. On API 16 or lower the long label goes
        // to tv_date; on newer versions the lunar-only label goes to lunar_date, and tv_date is
        // only made visible.
        if (Build.VERSION_CODES.JELLY_BEAN >= android.os.Build.VERSION.SDK_INT) {
            remoteViews.setTextViewText(R.id.tv_date, getDateLabel());
        } else {
            remoteViews.setViewVisibility(R.id.tv_date, View.VISIBLE);
            remoteViews.setTextViewText(R.id.lunar_date, getDateLabel());
        }

        remoteViews.setTextViewText(R.id.tv_location, getStringOrDefault(bundle, "location"));
        // Puts the current temperature and the range in one view: current "7", low "3" and high
        // "9" give "7°  3°~9°", with two spaces after the first degree sign.
        remoteViews.setTextViewText(R.id.tv_temperature, getStringOrDefault(bundle, "current_temperature") + "°  "
                + getStringOrDefault(bundle, "current_low_temperature") + "°~" + getStringOrDefault(bundle, "current_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_weather_name, getStringOrDefault(bundle, "current_weather_name"));
        // There are three forecast rows, each a date plus a "low°/high°" range, read from the
        // first_day to third_day keys.
        remoteViews.setTextViewText(R.id.tv_first_date, getStringOrDefault(bundle, "first_day_date"));
        remoteViews.setTextViewText(R.id.tv_first_temperature_range, getStringOrDefault(bundle, "first_day_low_temperature") + "°/" + getStringOrDefault(bundle, "first_day_high_temperature") + "°");

        remoteViews.setTextViewText(R.id.tv_second_date, getStringOrDefault(bundle, "second_day_date"));
        remoteViews.setTextViewText(R.id.tv_second_temperature_range, getStringOrDefault(bundle, "second_day_low_temperature") + "°/" + getStringOrDefault(bundle, "second_day_high_temperature") + "°");
        remoteViews.setTextViewText(R.id.tv_third_date, getStringOrDefault(bundle, "third_day_date"));
        remoteViews.setTextViewText(R.id.tv_third_temperature_range, getStringOrDefault(bundle, "third_day_low_temperature") + "°/" + getStringOrDefault(bundle, "third_day_high_temperature") + "°");

        bindClickIntents(remoteViews);

        // All four targets share this RemoteViews, so each finished icon load pushes the layout
        // with every icon applied so far.
        AppWidgetTarget target1 = new AppWidgetTarget(context, R.id.iv_weather_icon, remoteViews, componentName);
        AppWidgetTarget target2 = new AppWidgetTarget(context, R.id.iv_first_weather_icon, remoteViews, componentName);
        AppWidgetTarget target3 = new AppWidgetTarget(context, R.id.iv_second_weather_icon, remoteViews, componentName);
        AppWidgetTarget target4 = new AppWidgetTarget(context, R.id.iv_third_weather_icon, remoteViews, componentName);


        Glide.with(context).asBitmap().load(bundle.getString("current_weather_url")).into(target1);
        Glide.with(context).asBitmap().load(bundle.getString("first_day_weather_icon_url")).into(target2);
        Glide.with(context).asBitmap().load(bundle.getString("second_day_weather_icon_url")).into(target3);
        Glide.with(context).asBitmap().load(bundle.getString("third_day_weather_icon_url")).into(target4);

        // Pushes the text immediately; the icons follow as their Glide loads complete.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // TIME_CHANGED and DATE_CHANGED always redraw. A tick returns early when the day string
        // equals the stored one, and with nothing stored the "" default never matches, so the
        // first tick redraws.
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                || Intent.ACTION_DATE_CHANGED.equals(intent.getAction())
                || Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance();
            String currentDate = calendar.get(Calendar.YEAR) + "-" +
                    (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            // A tick only matters once the day has changed
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())
                    && currentDate.equals((String) PrefsStore.get("widget_2_3_current_date", ""))) {
                return;
            }
            // Stored before drawing, so the rest of the day's ticks return early.
            PrefsStore.put("widget_2_3_current_date", currentDate);

            ComponentName componentName = new ComponentName(context, WeatherWidgetProvider_4_2_3.class);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

            // Must choose the same view as onDataReceived in each API branch; otherwise the label
            // is written to a different view than the one full drawing uses.
            if (Build.VERSION_CODES.JELLY_BEAN >= android.os.Build.VERSION.SDK_INT) {
                remoteViews.setTextViewText(R.id.tv_date, getDateLabel());
            } else {
                remoteViews.setTextViewText(R.id.lunar_date, getDateLabel());
            }
            // Only the date texts are set here: a partial update keeps the weather data and clicks.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(componentName), remoteViews);
        }

    }


    /**
     * Converts today's year, one-based month and day with toLunarParts and formats elements 1 to
     * 3; element 0 is not used. On API 16 or lower it prefixes month/day, a space and a weekday
     * label, so Calendar.MONTH 2 and day 5 start the text with "3/5 ". On newer versions it
     * returns the lunar text alone.
     */
    private String getDateLabel() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int[] lunar = LunarCalendar.toLunarParts(year, month, day);
        if (Build.VERSION_CODES.JELLY_BEAN >= android.os.Build.VERSION.SDK_INT) {
            String week = getChineseWeekday(calendar.get(Calendar.DAY_OF_WEEK));
            return month + "/" + day + " " +
                    "星期" + week + LunarCalendar.formatLunar(lunar[1], lunar[2], lunar[3]);
        } else {
            return LunarCalendar.formatLunar(lunar[1], lunar[2], lunar[3]);
        }

    }

    /**
     * Maps DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to one character; other
     * values return an empty string.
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
        return "widget_data_4_2_3";
    }

    /**
     * Both the full drawing and the partial date update use this layout, so tv_date and lunar_date
     * must both exist in it.
     */
    public int getLayoutId() {
        return R.layout.layout_appwidget_4_2_3;
    }
}
