package com.galtetia.app.framework.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    /**
     * True when the whole value is a date in the pattern, e.g. "2024-01-31 14:05:30.123" for
     * "yyyy-MM-dd HH:mm:ss.SSS". Out-of-range fields ("2024-13-40") and trailing text fail.
     */
    public static boolean isValidDateFormat(String pattern, String value) {
        if (value == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(value, position) != null && position.getIndex() == value.length();
    }
}
