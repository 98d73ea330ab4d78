/*
 * Carries two outage flags, one for the SMS service and one for the whole app. Both are false
 * until set.
 */
package com.alvovan.smspad.model;

public class ServerDown {

    private boolean smsServiceDown;
    /**
     * Set independently of smsServiceDown. Nothing here makes one flag imply the other.
     */
    private boolean completeAppDown;

    public boolean isSmsServiceDown() {
        return smsServiceDown;
    }

    public void setSmsServiceDown(boolean smsServiceDown) {
        this.smsServiceDown = smsServiceDown;
    }

    public boolean isCompleteAppDown() {
        return completeAppDown;
    }

    public void setCompleteAppDown(boolean completeAppDown) {
        this.completeAppDown = completeAppDown;
    }
}
