/*
 * Holds two message templates, one for anniversaries and one for birthdays, each read and replaced
 * through its own getter and setter with no checks.
 */
package com.alvovan.smspad.model;

public class WishesSelectedMessage {

    /**
     * Both fields stay null until their setter runs.
     */
    private MessageTemplate anniversaryMessage;
    private MessageTemplate birthDayMessage;


    public MessageTemplate getAnniversaryMessage() {
        return anniversaryMessage;
    }

    public MessageTemplate getBirthDayMessage() {
        return birthDayMessage;
    }

    public void setAnniversaryMessage(MessageTemplate anniversaryMessage) {
        this.anniversaryMessage = anniversaryMessage;
    }

    public void setBirthDayMessage(MessageTemplate birthDayMessage) {
        this.birthDayMessage = birthDayMessage;
    }
}
