/*
 * Describes one message template category: an id, a type name, an image string, a long display
 * order and an "upcoming" flag. It can be passed between Android components as a Parcelable. A
 * no-argument constructor and setters let it be filled in field by field.
 */
package com.alvovan.smspad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageTemplateType implements Parcelable {

    private String id;
    private String type;
    private String image;
    /**
     * Holds the category's display position as a long. No code shown here sorts by it.
     */
    private long displayOrder;
    private boolean upcoming;

    public MessageTemplateType() {
    }

    /**
     * Sets only type and image. id stays null, displayOrder stays 0 and upcoming stays false.
     */
    public MessageTemplateType(String type, String image) {
        this.type = type;
        this.image = image;
    }

    /**
     * Reads id, type, image, displayOrder and upcoming in the same order writeToParcel writes
     * them. The flag is read back as "byte not zero".
     */
    protected MessageTemplateType(Parcel in) {
        id = in.readString();
        type = in.readString();
        image = in.readString();
        displayOrder = in.readLong();
        upcoming = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(image);
        dest.writeLong(displayOrder);
        // Writes the boolean as a single byte: 1 for true, 0 for false.
        dest.writeByte((byte) (upcoming ? 1 : 0));
    }

    public static final Creator<MessageTemplateType> CREATOR = new Creator<MessageTemplateType>() {
        @Override
        public MessageTemplateType createFromParcel(Parcel in) {
            return new MessageTemplateType(in);
        }

        @Override
        public MessageTemplateType[] newArray(int size) {
            return new MessageTemplateType[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(long displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Uses a "get" prefix for the boolean, so bean-style tools see the property as "upcoming".
     */
    public boolean getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }
}
