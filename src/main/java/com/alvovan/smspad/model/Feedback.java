/*
 * Holds one feedback entry: the user name, a long time value, the feedback text and a uuid. A
 * no-argument constructor and a setter for each field let the object be filled in field by field.
 * The four-argument constructor sets everything at once.
 */
package com.alvovan.smspad.model;

public class Feedback {

    private String userName;
    /**
     * A long time value. Its unit is whatever the code creating the entry stores.
     */
    private long timeStump;
    private String feedback;
    private String uuid;

    public Feedback() {
    }

    public Feedback(String userName, long timeStump, String feedback, String uuid) {
        this.userName = userName;
        this.timeStump = timeStump;
        this.feedback = feedback;
        this.uuid = uuid;
    }

    public String getFeedback() {
        return feedback;
    }

    public long getTimeStump() {
        return timeStump;
    }

    public String getUserName() {
        return userName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setTimeStump(long timeStump) {
        this.timeStump = timeStump;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
