/*
 * Plain JUnit tests, with no Android runtime, of three helpers: SmsCounter's segment counts,
 * InputValidator's phone normalisation and its day-and-month date parsing.
 */
package com.alvovan.smspad;

import com.alvovan.smspad.app.SmsCounter;
import com.alvovan.smspad.util.InputValidator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the send and contact jobs rest on: message cost, phone numbers, stored dates. */
public class RulesTest {

    /**
     * A fresh char array holds only '\0', so replacing that character yields count copies of c.
     */
    private static String repeat(char c, int count) {
        return new String(new char[count]).replace('\0', c);
    }

    @Test
    public void messageCostCountsSegmentsPerContact() {
        // Transactional English: 140 characters a segment.
        assertEquals(1, SmsCounter.countSegments(repeat('a', 139), false, false));
        // 139 characters fit one segment while 140 need two. The second argument marks a
        // non-English message and the third the promotional route.
        assertEquals(2, SmsCounter.countSegments(repeat('a', 140), false, false));
        // Promotional English allows 150, other languages 65 whatever the route.
        assertEquals(1, SmsCounter.countSegments(repeat('a', 149), false, true));
        assertEquals(2, SmsCounter.countSegments(repeat('a', 65), true, true));
        // Three contacts times two segments for a 140-character message gives 6.
        assertEquals(6, SmsCounter.countTotalSegments(3, repeat('a', 140), false, false));
    }

    @Test
    public void phoneNumbersAreCutToTenDigits() {
        assertEquals("9876543210", InputValidator.normalizePhone("+91 98765-43210"));
        assertEquals("9876543210", InputValidator.normalizePhone("09876543210"));
        assertNull(InputValidator.normalizePhone("12345"));
        // Eleven digits without a leading 0 or 91 are refused, just like five digits.
        assertNull(InputValidator.normalizePhone("98765432101"));
    }

    @Test
    public void datesAreStoredAsDayAndMonth() {
        assertEquals("07/03", InputValidator.parseDate("07/03/1990"));
        assertEquals("07/03", InputValidator.parseDate("07-03-1990"));
        assertEquals("25/12", InputValidator.parseDate("25/12"));
        assertNull(InputValidator.parseDate("March seventh"));
    }
}
