/*
 * Records one payment-button event: a uuid, a date string, a long time value, a message type, a
 * mobile number, a payment provider, a message count and an amount. Two records count as the same
 * event when both the uuid and the mobile number match. The other six fields play no part in
 * equality or hashing.
 */
package com.alvovan.smspad.model;

import java.util.Objects;

public class PaymentButtonLogs {

    private String uuid;
    /**
     * The time is kept twice, as a date string and as timeStump. Nothing here keeps the two in
     * step.
     */
    private String date;
    private long timeStump;
    private String messageType;
    private String mobileNumber;
    private String paymentProvider;
    private int noOfMessages;
    /**
     * The amount is a double, so cents may not be exact after arithmetic.
     */
    private double amount;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentButtonLogs that = (PaymentButtonLogs) o;
        return Objects.equals(uuid, that.uuid) && Objects.equals(mobileNumber, that.mobileNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal records always share a hash.
        return Objects.hash(uuid, mobileNumber);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimeStump() {
        return timeStump;
    }

    public void setTimeStump(long timeStump) {
        this.timeStump = timeStump;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public int getNoOfMessages() {
        return noOfMessages;
    }

    public void setNoOfMessages(int noOfMessages) {
        this.noOfMessages = noOfMessages;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
