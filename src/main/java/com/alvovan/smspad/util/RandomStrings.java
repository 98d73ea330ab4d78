/*
 * Builds a random string of the requested length from 36 characters (digits and lowercase
 * letters), using a new Random on each call.
 */
package com.alvovan.smspad.util;

import java.util.Random;

public class RandomStrings {
	
	private static final String ALPHANUMERIC = "0123456789qwertyuiopasdfghjklzxcvbnm";

	   public static String randomAlphanumeric(int count) {
	       StringBuilder builder = new StringBuilder(count);
	       Random random = new Random();
	       // A count of 0 gives an empty string. A negative count makes the StringBuilder
	       // constructor throw before the loop runs.
	       while (count-- != 0) {
	           int index = random.nextInt(ALPHANUMERIC.length());
	           builder.append(ALPHANUMERIC.charAt(index));
	       }
	       return builder.toString();
	   }
}
