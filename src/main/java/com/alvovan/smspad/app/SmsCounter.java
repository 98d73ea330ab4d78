/*
 * Estimates SMS segment counts from the template length, a per-segment character limit and the
 * number of recipients.
 */
package com.alvovan.smspad.app;

public class SmsCounter {
    public static int countTotalSegments(int contactCount, String template, boolean unicode, boolean promotional) {
        return countSegments(template, unicode, promotional) * contactCount;
    }

    public static int countSegments(String template, boolean unicode, boolean promotional) {
        // Integer division plus one: with the 140 limit, 139 characters give 1 segment and 140
        // characters give 2.
        return ((template.length()) / getCharsPerSegment(unicode, promotional)) + 1;
    }

    public static int getCharsPerSegment(boolean unicode, boolean promotional) {
        // The unicode flag wins over promotional.
        if (unicode) {
            return 65;
        }
        if (promotional) {
            return 150;
        }
        return 140;
    }
}
