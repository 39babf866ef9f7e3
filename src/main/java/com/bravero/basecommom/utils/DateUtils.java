package com.bravero.basecommom.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts. Durations and times of day are counted in seconds.
 */
public class DateUtils {

    /** Seconds of an "H:m" text: "9:5" gives 32700, "24:00" gives 86400. */
    public static int getHmStrToSecond(String hm) {
        String[] parts = hm.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60;
    }

    /** The local clock time "HH:mm" of a moment in milliseconds. */
    public static String getDataHM(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Hours and minutes "HH:mm" of a countdown; the seconds come from {@link #getSecondPart(int)}. */
    public static String getTimeHMString(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", s / 3600, s % 3600 / 60);
    }

    /** The seconds "ss" of a countdown. */
    public static String getSecondPart(int seconds) {
        return String.format(Locale.US, "%02d", Math.max(seconds, 0) % 60);
    }

    public static String getTimeHMSString(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** Minutes and seconds "mm:ss" of a countdown. */
    public static String getTimeMSString(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static int getHourPart(int secondOfDay) {
        return secondOfDay / 3600;
    }

    public static int getMinutePart(int secondOfDay) {
        return secondOfDay % 3600 / 60;
    }

    /** Whether a time of day in seconds falls in the current minute. */
    public static boolean eqNowTime(int secondOfDay) {
        Calendar now = Calendar.getInstance();
        return secondOfDay / 60 == now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }
}
