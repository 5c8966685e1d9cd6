/*
 * Draws a fixed-size yellow calendar badge centred horizontally near the top of the screen: an
 * outer and inner rectangular frame, the weekday name above a translucent separator, and the month
 * and day below it. All geometry is computed once from the system display metrics as dp-based
 * pixel fields, and draw never reads the drawable's own bounds. The weekday and date text are read
 * from the Calendar once, at construction, so an instance kept past midnight still shows the
 * earlier day. One border paint is shared by the frames and the separator.
 */
package com.belrinex.cleanmaster.wallpaper;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.Calendar;

public class CalendarDrawable extends Drawable {
    /**
     * Width of the whole display, not of any view, so the badge is centred on the screen wherever
     * it is drawn.
     */
    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final int topOffset = dpToPx(100);
    private final int strokeWidth = dpToPx(4);
    private final int innerStrokeWidth = dpToPx(2);
    private final int boxWidth = dpToPx(117);
    private final int boxHeight = dpToPx(89);
    /**
     * Integer division trims odd sizes: with a 1080 px screen and a 351 px box (117dp at 3x), left
     * is 540 - 175 = 365 and right is 715, so the drawn box is 350 px wide.
     */
    private final int boxLeft = screenWidth / 2 - boxWidth / 2;
    private final int boxTop = topOffset;
    private final int boxRight = screenWidth / 2 + boxWidth / 2;
    private final int boxBottom = boxTop + boxHeight;
    /**
     * The inner frame is inset from the outer edge on every side by the outer stroke width plus a
     * 2dp gap.
     */
    private final int innerLeft = boxLeft + strokeWidth + dpToPx(2);
    private final int innerTop = boxTop + strokeWidth + dpToPx(2);
    private final int innerRight = boxRight - strokeWidth - dpToPx(2);
    private final int innerBottom = boxBottom - strokeWidth - dpToPx(2);
    private final int lineColor = Color.parseColor("#50000000");
    private final int lineWidth = dpToPx(2);
    private final int lineStartX = innerLeft + innerStrokeWidth + dpToPx(4);
    /**
     * The vertical midpoint of the inner box, pushed down by the inner stroke width; the weekday
     * sits above this line and the date below it.
     */
    private final int lineY = innerTop + innerStrokeWidth + (innerBottom - innerTop) / 2;
    private final int lineEndX = innerRight - innerStrokeWidth - dpToPx(4);
    private final int lineEndY = lineY;
    /**
     * Index 0 is Sunday, to match Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7.
     */
    String[] weekdayNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Text sizes are in sp and follow the user's font scale, while the box is in dp, so a large
     * font setting can make the text wider than the frame.
     */
    private final float weekdayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, Resources.getSystem().getDisplayMetrics());
    private final float dateTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, Resources.getSystem().getDisplayMetrics());
    private final Paint borderPaint;
    private final Paint textPaint;
    private final Rect outerRect;
    private final Rect innerRect;
    private final String weekdayText;
    private final String dateText;

    public CalendarDrawable() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = Color.parseColor("#FFFF00");
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        // Field initialisers have already run before the constructor body, so the box coordinates
        // are ready here.
        outerRect = new Rect(boxLeft, boxTop, boxRight, boxBottom);
        innerRect = new Rect(innerLeft, innerTop, innerRight, innerBottom);
        Calendar calendar = Calendar.getInstance();
        // Subtracting 1 maps DAY_OF_WEEK from 1..7 onto array indices 0..6.
        weekdayText = weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        // Calendar.MONTH is zero-based, hence the +1; 5 March gives "3月5日".
        dateText = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日";
    }

    @Override
    public void draw(Canvas canvas) {
        // One paint draws both frames at different widths, so the width is set again before each
        // rectangle. The separator below leaves its colour on it, so the frames' yellow (the text's
        // colour) is set back first.
        borderPaint.setColor(textPaint.getColor());
        borderPaint.setStrokeWidth(strokeWidth);
        canvas.drawRect(outerRect, borderPaint);
        borderPaint.setStrokeWidth(innerStrokeWidth);
        canvas.drawRect(innerRect, borderPaint);
        textPaint.setTextSize(weekdayTextSize);
        // The metrics must be read after setTextSize, because they scale with the size.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // baseline offset that centers the text vertically
        float weekdayOffset = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
        // This simplifies to (innerLeft + innerRight) / 2, the horizontal centre of the inner
        // frame.
        float centerX = ((innerLeft + innerStrokeWidth) + (((innerRight - innerLeft) - (innerStrokeWidth * 2)) / 2f));
        // weekday centered in the upper half, above the separator line
        canvas.drawText(weekdayText, centerX, innerTop + innerStrokeWidth + (lineY - lineWidth / 2f - innerTop - innerStrokeWidth) / 2f + weekdayOffset, textPaint);
        textPaint.setTextSize(dateTextSize);
        Paint.FontMetrics dateFontMetrics = textPaint.getFontMetrics();
        // Same baseline shift as for the weekday: with top -20 and bottom 5 it is 25 / 2 - 5 = 7.5
        // px below the wanted centre.
        float dateOffset = (dateFontMetrics.bottom - dateFontMetrics.top) / 2f - dateFontMetrics.bottom;
        // date centered in the lower half, below the separator line
        canvas.drawText(dateText, centerX, lineY + lineWidth / 2f + (innerBottom - innerStrokeWidth - lineY - lineWidth / 2f) / 2f + dateOffset, textPaint);
        // The separator is drawn last, over the text, with round caps that extend each end by half
        // the line width.
        borderPaint.setStrokeWidth(lineWidth);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setColor(lineColor);
        canvas.drawLine((float) lineStartX, (float) lineY, (float) lineEndX, (float) lineEndY, borderPaint);
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; 117dp at density 2.625 is
        // 307.125, giving 307.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Alpha and colour filters are ignored; the drawable always uses its own colours.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Only strokes and text are painted, and the rest stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
