/*
 * Holds one message template: its text, a type string and an int language code. It can be passed
 * between Android components as a Parcelable. A no-argument constructor and setters let it be
 * filled in field by field.
 */
package com.alvovan.smspad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageTemplate implements Parcelable {

    private String message;
    private String messageType;
    private int languageCode;

    /**
     * Leaves both strings null and the language code at 0.
     */
    public MessageTemplate() {
    }

    public MessageTemplate(String message, String messageType, int languageCode) {
        this.message = message;
        this.messageType = messageType;
        this.languageCode = languageCode;
    }

    /**
     * Reads message, type and language code in the same order writeToParcel writes them.
     * Reordering either side would swap the two strings.
     */
    protected MessageTemplate(Parcel in) {
        message = in.readString();
        messageType = in.readString();
        languageCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(messageType);
        dest.writeInt(languageCode);
    }

    /**
     * Android uses this to rebuild templates, and arrays of them, from a Parcel.
     */
    public static final Creator<MessageTemplate> CREATOR = new Creator<MessageTemplate>() {
        @Override
        public MessageTemplate createFromParcel(Parcel in) {
            return new MessageTemplate(in);
        }

        @Override
        public MessageTemplate[] newArray(int size) {
            return new MessageTemplate[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
    }
}
