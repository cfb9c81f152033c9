/*
 * Interprets VIP end times as "yyyy-MM-dd HH:mm:ss" wall-clock strings in GMT+8. One method checks
 * them against the current time, and the other shifts them by an offset difference computed
 * through AppGlobal.
 */
package com.galtetia.app.content;

import com.galtetia.app.content.global.AppGlobal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MemberHelper {
    //GMT+8 to Locale ------------------------------------------------------------------------
    public static boolean isVIP(String vipEndTimeString) {
        boolean isVIP = false;

        try {
            if (vipEndTimeString != null) {
                if (!vipEndTimeString.trim().isEmpty()) {
                    TimeZone tz = TimeZone.getTimeZone("GMT+8");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(tz);

                    // Calendar.getTime() gives an instant that does not depend on the time zone,
                    // so the comparison is between absolute times.
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTimeZone(tz);

                    if (calendar.getTime().before(sdf.parse(vipEndTimeString.trim())))
                        isVIP = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isVIP;
    }

    public static String toCurrentTimeZoneDate(String vipEndTimeString) {
        String newDateString = "";

        try {
            if (vipEndTimeString != null) {
                if (!vipEndTimeString.trim().isEmpty()) {
                    // Minutes between AppGlobal.getGMTOffsetMinute() and getGMTOffsetMinute(8);
                    // when they are equal, the input is returned exactly as given, without
                    // trimming.
                    long offsetDateTime = (AppGlobal.getGMTOffsetMinute() - AppGlobal.getGMTOffsetMinute(8));

                    if (offsetDateTime == 0)
                        return vipEndTimeString;

                    TimeZone tz = TimeZone.getTimeZone("GMT+8");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(tz);

                    Date startDate = sdf.parse(vipEndTimeString.trim());

                    Calendar calendar = new GregorianCalendar();
                    calendar.setTimeZone(tz);
                    calendar.setTime(startDate);

                    // The shifted value is formatted again in GMT+8, so with a difference of -480
                    // minutes, "2030-01-01 08:00:00" becomes "2030-01-01 00:00:00". Unparseable
                    // input yields an empty string.
                    calendar.add(Calendar.MINUTE, (int)offsetDateTime);

                    newDateString = sdf.format(calendar.getTime());
                    if (newDateString == null)
                        newDateString = "";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDateString;
    }
}
