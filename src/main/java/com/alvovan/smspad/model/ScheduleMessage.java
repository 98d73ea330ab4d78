/*
 * Holds one scheduled message: its id, text, target group id, schedule time as a string, a status,
 * and a long creation time. It has only the default constructor and a getter and setter per field,
 * so a new object starts with null strings, a null status and a creation time of 0.
 */
package com.alvovan.smspad.model;

public class ScheduleMessage {

    private String messageId;
    private String message;
    private String groupId;
    /**
     * The schedule time is a string, while createdTime is a long. No code here converts between
     * them.
     */
    private String scheduleTime;
    /**
     * Either SCHEDULE or CANCEL, or null until it is set.
     */
    private ScheduleStatus status;
    private long createdTime;

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public ScheduleStatus getStatus() {
        return status;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setStatus(ScheduleStatus status) {
        this.status = status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
