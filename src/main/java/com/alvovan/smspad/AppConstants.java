/*
 * Sets the member-listing limit that group screens share.
 */
package com.alvovan.smspad;

public class AppConstants {

    /**
     * How many members a group screen lists before it shows the rest as "+N".
     */
    public static final int MAX_LISTED_MEMBERS = 10;
}
