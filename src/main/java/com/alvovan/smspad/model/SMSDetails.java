/*
 * Holds the details of one sent message: the group key, the text, report data, sender id, schedule
 * timing, route, refund count, language, usage count and time values. setTimeStump also fills
 * orderBy with the negated time, so sorting by orderBy in ascending order lists the newest
 * messages first.
 */
package com.alvovan.smspad.model;

public class SMSDetails {

    private String groupKey;
    private String message;
    private String smsReports;
    private String senderId;
    private String scheduleTiming;
    private int route;
    private int refundCount;
    /**
     * Boxed Long, so it can be null until set.
     */
    private Long timeStump;
    /**
     * Normally derived by setTimeStump. A later setOrderBy call replaces it, and a later
     * setTimeStump call overwrites the replacement.
     */
    private Long orderBy;
    private int messageLanguage;
    /**
     * Boxed Integer, unlike the int fields, so "not set" shows up as null rather than 0.
     */
    private Integer messageUsedCount;

    public String getGroupKey() {
        return groupKey;
    }

    public String getMessage() {
        return message;
    }

    public String getSmsReports() {
        return smsReports;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getScheduleTiming() {
        return scheduleTiming;
    }

    public int getRoute() {
        return route;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public Long getOrderBy() {
        return orderBy;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSmsReports(String smsReports) {
        this.smsReports = smsReports;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setScheduleTiming(String scheduleTiming) {
        this.scheduleTiming = scheduleTiming;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public void setOrderBy(Long orderBy) {
        this.orderBy = orderBy;
    }

    public Long getTimeStump() {
        return timeStump;
    }

    public void setTimeStump(Long timeStump) {
        this.timeStump = timeStump;
        // Negates the time: 1000 becomes -1000 and 2000 becomes -2000, so the newer message has
        // the smaller key. A null argument throws NullPointerException on unboxing.
        orderBy = timeStump * -1;
    }

    public int getMessageLanguage() {
        return messageLanguage;
    }

    public void setMessageLanguage(int messageLanguage) {
        this.messageLanguage = messageLanguage;
    }

    public Integer getMessageUsedCount() {
        return messageUsedCount;
    }

    public void setMessageUsedCount(Integer messageUsedCount) {
        this.messageUsedCount = messageUsedCount;
    }
}
