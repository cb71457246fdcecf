/*
 * Date and time helpers built on java.text and Android's date classes. Millisecond timestamps go
 * through isSameDay/getEpochDay, formatMillis and its wrappers, while "yyyy-MM-dd" strings go
 * through formatRelativeDay, isToday and getWeekDay. formatTimeAgo measures age against server
 * time, which getServerTimeSeconds derives by subtracting ServerTimeOffset.offsetSeconds from the
 * device clock. The only state shared between calls is that offset, and each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.pelrorex.baofeng.utils;

import android.text.format.DateUtils;
import android.text.format.Time;

import com.lorririx.durian.common.config.ServerTimeOffset;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time format utils
 */
public final class TimeFormatter {

    /**
     * @param timeA timestamp in milliseconds
     * @param timeB timestamp in milliseconds
     * @return True if timeA and timeB are in the same day and vice versa.
     */
    public static boolean isSameDay(long timeA, long timeB) {
        // Timestamps a full day or more apart cannot share a date, so the epoch-day computation is
        // skipped for them. Otherwise both are mapped to local day numbers and compared.
        long diff = timeA - timeB;
        if (diff < 24 * 60 * 60 * 1000 && diff > -24 * 60 * 60 * 1000) {
            long ga = getEpochDay(timeA);
            long gb = getEpochDay(timeB);
            return ga == gb;
        } else return false;
    }

    /**
     * Convert UTC time in milliseconds to the day number in the default timezone
     */
    public static long getEpochDay(long utc) {
        TimeZone tz = TimeZone.getDefault();
        // The zone offset is added before dividing, so the day boundary falls at local midnight.
        // For example, at +8h (28,800,000 ms) a utc of 57,600,000 gives 86,400,000 / 86,400,000 =
        // 1, which is local day 1, while plain UTC would still give day 0.
        return (utc + tz.getOffset(utc)) / (24 * 60 * 60 * 1000);
    }


    public static String formatRelativeDay(String playAt) {
        String desc = null;
        Calendar today = Calendar.getInstance();
        Calendar otherMonth = Calendar.getInstance();
        Date today1 = new Date();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting and re-parsing today's date with the day-only pattern drops the time of
            // day, leaving today at local midnight, the same basis that playAt gets below.
            today.setTime(df.parse(df.format(today1)));
            today.set(Calendar.HOUR, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);

            otherMonth.setTime(df.parse(playAt));
            otherMonth.set(Calendar.HOUR, 0);
            otherMonth.set(Calendar.MINUTE, 0);
            otherMonth.set(Calendar.SECOND, 0);


            // The millisecond gap is divided by one day and truncated; for example, playAt set to
            // tomorrow gives 1. Distances -1, 0 and 1 each get their own label, and any other
            // distance gets a label chosen by playAt's weekday. An unparseable playAt is caught
            // and the method returns null.
            int days = (int) ((otherMonth.getTimeInMillis() - today
                    .getTimeInMillis()) / (1000 * 3600 * 24));
            switch (days) {
                case -1:
                    desc = "";
                    break;
                case 0:
                    desc = "";
                    break;
                case 1:
                    desc = "";
                    break;
                default:
                    int day = otherMonth.get(Calendar.DAY_OF_WEEK);
                    switch (day) {
                        case Calendar.SUNDAY:
                            desc = "";
                            break;
                        case Calendar.MONDAY:
                            desc = "";
                            break;
                        case Calendar.TUESDAY:
                            desc = "";
                            break;
                        case Calendar.WEDNESDAY:
                            desc = "";
                            break;
                        case Calendar.THURSDAY:
                            desc = "";
                            break;
                        case Calendar.FRIDAY:
                            desc = "";
                            break;
                        case Calendar.SATURDAY:
                            desc = "";
                            break;
                    }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return desc;
    }

    /**
     * 聊天时间格式：今天、当前日期的下一天和其他日期分别格式化
     */
    public static String formatChatTime(long time){
        String result = "";
        // Three branches, each formatted through formatMillis with its own pattern: a time on
        // today's date, a time on the day after today, and any other time.
        if (DateUtils.isToday(time)){
            result += "" + formatMillis(time, "");
        }else{
            Time date = new Time();
            date.set(time);
            // time 所在的日期
            int realYear = date.year;
            int realMonth = date.month;
            int realDay = date.monthDay;

            long systemTime = System.currentTimeMillis();
            date.set(systemTime);
            //date此时为现在时间

            // 是否为当前日期的下一天
            boolean isNextDay = false;
            // The next-day test requires the same year and month with monthDay one greater than
            // today's.
            if ((realYear == date.year) && (realMonth == date.month) &&
                    (realDay == (date.monthDay + 1))){
                isNextDay = true;
            }
            if (isNextDay){
                result += "" + formatMillis(time, "");
            }else{
                result += formatMillis(time, "");
            }

        }
        return result;
    }

    public static long toMinutes(long seconds) {
        int day = 86400;
        int hour = 3600;
        int minute = 60;

        // The returned value is the total minutes, seconds / 60, not a remainder; for example,
        // 3725 gives 62. d, h and s are only printed.
        long d = seconds / day;
        long h = seconds % day / hour;
        long m = seconds / minute;
        long s = seconds % minute / minute;

        System.out.println(d + "" + h + "" + m + "" + s + "");

        return m;

    }

    /**
     * Uses the same midnight normalisation as formatRelativeDay and is true only when the day gap
     * truncates to 0. An unparseable date is caught and gives false.
     */
    public static boolean isToday(String date) {
        Calendar today = Calendar.getInstance();
        Calendar otherMonth = Calendar.getInstance();
        Date today1 = new Date();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        boolean result = false;
        try {
            today.setTime(df.parse(df.format(today1)));
            today.set(Calendar.HOUR, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);

            otherMonth.setTime(df.parse(date));
            otherMonth.set(Calendar.HOUR, 0);
            otherMonth.set(Calendar.MINUTE, 0);
            otherMonth.set(Calendar.SECOND, 0);


            int days = (int) ((otherMonth.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 3600 * 24));

            if (days == 0){
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化毫秒，返回文字
     *
     * @param milliseconds 毫秒
     * @param format       格式化字符串
     */
    public static String formatMillis(long milliseconds, String format) {
        // A new formatter is built on each call with the default locale and time zone.
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format(new Date(milliseconds));
    }


    /**
     * 格式化时间
     *
     * @param seconds 秒
     */
    public static String formatDuration(long seconds) {
        // Non-positive input returns early. At an hour or more the arguments are hours, minutes
        // and seconds, so 3725 gives 1, 2, 5. From a minute up they are minutes and seconds, and
        // below a minute only seconds.
        if (seconds <= 0) {
            return "";
        } else if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        } else if (seconds >= 60) {
            return String.format(Locale.getDefault(), "", seconds / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "", seconds);
    }

    public static String formatDate(Date date, String format) {
        // A null date gives null rather than an exception.
        if (date == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String formatTimeAgo(long timeMillis) {
        //参数为毫秒
        long intervalSecond = getServerTimeSeconds() * 1000 - timeMillis;
        intervalSecond = intervalSecond / 1000;
        if (intervalSecond < 60) {
            return "\u521a\u521a";
        } else if (intervalSecond >= 60 && intervalSecond < 3600) {
            return (intervalSecond / 60) + "";
        } else if (intervalSecond >= 3600 && intervalSecond < 24 * 3600) {
            return (intervalSecond / 3600) + "";
        } else if (intervalSecond >= 24 * 3600 && intervalSecond <= 7 * 24 * 3600) {
            return (intervalSecond / (24 * 3600)) + "";  //小于一星期
        } else if (isThisYear(timeMillis)) {
            // Older times are formatted with a shorter pattern when they fall in the current year,
            // and with the full date and time otherwise.
            return formatMillis(timeMillis, "");
        } else {
            return formatMillis(timeMillis, "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * The offset is subtracted from local epoch seconds, so a positive offset means the device
     * clock runs ahead of the server.
     */
    public static long getServerTimeSeconds() {
        // 获取当前服务器时间，转化为秒数
        return System.currentTimeMillis() / 1000 - ServerTimeOffset.offsetSeconds;
    }

    /**
     * 判断是否为今年
     *
     * @param time 毫秒
     */
    public static boolean isThisYear(long time) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        String timePattern = "yyyy-MM-dd";

        // The year is the first four characters of the time formatted in the default zone,
        // compared with the current calendar year.
        if (Integer.parseInt(formatMillis(time, timePattern).substring(0, 4)) == thisYear) {
            return true;
        }
        return false;
    }

    /** The server's current time, in seconds. */
    public static long currentTimeSeconds() {
        // Same value as getServerTimeSeconds.
        return getServerTimeSeconds();
    }

    /**
     * Same value as getServerTimeSeconds.
     */
    public static long getCurrentTime() {
        return getServerTimeSeconds();
    }

    /** A date and time, e.g. of a match start, as "MM-dd HH:mm". */
    public static String format(long milliseconds) {
        return formatMillis(milliseconds, "MM-dd HH:mm");
    }

    /** A play position or length in milliseconds as "mm:ss", or "h:mm:ss" from an hour up. */
    public static String format(int milliseconds) {
        // Negative input clamps to 0, giving "00:00". For example, 3,725,000 ms becomes 3725 s and
        // "1:02:05", and 65,000 ms becomes "01:05". Locale.US keeps the digits ASCII.
        int seconds = Math.max(0, milliseconds / 1000);
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A match start time as the match rows show it. */
    public static String formatMatchTime(long milliseconds) {
        return formatMillis(milliseconds, "MM月dd日 HH:mm");
    }

    /** When a post was written, relative to now. */
    public static String formatPostTime(long milliseconds) {
        return formatTimeAgo(milliseconds);
    }

    public static String formatTime(long milliseconds) {
        return formatMillis(milliseconds, "MM-dd HH:mm");
    }

    /** The day of the week of a "yyyy-MM-dd" date, in the user's language; "" when unreadable. */
    public static String getWeekDay(String date) {
        try {
            // The input is parsed with a fixed locale so the numeric pattern reads the same
            // everywhere, and only the weekday name is localised.
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(day);
        } catch (ParseException e) {
            return "";
        }
    }
}
