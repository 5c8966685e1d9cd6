package com.belrinex.cleanmaster.wallpaper;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import watermelon_10809.AxisLabelFormatter;
import watermelon_10809.ChartDataProvider;
import watermelon_10809.ChartDataSet;

public class RainChart extends LineChart {

    public RainChart(Context context) {
        super(context);
    }

    /**
     * The chart is never attached to a parent layout and is drawn by hand, so its bounds are set
     * directly here.
     */
    public void setupChart(int width, int height) {
        setLeft(0);
        setTop(0);
        setRight(width);
        setBottom(height);

        // 设置图表边距
        b(0f, 0f, 0f, 0f);

        // 美化外观
        setBackgroundColor(Color.TRANSPARENT);
        getDescription().e(false);
        setTouchEnabled(false);
        setDragEnabled(false);
        setScaleEnabled(false);
        setDrawGridBackground(false);
        setPinchZoom(false);

        // 设置空数据提示
        setNoDataText("暂无降雨信息");
        setNoDataTextColor(Color.WHITE);

        // 配置坐标轴
        XAxis xAxis = getXAxis();
        YAxis leftAxis = getAxisLeft();

        leftAxis.d(false);
        xAxis.d(false);

        // x轴
        xAxis.e(true);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.b(false);
        xAxis.c(true);
        xAxis.a(true);
        xAxis.a(Color.WHITE); // 使用白色
        xAxis.a(new AxisLabelFormatter() {
            @Override
            public String format(float value) {
                // Any value at or below 60 other than 0, negatives included, is labelled as one
                // hour. Values above 120 fall through to the raw float text.
                if (value == 0) {
                    return "现在";
                } else if (value <= 60) {
                    return "1小时";
                } else if (value <= 120) {
                    return "2小时";
                }
                return String.valueOf(value);
            }
        });
        xAxis.a(3, true);
        xAxis.g(11f);
        xAxis.d(0xFF8D93A0);

        // y轴
        leftAxis.e(0xFF70C2FA);
        leftAxis.f(true);
        leftAxis.h(1f);
        leftAxis.a(0f);
        leftAxis.b(0.55f);
        leftAxis.a(false);

        leftAxis.b(false);
        leftAxis.c(false);

        YAxis rightAxis = getAxisRight();
        rightAxis.e(false);

        // 添加限制线
        LimitLine heavyRain = new LimitLine(0.38f, "大");
        heavyRain.a(1f);
        heavyRain.a(0x33FFFFFF); // 半透明白色
        heavyRain.e(-4f);
        heavyRain.f(10f);
        heavyRain.a(LimitLine.LimitLabelPosition.LEFT_TOP);
        heavyRain.d(0x33FFFFFF);
        heavyRain.g(11f);

        LimitLine moderateRain = new LimitLine(0.19f, "中");
        moderateRain.a(1f);
        moderateRain.a(0x33FFFFFF);
        moderateRain.e(-4f);
        moderateRain.f(10f);
        moderateRain.a(LimitLine.LimitLabelPosition.LEFT_TOP);
        moderateRain.d(0x33FFFFFF);
        moderateRain.g(11f);

        LimitLine lightRain = new LimitLine(0f, "小");
        lightRain.a(0f);
        lightRain.a(0x33FFFFFF);
        lightRain.e(-4f);
        lightRain.f(10f);
        lightRain.a(LimitLine.LimitLabelPosition.LEFT_TOP);
        lightRain.d(0x33FFFFFF);
        lightRain.g(11f);

        leftAxis.a(heavyRain);
        leftAxis.a(moderateRain);
        leftAxis.a(lightRain);

        // 图例设置
        getLegend().e(false);

        invalidate();
    }

    public void setRainForecastData(List<Double> rainForecast) {
        // Null input leaves the chart exactly as it was. Before any data is set, that means the
        // no-data text.
        if (rainForecast == null) return;

        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < rainForecast.size(); i++) {
            // The x value is the list index, so labels depend on position in the list, not on any
            // time carried by the data.
            entries.add(new Entry(i, rainForecast.get(i).floatValue()));
        }

        // An empty list becomes 120 zero points, drawing a flat line across x 0..119 instead of
        // showing the no-data text.
        if (entries.size() == 0) {
            for (int i = 0; i < 120; i++) {
                entries.add(new Entry(i, 0f));
            }
        }

        // The first data set is reused whenever chart data exists and d() is above 0. Otherwise a
        // new styled set is built.
        if (getData() != null && ((LineData) getData()).d() > 0) {
            LineDataSet set = (LineDataSet) ((LineData) getData()).a(0);
            set.a(entries);
            ((LineData) getData()).b();
            h();
        } else {
            LineDataSet set = new LineDataSet(entries, "降水强度");
            set.a(LineDataSet.Mode.CUBIC_BEZIER);
            set.c(0.2f);
            set.c(true);
            set.b(false);
            set.e(1.8f);
            set.d(4f);
            set.g(0x00000000);
            set.c(0xFFFFFFFF);
            set.h(0xFF0E7EF6);
            set.i(77);
            set.d(false);
            set.a(this::getFillLinePosition);

            LineData data = new LineData(set);
            data.a(9f);
            data.a(false);
            setData(data);
        }
    }

    private float getFillLinePosition(ChartDataSet dataSet, ChartDataProvider dataProvider) {
        return getAxisLeft().t();
    }


}
