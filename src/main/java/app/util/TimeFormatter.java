/*
 * Converts between clock-style duration strings and milliseconds, and parses date-time strings
 * that use colons in both the date and the time parts.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import logging.Logger;

public class TimeFormatter {
    public static final String TAG = "g0";

    public static int parseDuration(String duration) {

        String[] arrays = duration.split(":");
        int ms = 0;
        if (arrays.length == 3) {
            // "1:02:03" gives 3600000 + 120000 + 3000 = 3723000 ms, while "2:05" skips this branch
            // and gives 125000. A string with no colon throws ArrayIndexOutOfBoundsException, and
            // a non-numeric part throws NumberFormatException.
            ms += Integer.valueOf(arrays[arrays.length - 3]) * 3600 * 1000;
        }

        ms += Integer.valueOf(arrays[arrays.length - 2]) * 60 * 1000;
        ms += Integer.valueOf(arrays[arrays.length - 1]) * 1000;
        return ms;
    }

    public static String formatDuration(int duration) {

        if (duration < 0) {
            duration = 0;
        }

        duration = duration / 1000;
        String time = "";
        try {
            // Under an hour, hours are omitted, and %2d pads the minutes with a space that trim
            // later removes. So 65000 ms becomes "1:05", 3723000 ms becomes "01:02:03", and
            // negative input prints "0:00".
            if (duration < 3600) {
                time = String.format(Locale.US, "%2d:%02d",
                        duration % 3600 / 60,
                        (duration % 60));
            } else {
                time = String.format(Locale.US, "%02d:%02d:%02d",
                        duration / 3600,
                        duration % 3600 / 60,
                        (duration % 60));
            }
        } catch (Exception e) {
            Logger.log(TAG, "ex:" + e.getMessage());
        }
        time = time.trim();
        return time;
    }

    public static Date parseDate(String date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");//初始化
        Date parse = null;
        try {
            // Parses in the default time zone; a ParseException yields null.
            parse = dateFormat.parse(date);
            return parse;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }
}
