package watermelon_10809;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Chinese lunar dates for the widgets, converted by the platform's ChineseCalendar.
 */
public class LunarCalendar {
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * ChineseCalendar's EXTENDED_YEAR counts from 2637 BCE; minus 2637 gives the Gregorian year in
     * which the lunar year began.
     */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * @param year  Gregorian year
     * @param month Gregorian month, 1 to 12
     * @param day   day of the month
     * @return {lunar year, lunar month 1 to 12, lunar day 1 to 30, 1 if the month is a leap month
     * else 0}
     */
    public static int[] toLunarParts(int year, int month, int day) {
        ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        int[] parts = new int[4];
        parts[0] = chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        parts[1] = chinese.get(ChineseCalendar.MONTH) + 1;
        parts[2] = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        parts[3] = chinese.get(ChineseCalendar.IS_LEAP_MONTH);
        return parts;
    }

    /**
     * Month 1, day 1, not leap gives "正月初一"; month 2, day 21, leap gives "闰二月廿一".
     */
    public static String formatLunar(int month, int day, int leap) {
        return (leap != 0 ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayName(day);
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DAY_DIGITS[day % 10 - 1];
    }
}
