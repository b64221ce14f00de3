package com.zenveria.media.main.mine.util;

import java.util.Calendar;

/**
 * Compares a time in milliseconds with the present: same calendar day, same week (starting on
 * Monday) or same calendar month.
 */
public class DateUtils {

    public static boolean isSameDay(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = calendarOf(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameWeek(long time) {
        // from this week's Monday 00:00 up to the next Monday
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 7);
        return time >= start.getTimeInMillis() && time < end.getTimeInMillis();
    }

    public static boolean isSameMonth(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = calendarOf(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == then.get(Calendar.MONTH);
    }

    private static Calendar calendarOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
