/*
 * Describes one main-menu entry: a text description and an int icon id. It can be passed between
 * Android components as a Parcelable. Two items are equal whenever their texts are equal, whatever
 * their icons are.
 */
package com.alvovan.smspad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MainMenuItem implements Parcelable {

    private String textDescription;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int imageIcon;

    public MainMenuItem(String textDescription, int imageIcon) {
        this.textDescription = textDescription;
        this.imageIcon = imageIcon;
    }

    public MainMenuItem(String textDescription) {
        this.textDescription = textDescription;
    }

    /**
     * Reads the text first and then the int, the same order writeToParcel writes them.
     */
    protected MainMenuItem(Parcel in) {
        textDescription = in.readString();
        imageIcon = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textDescription);
        dest.writeInt(imageIcon);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MainMenuItem that = (MainMenuItem) o;

        return textDescription != null ? textDescription.equals(that.textDescription) : that.textDescription == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the text, and a null text gives 0.
        return textDescription != null ? textDescription.hashCode() : 0;
    }

    public static final Creator<MainMenuItem> CREATOR = new Creator<MainMenuItem>() {
        @Override
        public MainMenuItem createFromParcel(Parcel in) {
            return new MainMenuItem(in);
        }

        @Override
        public MainMenuItem[] newArray(int size) {
            return new MainMenuItem[size];
        }
    };

    public String getTextDescription() {
        return textDescription;
    }

    public void setTextDescription(String textDescription) {
        this.textDescription = textDescription;
    }

    public int getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(int imageIcon) {
        this.imageIcon = imageIcon;
    }
}
