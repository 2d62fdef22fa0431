package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the server's yyyy-MM-dd dates (a time after the date is ignored) into display text.
 * Text that does not parse is shown as it came; null shows as "".
 */
public class DateFormate {

    /** Subscription end date in the child list, e.g. "2025-03-31" -> "31 Mar 2025". */
    public static String parsefullDatee(String date) {
        return format(date, "dd MMM yyyy");
    }

    /** Birth date in the child profile dialog, e.g. "2015-06-04" -> "04 June 2015". */
    public static String parsefullDateChildDialog(String date) {
        return format(date, "dd MMMM yyyy");
    }

    private static String format(String date, String pattern) {
        if (date == null) return "";
        try {
            return new SimpleDateFormat(pattern, Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
