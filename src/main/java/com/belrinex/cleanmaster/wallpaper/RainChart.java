/*
 * Configures the charting library's LineChart as a static precipitation chart. setupChart sizes
 * the view by hand, hides touch, legend and grid, fixes the left axis to 0–0.55 with three
 * labelled threshold lines, and maps x positions to "now / 1 hour / 2 hours" labels.
 * setRainForecastData turns a list of values into entries at x = 0..n-1. It either refreshes the
 * existing first data set or builds a filled cubic curve whose fill reaches down to the axis
 * minimum set in setupChart.
 */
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
     * The bounds are set directly because the chart is never laid out; RainForecastView draws it
     * into its own canvas.
     */
    public void setupChart(int width, int height) {
        setLeft(0);
        setTop(0);
        setRight(width);
        setBottom(height);

        // 设置图表边距
        setExtraOffsets(0f, 0f, 0f, 0f);

        // 美化外观
        setBackgroundColor(Color.TRANSPARENT);
        getDescription().setEnabled(false);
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

        leftAxis.setDrawGridLines(false);
        xAxis.setDrawGridLines(false);

        // x轴
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(Color.WHITE); // 使用白色
        // X values are entry indices: 0 gives "现在", anything up to 60 gives "1小时", up to 120 gives
        // "2小时", and larger values print the raw float.
        xAxis.setValueFormatter(new AxisLabelFormatter() {
            @Override
            public String format(float value) {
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
        // Forcing three evenly spaced labels over 120 points (x 0..119) puts them at 0, 59.5 and
        // 119, which format as 现在, 1小时 and 2小时.
        xAxis.setLabelCount(3, true);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(0xFF8D93A0);

        // y轴
        leftAxis.setZeroLineColor(0xFF70C2FA);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineWidth(1f);
        leftAxis.setAxisMinimum(0f);
        // A fixed range, so values above 0.55 run past the top of the chart instead of rescaling
        // it.
        leftAxis.setAxisMaximum(0.55f);
        leftAxis.setAvoidFirstLastClipping(false);

        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        // 添加限制线
        LimitLine heavyRain = new LimitLine(0.38f, "大");
        heavyRain.setLineWidth(1f);
        heavyRain.setLineColor(0x33FFFFFF); // 半透明白色
        // The negative x offset and the positive y offset place each label just inside the left
        // edge, below its line.
        heavyRain.setXOffset(-4f);
        heavyRain.setYOffset(10f);
        heavyRain.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        heavyRain.setTextColor(0x33FFFFFF);
        heavyRain.setTextSize(11f);

        LimitLine moderateRain = new LimitLine(0.19f, "中");
        moderateRain.setLineWidth(1f);
        moderateRain.setLineColor(0x33FFFFFF);
        moderateRain.setXOffset(-4f);
        moderateRain.setYOffset(10f);
        moderateRain.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        moderateRain.setTextColor(0x33FFFFFF);
        moderateRain.setTextSize(11f);

        LimitLine lightRain = new LimitLine(0f, "小");
        lightRain.setLineWidth(0f);
        lightRain.setLineColor(0x33FFFFFF);
        lightRain.setXOffset(-4f);
        lightRain.setYOffset(10f);
        lightRain.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        lightRain.setTextColor(0x33FFFFFF);
        lightRain.setTextSize(11f);

        leftAxis.addLimitLine(heavyRain);
        leftAxis.addLimitLine(moderateRain);
        leftAxis.addLimitLine(lightRain);

        // 图例设置
        getLegend().setEnabled(false);

        // Requests a redraw with the new settings.
        invalidate();
    }

    public void setRainForecastData(List<Double> rainForecast) {
        // A null list leaves the chart unchanged. Before any data is set, the chart shows the
        // no-data text.
        if (rainForecast == null) return;

        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < rainForecast.size(); i++) {
            // X is the list position. A null element throws a NullPointerException when unboxed.
            entries.add(new Entry(i, rainForecast.get(i).floatValue()));
        }

        // An empty list becomes 120 zero points, so the axis still spans 0..119 and all three
        // labels appear.
        if (entries.size() == 0) {
            for (int i = 0; i < 120; i++) {
                entries.add(new Entry(i, 0f));
            }
        }

        // The first data set is reused whenever chart data exists and holds a data set. Otherwise a
        // new styled set is built.
        if (getData() != null && getData().getDataSetCount() > 0) {
            // Assumes the first set is a LineDataSet, as built in the else branch.
            LineDataSet set = (LineDataSet) getData().getDataSetByIndex(0);
            set.setValues(entries);
            // Both notifications are needed: the data recomputes its min and max, and the chart
            // then recomputes its axes.
            getData().notifyDataChanged();
            notifyDataSetChanged();
        } else {
            LineDataSet set = new LineDataSet(entries, "降水强度");
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            set.setDrawFilled(true);
            set.setDrawCircles(false);
            set.setLineWidth(1.8f);
            set.setCircleRadius(4f);
            set.setCircleColor(0x00000000);
            set.setColor(0xFFFFFFFF);
            set.setFillColor(0xFF0E7EF6);
            set.setFillAlpha(77);
            set.setDrawValues(false);
            // The fill runs down to the left axis minimum (0 here) instead of to a data-dependent
            // baseline.
            set.setFillFormatter(this::getFillLinePosition);

            LineData data = new LineData(set);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            setData(data);
        }
    }

    /**
     * Both parameters are ignored; only the axis minimum matters.
     */
    private float getFillLinePosition(ChartDataSet dataSet, ChartDataProvider dataProvider) {
        return getAxisLeft().getAxisMinimum();
    }


}
