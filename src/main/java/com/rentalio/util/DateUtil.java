/*
 * Formats timestamps with a new SimpleDateFormat on each call, using the device's default locale
 * and time zone.
 */
package com.rentalio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // 时间戳转成 时:分，如 "09:05"
    public static String formatTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(new Date(timeMillis));
    }
}
