package com.pelterex.htjf.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds in the device's time zone.
 */
public class DateUtil {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /** yyyy-MM-dd; also the day key sent to income/day/detail. */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatDateHourMinute(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** HH:mm:ss */
    public static String formatTime(long time) {
        return format("HH:mm:ss", time);
    }

    /** yyyy年MM月dd日 */
    public static String formatChineseDate(long time) {
        return format("yyyy年MM月dd日", time);
    }

    /** yyyy.MM.dd */
    public static String formatDottedDate(long time) {
        return format("yyyy.MM.dd", time);
    }

    /** yyyy年MM月, the month header of the account detail list. */
    public static String getMonthFormat(long time) {
        return format("yyyy年MM月", time);
    }

    /** 刚刚 / N分钟前 / N小时前 / N天前 within a week, else yyyy-MM-dd. */
    public static String formatFriendly(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 7 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return formatDate(time);
    }

    /** Day of the month, 1-31. */
    public static int getDay(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    /** Month, 0-based. */
    public static int getMonth(long time) {
        return calendar(time).get(Calendar.MONTH);
    }

    public static String getWeek(long time) {
        return WEEKS[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
    }
}
