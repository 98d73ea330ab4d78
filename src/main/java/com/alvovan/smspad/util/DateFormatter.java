/*
 * Converts between Date or epoch-millisecond values and the strings the app stores and shows.
 * Every method builds a new SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.alvovan.smspad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Birthdays and anniversaries are stored as day and month only, "dd/MM" (7 March is "07/03"), so
 * the same day matches in every year. Timestamps are epoch milliseconds.
 */
public class DateFormatter {

    private static final String STORED_DATE = "dd/MM";

    public static String format(Date date) {
        return formatDate(date);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(STORED_DATE, Locale.US).format(date);
    }

    /**
     * Turns a stored "dd/MM" value into display text such as "07 March". Any other text is returned
     * as it is.
     */
    public static String format(String storedDate) {
        try {
            // Parsing uses the default lenient SimpleDateFormat and reads only a leading match, so
            // "07/03/1990" still parses as 07/03 and "32/01" rolls over to 01 February. The month
            // name is printed in the device's default locale.
            return new SimpleDateFormat("dd MMMM").format(new SimpleDateFormat(STORED_DATE, Locale.US).parse(storedDate));
        } catch (ParseException e) {
            return storedDate;
        }
    }

    public static String format(long timestamp) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(new Date(timestamp));
    }

    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(timestamp));
    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }
}
