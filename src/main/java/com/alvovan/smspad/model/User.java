/*
 * Holds one user's account profile, sender settings and message quotas, and moves it between three
 * formats. Firebase Realtime Database maps it through @PropertyName on fields and accessors. Gson
 * maps it through @SerializedName and @Expose. Android Parcel maps it through writeToParcel and
 * the Parcel constructor. The Parcel layout is positional, so those two methods must list the
 * fields in the same order with matching types. compareTo gives a case-insensitive ordering by
 * name, for sorting lists of users.
 */
package com.alvovan.smspad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.firebase.database.PropertyName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * equals and hashCode are not overridden, so two users whose compareTo returns 0 are still
 * distinct objects to equals and to hash-based collections.
 */
public class User implements Parcelable, Comparable<User> {


    /**
     * The same "name" key is used in Firebase and JSON; the value may be null, which compareTo
     * handles explicitly.
     */
    @PropertyName(value = "name")
    @SerializedName(value = "name")
    @Expose
    private String name;
    /**
     * Starts at 0 for a new User(), but the setter and the Parcel constructor can set it to null,
     * so callers that unbox the getter's result need a null check.
     */
    @PropertyName(value = "message_count")
    @SerializedName(value = "message_count")
    @Expose
    private Integer messageCount = 0;
    /**
     * The key string is spelled "remaning_count" in both Firebase and JSON, and it is the exact
     * key read and written; changing the spelling changes which stored value is matched.
     */
    @PropertyName(value = "remaning_count")
    @SerializedName(value = "remaning_count")
    @Expose
    private Integer remaningCount = 0;
    @PropertyName(value = "mobile_number")
    @SerializedName(value = "mobile_number")
    @Expose
    private String mobileNumber;

    @Expose
    @SerializedName(value = "senderId")
    private String senderId;
    private String password;
    @PropertyName(value = "is_active")
    @SerializedName(value = "is_active")
    @Expose
    private boolean isActive;
    @PropertyName(value = "is_admin")
    @SerializedName(value = "is_admin")
    @Expose
    private boolean isAdmin;
    @PropertyName(value = "osType")
    @SerializedName(value = "osType")
    @Expose
    private String osType;
    /**
     * Firebase derives "transactionEnabled" from isTransactionEnabled by dropping the "is" prefix,
     * which gives the same key as the annotation.
     */
    @PropertyName(value = "transactionEnabled")
    @SerializedName(value = "transactionEnabled")
    @Expose
    private boolean transactionEnabled;
    @PropertyName(value = "transactionalMessageCount")
    @SerializedName(value = "transactionalMessageCount")
    @Expose
    private Integer transactionalMessageCount = 0;
    @PropertyName(value = "remaningTransactionalMessage")
    @SerializedName(value = "remaningTransactionalMessage")
    @Expose
    private Integer remaningTransactionalMessage = 0;
    /**
     * These three have no annotations at all, so both Firebase and Gson fall back to the field
     * names.
     */
    private long registrationTime;
    private String area;
    private String businessType;
    /**
     * Has no Gson annotations, so Gson keys it by the field name rather than "wishes_enable".
     */
    @PropertyName(value = "wishes_enable")
    private boolean wishesEnable;
    @PropertyName(value = "membership_type")
    @SerializedName(value = "membership_type")
    @Expose
    private String membershipType;

    @PropertyName(value = "providerName")
    @SerializedName(value = "providerName")
    @Expose
    private String providerName;
    /**
     * isNonDefaultProvider and isShouldLogout lose their "is" prefix under Firebase naming, so
     * both yield the same keys as these annotations.
     */
    @PropertyName(value = "nonDefaultProvider")
    @SerializedName(value = "nonDefaultProvider")
    @Expose
    private boolean nonDefaultProvider;
    @PropertyName(value = "shouldLogout")
    @SerializedName(value = "shouldLogout")
    @Expose
    private boolean shouldLogout;
    @PropertyName(value = "uuid")
    @SerializedName(value = "uuid")
    @Expose
    private String uuid;


    /**
     * Parcelable needs this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes values in the order
            // writeToParcel wrote them.
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Firebase needs a public no-argument constructor to build instances when it reads data; Gson
     * also uses it when one exists. Either way the Integer counters start at 0.
     */
    public User() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. registrationTime comes
     * after businessType, and nonDefaultProvider before providerName. Any change here needs the
     * same change there.
     */
    protected User(Parcel in) {
        name = in.readString();
        // readValue pairs with writeValue, so a null Integer stays null instead of becoming 0.
        messageCount = (Integer) in.readValue(Integer.class.getClassLoader());
        remaningCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mobileNumber = in.readString();
        senderId = in.readString();
        password = in.readString();
        // Booleans travel as one byte; any nonzero byte reads as true.
        isActive = in.readByte() != 0;
        isAdmin = in.readByte() != 0;
        osType = in.readString();
        transactionEnabled = in.readByte() != 0;
        transactionalMessageCount = (Integer) in.readValue(Integer.class.getClassLoader());
        remaningTransactionalMessage = (Integer) in.readValue(Integer.class.getClassLoader());
        area = in.readString();
        businessType = in.readString();
        // readLong reads a primitive with no null marker, so this must pair with writeLong.
        registrationTime = in.readLong();
        wishesEnable = in.readByte() != 0;
        membershipType = in.readString();
        nonDefaultProvider = in.readByte() != 0;
        providerName = in.readString();
        shouldLogout = in.readByte() != 0;
        uuid = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    public String getArea() {
        return area;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Getter and setter annotations repeat the field's key, so Firebase reads and writes this
     * property under one name.
     */
    @PropertyName(value = "membership_type")
    public String getMembershipType() {
        return membershipType;
    }

    @PropertyName(value = "message_count")
    public Integer getMessageCount() {
        return messageCount;
    }

    @PropertyName(value = "mobile_number")
    public String getMobileNumber() {
        return mobileNumber;
    }

    @PropertyName(value = "name")
    public String getName() {
        return name;
    }

    public String getOsType() {
        return osType;
    }

    public String getPassword() {
        return password;
    }

    public String getProviderName() {
        return providerName;
    }

    /**
     * Returns 0 when the value was never set.
     */
    public long getRegistrationTime() {
        return registrationTime;
    }

    @PropertyName(value = "remaning_count")
    public Integer getRemaningCount() {
        return remaningCount;
    }

    public Integer getRemaningTransactionalMessage() {
        return remaningTransactionalMessage;
    }

    public String getSenderId() {
        return senderId;
    }

    public Integer getTransactionalMessageCount() {
        return transactionalMessageCount;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Without the annotation, Firebase would derive "active" from isActive()/setActive(). Getter
     * and setter both carry "is_active" so reads and writes use one key.
     */
    @PropertyName(value = "is_active")
    public boolean isActive() {
        return isActive;
    }

    @PropertyName(value = "is_admin")
    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isNonDefaultProvider() {
        return nonDefaultProvider;
    }

    public boolean isShouldLogout() {
        return shouldLogout;
    }

    public boolean isTransactionEnabled() {
        return transactionEnabled;
    }

    @PropertyName(value = "wishes_enable")
    public boolean isWishesEnable() {
        return wishesEnable;
    }

    /**
     * Setter carries the same key as isActive; without it, Firebase would bind writes to "active"
     * and leave isActive unset when reading "is_active".
     */
    @PropertyName(value = "is_active")
    public void setActive(boolean active) {
        isActive = active;
    }

    @PropertyName(value = "is_admin")
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    @PropertyName(value = "membership_type")
    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    @PropertyName(value = "message_count")
    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    @PropertyName(value = "mobile_number")
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @PropertyName(value = "name")
    public void setName(String name) {
        this.name = name;
    }

    public void setNonDefaultProvider(boolean nonDefaultProvider) {
        this.nonDefaultProvider = nonDefaultProvider;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRegistrationTime(long registrationTime) {
        this.registrationTime = registrationTime;
    }

    @PropertyName(value = "remaning_count")
    public void setRemaningCount(Integer remaningCount) {
        this.remaningCount = remaningCount;
    }

    public void setRemaningTransactionalMessage(Integer remaningTransactionalMessage) {
        this.remaningTransactionalMessage = remaningTransactionalMessage;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setShouldLogout(boolean shouldLogout) {
        this.shouldLogout = shouldLogout;
    }

    public void setTransactionEnabled(boolean transactionEnabled) {
        this.transactionEnabled = transactionEnabled;
    }

    public void setTransactionalMessageCount(Integer transactionalMessageCount) {
        this.transactionalMessageCount = transactionalMessageCount;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @PropertyName(value = "wishes_enable")
    public void setWishesEnable(boolean wishesEnable) {
        this.wishesEnable = wishesEnable;
    }

    /**
     * The write order here defines the Parcel layout read back by User(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so null String fields round-trip as null.
        dest.writeString(name);
        // writeValue is used for Integer fields so null survives the round trip.
        dest.writeValue(messageCount);
        dest.writeValue(remaningCount);
        dest.writeString(mobileNumber);
        dest.writeString(senderId);
        dest.writeString(password);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(osType);
        dest.writeByte((byte) (transactionEnabled ? 1 : 0));
        dest.writeValue(transactionalMessageCount);
        dest.writeValue(remaningTransactionalMessage);
        dest.writeString(area);
        dest.writeString(businessType);
        // Written as a primitive long, matching readLong in the Parcel constructor.
        dest.writeLong(registrationTime);
        dest.writeByte((byte) (wishesEnable ? 1 : 0));
        dest.writeString(membershipType);
        dest.writeByte((byte) (nonDefaultProvider ? 1 : 0));
        dest.writeString(providerName);
        dest.writeByte((byte) (shouldLogout ? 1 : 0));
        dest.writeString(uuid);
    }

    /**
     * Returns -1 when the other user is null. A null name sorts before any name, and two null
     * names are equal. Otherwise it compares names ignoring case, so "alice" vs "Alice" gives 0.
     */
    @Override
    public int compareTo(@NonNull User another) {
        if (null == another) {
            return -1;
        }
        if (null == this.getName() || null == another.getName()) {
            // Trace: this name null and other "Bob" gives -1; this "Bob" and other null gives 1;
            // both null gives 0.
            return null == this.getName() ? (null == another.getName() ? 0 : -1) : 1;
        }
        // Example: "bob" against "Alice" returns a positive number, so Alice sorts first whatever
        // the letter case.
        return this.getName().compareToIgnoreCase(another.getName());
    }
}
