package com.alvovan.smspad.app;

public class SmsCounter {
    public static int countTotalSegments(int contactCount, String template, boolean useExtra, boolean allowMulti) {
        int segmentCounter = countSegments(template, useExtra, allowMulti);
        return segmentCounter * contactCount;
    }

    public static int countSegments(String template, boolean useExtra, boolean allowMulti) {
        // Integer division plus one: at 140 chars per segment, 0 or 139 chars give 1 and 140 give
        // 2. A null template throws.
        return ((template.length()) / getCharsPerSegment(useExtra, allowMulti)) + 1;
    }

    public static int getCharsPerSegment(boolean useExtraChar, boolean allowMulti) {
        // The extra-char flag wins over allowMulti.
        if (useExtraChar) {
            return 65;
        }
        if (allowMulti) {
            return 150;
        }
        return 140;
    }
}
