/*
 * Formats countdown seconds, and Unix timestamps given in seconds, into display text. Dates use a
 * fixed Chinese locale and the device's default time zone, and the date variants return their
 * input unchanged when it is not a number.
 */
package com.quanozo.wyrq.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文字格式化
 */
public class StringUtil {

    /**
     * 倒计时：秒数 → "HH:mm:ss"，如 3725 → "01:02:05"
     */
    public static String formatCountDown(long secs) {
        if (secs < 0) {
            secs = 0;
        }
        // Hours are not capped at 24, e.g. 90000 s → 25:00:00; negative input shows as 00:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", secs / 3600, secs % 3600 / 60, secs % 60);
    }

    /**
     * 秒级时间戳 → "yyyy-MM-dd"
     */
    public static String formatDatetime(String secs) {
        return format(secs, "yyyy-MM-dd");
    }

    /**
     * 秒级时间戳 → "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDatetimeSecond2(String secs) {
        return format(secs, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 秒级时间戳 → "yyyy-MM-dd HH:mm"
     */
    public static String formatDatetimeSecond3(String secs) {
        return format(secs, "yyyy-MM-dd HH:mm");
    }

    // 不是数字（空串或已是日期文字）时原样返回
    private static String format(String secs, String pattern) {
        try {
            // Seconds are multiplied by 1000 because Date takes milliseconds; trim lets
            // surrounding spaces through.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(secs.trim()) * 1000));
        } catch (NumberFormatException e) {
            return Tools.getTextData(secs);
        }
    }
}
