/*
 * Draws a translucent rounded card holding a one-line forecast description above a white divider,
 * with a RainChart below it. The view draws the chart itself by translating the canvas instead of
 * adding it as a child view. Sizes come from the system display metrics and the horizontal margin
 * passed in, so the card height is fixed and exposed through getBgHeight. setForecastData rebuilds
 * the chart via setupViews, while setForecastDescription only invalidates.
 */
package com.belrinex.cleanmaster.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

public class RainForecastView extends View {
    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final int padding = (int) dpToPx(18);
    private final int chartHeight = (int) dpToPx(90);
    private final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, Resources.getSystem().getDisplayMetrics());
    /**
     * Height of the description band in pixels: 12sp at 3x is 36, so the divider sits at y = 108.
     */
    private final float lineY = textSize * 3;
    /**
     * Divider, a 16dp gap, the chart and 28dp below it: at 3x this is 108 + 48 + 270 + 84 = 510
     * px.
     */
    private final int bgHeight = (int) (lineY + dpToPx(16) + chartHeight + dpToPx(28));
    private final int horizontalMargin;

    private RectF cardRect;
    private Paint bgPaint;
    private Paint textPaint;
    private RainChart rainChart;
    private List<Double> forecastData;
    private String forecastDescription;
    private int chartWidth;
    private TextPaint ellipsizePaint;

    public RainForecastView(Context context, int horizontalMargin) {
        super(context);
        this.horizontalMargin = horizontalMargin;
        setupViews();
    }

    private void setupViews() {

        // With a 1080 px screen and a 48 px margin, the card is 984 px wide and the chart is 984 -
        // 108 = 876 px.
        int contentWidth = screenWidth - horizontalMargin * 2;
        chartWidth = contentWidth - padding * 2;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#1A000000"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(this.textSize);

        // TextUtils.ellipsize needs a TextPaint, so one is copied from the text paint with the
        // same size.
        ellipsizePaint = new TextPaint(textPaint);

        cardRect = new RectF(0, 0, contentWidth, bgHeight);

        // A new chart is built on every call, replacing the previous one together with its data.
        // The constructor call passes null data, so the first chart shows its no-data text.
        rainChart = new RainChart(getContext());
        rainChart.setupChart(chartWidth, chartHeight);
        rainChart.setRainForecastData(forecastData);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 画背景
        float radius = dpToPx(8);
        canvas.drawRoundRect(cardRect, radius, radius, bgPaint);

        // The divider and the description appear only when both data and a non-empty description
        // have been set.
        if (forecastData != null && !TextUtils.isEmpty(forecastDescription)) {
            // 画分割线
            canvas.drawLine(padding, lineY, padding + chartWidth, lineY, textPaint);

            // 居中对齐
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float offsetY = (fm.bottom - fm.top) / 2f - fm.bottom;

            // The ellipsized text replaces the field, so later draws skip truncation until a new
            // description is set.
            if (chartWidth < textPaint.measureText(forecastDescription)) {
                CharSequence ellipsized = TextUtils.ellipsize(forecastDescription, ellipsizePaint, chartWidth, TextUtils.TruncateAt.END);
                forecastDescription = ellipsized.toString();
            }
            // The text is left-aligned at the padding and vertically centred in the band from 0 to
            // lineY.
            canvas.drawText(forecastDescription, padding, offsetY + lineY / 2, textPaint);
        }

        // 描述下面画雨
        canvas.save();
        // The chart's origin moves to the padding inset, just below the divider.
        canvas.translate(padding, lineY + padding);
        rainChart.draw(canvas);
        canvas.restore();
    }

    public void setForecastData(List<Double> forecastData) {
        // Setting this rebuilds the paints, the card and the chart via setupViews.
        this.forecastData = forecastData;
        setupViews();
    }

    public void setForecastDescription(String forecastDescription) {
        this.forecastDescription = forecastDescription;
        invalidate();
    }

    public int getBgHeight() {
        return bgHeight;
    }


    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
