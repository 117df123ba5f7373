/*
 * Formats epoch-millisecond timestamps as text. One method applies a SimpleDateFormat pattern, and
 * two render the absolute gap between two times as days, hours, minutes and seconds, in colon form
 * or with Chinese unit characters.
 */
package com.calnovik.baselib.Utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * A new formatter is built on each call and uses the default time zone and locale; a null time
     * throws when it is unboxed.
     */
    public static String TimeToDate(Long time, String pattern) {
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        return sdf.format(d);
    }

    public static String DateToTime(String date) {
        return "";
    }

    public static String TimeDiff(Long srcTime, Long descTime) {
        // Ordering the pair keeps the difference non-negative, whatever the argument order.
        Long src = srcTime > descTime ? srcTime : descTime;
        Long desc = srcTime > descTime ? descTime : srcTime;
        Long diff = (src - desc) / 1000;
        Long second = diff % 3600 % 60;
        Long minute = diff % 3600 / 60;
        // Example: 90061000 ms gives diff 90061 s, so hour 25, minute 1, second 1; day then
        // becomes 1 and hour 1, giving 1天01:01:01.
        Long hour = diff / 3600;
        Long day = hour / 24;
        hour = hour % 24;
        if (day > 0) {
            return String.format("%d天%02d:%02d:%02d", day, hour, minute, second);
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static String TimeDiffCN(Long srcTime, Long descTime) {
        Long src = srcTime > descTime ? srcTime : descTime;
        Long desc = srcTime > descTime ? descTime : srcTime;
        Long diff = (src - desc) / 1000;
        Long second = diff % 3600 % 60;
        Long minute = diff % 3600 / 60;
        Long hour = diff / 3600;
        Long day = hour / 24;
        hour = hour % 24;
        if (day > 0) {
            return String.format("%d天%02d时%02d分%02d秒", day, hour, minute, second);
        }
        // Below one day the hour is not zero-padded here, unlike in TimeDiff.
        return String.format("%d时%02d分%02d秒", hour, minute, second);
    }
}
