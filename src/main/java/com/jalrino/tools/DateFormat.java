/*
 * timeInMillis parses a date string with the given pattern and returns epoch seconds, not
 * milliseconds. It wraps a parse failure in IllegalArgumentException. applyFormat expects
 * milliseconds, so its result must be multiplied by 1000 before passing it back to applyFormat.
 */
package com.jalrino.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormat {

    public static long timeInMillis(String dateStr, String format) {
        Date date = null;
        try {
            date = new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        long dateInMillis = date.getTime();
        return dateInMillis / 1000;
    }

    public static String applyFormat(Long timestamp,String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }
}
