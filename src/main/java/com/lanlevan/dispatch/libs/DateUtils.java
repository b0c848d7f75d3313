/*
 * Formats and parses dates and elapsed times with SimpleDateFormat. Most methods build a new
 * formatter per call, while formatDateGmt8 reuses one shared static formatter and locks on it,
 * because SimpleDateFormat holds mutable state. Methods with no explicit zone use the device
 * default; the rest fix the zone at GMT+08:00.
 */
package com.lanlevan.dispatch.libs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    final static String DATE_PATTERN = "yyyy-MM-dd";
    final static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_PATTERN);

    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Parses two-digit-year text in the default zone; a ParseException prints its trace and yields
     * 0, while a null argument is not caught here.
     */
    public static Long parseDateTime(String dateTime) {
        Long time;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = simpleDateFormat.parse(dateTime);
            time = date.getTime();
        } catch (ParseException e) {
            time = 0L;
            e.printStackTrace();
        }
        return time;
    }

    public static String formatDateTime(long timeInMillis) {
        Date date = new Date(timeInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sdf.format(date);
    }

    public static String formatWithPattern(long timeInMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(timeInMillis);
    }

    /**
     * Adds the year, the zero-based month and the day of week (1 for Sunday through 7 for
     * Saturday); a year Y with month index 2 on a Wednesday (4) gives Y+6 as text.
     */
    public static String getDateCode() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_WEEK);

        int yearMonthSum = year + month;
        return "" + (yearMonthSum + day);
    }

    public static String formatDateTimeSeconds(long timeInMillis) {
        Date date = new Date(timeInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * For example, 3,725,000 ms gives "62", then "\b:\b", then "05". The separator has a backspace character on
     * each side of the colon.
     */
    public static String formatElapsedMinutes(long elapsedMillis) {
        // Whole days are turned back into hours and added below, so the hour count keeps growing
        // past 24 instead of wrapping.
        long hourLeft = elapsedMillis / (3600 * 1000 * 24) * 24;
        long hour = elapsedMillis % (1000 * 3600 * 24) / (3600 * 1000) + hourLeft;
        long minute = elapsedMillis % (1000 * 3600) / (60 * 1000);
        long second = elapsedMillis % (1000 * 60) / 1000;

        // Total minutes fold in the hours, so 90 minutes shows as "90"; zero or negative values
        // become "00".
        String minutesText = hour * 60 + minute > 0 ? String.valueOf(hour * 60 + minute) : "00";
        String secondsText = second > 0 ? String.valueOf(second) : "00";
        if (minutesText.length() == 1) {
            minutesText = "0" + minutesText;
        }
        if (secondsText.length() == 1) {
            secondsText = "0" + secondsText;
        }
        return minutesText + "\b:\b" + secondsText;
    }

    /**
     * Same split, but hours stay separate: 90,061,000 ms is 1 day plus 1 h 1 min 1 s, giving "25",
     * "01" and "01" joined by the backspace-colon-backspace separator.
     */
    public static String formatElapsedHms(long elapsedMillis) {
        long hourLeft = elapsedMillis / (3600 * 1000 * 24) * 24;
        long hour = elapsedMillis % (1000 * 3600 * 24) / (3600 * 1000) + hourLeft;
        long minute = elapsedMillis % (1000 * 3600) / (60 * 1000);
        long second = elapsedMillis % (1000 * 60) / 1000;

        String strHour = hour > 0 ? String.valueOf(hour) : "00";
        String strMinute = minute > 0 ? String.valueOf(minute) : "00";
        String strSecond = second > 0 ? String.valueOf(second) : "00";

        if (strHour.length() == 1) {
            strHour = "0" + strHour;
        }

        if (strMinute.length() == 1) {
            strMinute = "0" + strMinute;
        }

        if (strSecond.length() == 1) {
            strSecond = "0" + strSecond;
        }

        return strHour + "\b:\b" + strMinute + "\b:\b" + strSecond;
    }

    /**
     * Formats as yyyyMMdd in GMT+08:00 and parses the digits, giving an eight-digit number where a
     * later day always compares larger.
     */
    public static long toDateNumber(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return Long.parseLong(sdf.format(timeInMillis));
    }

    /**
     * The zone is set inside the lock on every call, so each format runs with GMT+08:00 whatever
     * state the shared formatter held before.
     */
    public static String formatDateGmt8(long timeInMillis) {
        synchronized (DATE_FORMATTER) {
            DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return DATE_FORMATTER.format(timeInMillis);
        }
    }

    public static String formatSlashDateTime(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(timeInMillis);
    }
}
