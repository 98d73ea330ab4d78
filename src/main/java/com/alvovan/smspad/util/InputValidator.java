/*
 * Static, stateless checks that reshape user input. Phone numbers are cut down to ten digits, and
 * emails are matched against the platform's email pattern. Strings are tested for code points
 * below 992, and day-first dates in several layouts are parsed and passed to DateFormatter for
 * output.
 */
package com.alvovan.smspad.util;

import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class InputValidator {
  // Keeps the digits, drops a leading 0 and a leading 91 country code; null unless 10 digits remain.
  public static String normalizePhone(String mobileNumber) {
    String cleanNumber = null;
    if (mobileNumber != null) {
      cleanNumber = mobileNumber.replaceAll("[^0-9]", "");
      // Short inputs are rejected before any prefix is removed. For example, "+91 98765 43210"
      // becomes "919876543210", has no leading 0, then loses "91" to give "9876543210". By
      // contrast, "0123456789" loses its 0, leaves 9 digits and returns null.
      if (cleanNumber.length() < 10) {
        return null;
      }
      if (cleanNumber.charAt(0) == '0') {
        cleanNumber = cleanNumber.substring(1, cleanNumber.length());
      }
      // A 10-digit number starting with 91 is kept whole, because the prefix is removed only when
      // more than ten digits remain.
      if (cleanNumber.length() > 10 && cleanNumber.substring(0, 2).equals("91")) {
        cleanNumber = cleanNumber.substring(2, cleanNumber.length());
      }
      if (cleanNumber.length() == 10) {
        return cleanNumber;
      }
    }
    return null;
  }

  public final static boolean isValidEmail(CharSequence target) {
    if (target == null) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }

  // True when every code point is below 992.
  public static boolean isBasicCharset(String str) {
    for (int i = 0, len = str.length(); i < len; ) {
      int cp = str.codePointAt(i);
      if (cp >= 992) {
        return false;
      }
      // str must not be null. i advances by Character.charCount, so a surrogate pair is read as
      // one code point.
      i += Character.charCount(cp);
    }
    return true;
  }

  public static String parseDate(String input){
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
    try {
      // Layouts are tried in order and the first one that parses wins. SimpleDateFormat is lenient
      // by default, so "32/01/2020" parses as 1 February 2020 instead of failing.
      return DateFormatter.formatDate(format.parse(input));
    } catch (ParseException e) {
    }
    format = new SimpleDateFormat("dd-MM-yyyy");
    try {
      return DateFormatter.formatDate(format.parse(input));
    } catch (ParseException e) {
    }
    format = new SimpleDateFormat("dd.MM.yyyy");
    try {
      return DateFormatter.formatDate(format.parse(input));
    } catch (ParseException e) {
    }
    format = new SimpleDateFormat("dd/MM/yy");
    try {
      return DateFormatter.formatDate(format.parse(input));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // With no year field, the parsed Date takes the calendar's default year of 1970.
    format = new SimpleDateFormat("dd/MM");
    try {
      return DateFormatter.formatDate(format.parse(input));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Returned when none of the five layouts parses the input.
    return null;
  }
}
