/*
 * Models one phone contact as a Room row in table "contact", keyed by its number. The same object
 * can be passed between Android components as a Parcelable, shown as a chip through ChipInterface,
 * and written out as one CSV row. The CSV header names and the column order come from
 * CSVHEADER_MAPPING, and toCSV writes its values in that same order. Sorting by compareTo orders
 * contacts by name, ignoring case.
 */
package com.alvovan.smspad.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alvovan.smspad.app.CsvRow;
import com.alvovan.smspad.app.CsvStorage;
import com.google.firebase.database.Exclude;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.Set;

@Entity(
        tableName = "contact"
)
public class Contact implements Parcelable, CsvRow, ChipInterface, Comparable<Contact> {


    /**
     * Pairs each CSV header text with the field it fills: "Mobile Number" to contactNumber, "Name"
     * to name, and so on for all five fields. toCSV writes its values in this same sequence, so a
     * new mapping here needs a matching append there.
     */
    public static final Set<CsvStorage.ColumnMapping> CSVHEADER_MAPPING = CsvStorage.MappingBuilder
            .create()
            .addMapping(new CsvStorage.ColumnMapping("Mobile Number", "contactNumber"))
            .addMapping(new CsvStorage.ColumnMapping("Name", "name"))
            .addMapping(new CsvStorage.ColumnMapping("Email Id", "emailId"))
            .addMapping(new CsvStorage.ColumnMapping("dob", "dob"))
            .addMapping(new CsvStorage.ColumnMapping("anniversary", "anniversaryDate"))
            .getMappings();

    /**
     * The primary key of the table, so two rows can never share a number. equals and hashCode both
     * rely on it being non-null.
     */
    @ColumnInfo(
            name = "contact_number"
    )
    @PrimaryKey
    @NonNull
    private String contactNumber;
    @ColumnInfo(
            name = "name"
    )
    private String name;
    @ColumnInfo(
            name = "email_id"
    )
    private String emailId;

    /**
     * Starts as true, so both the no-argument and the two-argument constructors give a CSV contact
     * unless a setter or the three-argument constructor changes it.
     */
    @ColumnInfo(
            name = "is_csv_contact"
    )
    private boolean isCSVcontact = true;

    private String dob;
    private String anniversaryDate;


    public boolean isDeleted;

    public Contact() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: number, name, email, the two
     * flag bytes, dob, anniversary. Changing one order without the other would put values into the
     * wrong fields.
     */
    protected Contact(Parcel in) {
        contactNumber = in.readString();
        name = in.readString();
        emailId = in.readString();
        isCSVcontact = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
        dob = in.readString();
        anniversaryDate = in.readString();
    }

    @Ignore
    public Contact(String name, String contactNumber) {
        this.name = name;
        this.contactNumber = contactNumber;
    }

    /**
     * Lets the caller set the CSV flag directly, for example false for a contact that did not come
     * from a CSV file.
     */
    @Ignore
    public Contact(String name, String contactNumber, boolean isCSVcontact) {
        this.name = name;
        this.contactNumber = contactNumber;
        this.isCSVcontact = isCSVcontact;
    }

    @Override
    public int compareTo(@NonNull Contact o) {
        return getName().compareToIgnoreCase(o.getName());
    }


    @Override
    public String[] csvHeaderArr() {
        // Builds the header row from CSVHEADER_MAPPING, so headers and row values share one
        // source.
        return CsvStorage.MappingBuilder.extractHeaders(CSVHEADER_MAPPING);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, and the constructor
        // reads it back as "not zero".
        dest.writeString(contactNumber);
        dest.writeString(name);
        dest.writeString(emailId);
        dest.writeByte((byte) (isCSVcontact ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeString(dob);
        dest.writeString(anniversaryDate);
    }

    @Override
    public boolean equals(Object o) {
        // Two contacts are equal only when every field matches, the flags included. Null is
        // handled for the optional strings but not for contactNumber.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contact contact = (Contact) o;

        if (isCSVcontact != contact.isCSVcontact) return false;
        if (isDeleted != contact.isDeleted) return false;
        if (!contactNumber.equals(contact.contactNumber)) return false;
        if (name != null ? !name.equals(contact.name) : contact.name != null) return false;
        if (emailId != null ? !emailId.equals(contact.emailId) : contact.emailId != null)
            return false;
        if (dob != null ? !dob.equals(contact.dob) : contact.dob != null) return false;
        return anniversaryDate != null ? anniversaryDate.equals(contact.anniversaryDate) : contact.anniversaryDate == null;
    }

    @Override
    public int hashCode() {
        // Uses only the number. This stays consistent with equals, because equal contacts always
        // have equal numbers.
        return contactNumber.hashCode();
    }

    @Override
    public Uri getAvatarUri() {
        return null;
    }

    @Exclude
    @Override
    public Drawable getAvatarDrawable() {
        return null;
    }

    @Exclude
    @Override
    public Object getId() {
        // The chip id is the phone number, so it matches the Room primary key.
        return contactNumber;
    }

    @Exclude
    @Override
    public String getInfo() {
        // The chip shows the number as its secondary text and the name, through getLabel, as its
        // label.
        return contactNumber;
    }

    @Exclude
    @Override
    public String getLabel() {
        return name;
    }

    public boolean isCSVcontact() {
        return isCSVcontact;
    }

    public void setCSVcontact(boolean CSVcontact) {
        isCSVcontact = CSVcontact;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAnniversaryDate() {
        return anniversaryDate;
    }

    public void setAnniversaryDate(String anniversaryDate) {
        this.anniversaryDate = anniversaryDate;
    }

    /**
     * Quotes each of number, name, email, dob and anniversary, in the order of CSVHEADER_MAPPING,
     * with null written as empty. Number "123" and name "Bob" give "123","Bob","","","".
     */
    @Override
    public String toCSV() {
        // Each value is separated by whatever CsvStorage returns, and a null value is written as
        // an empty string, so the column count never changes.
        String separator = CsvStorage.csvSeparator();
        StringBuffer buf = new StringBuffer();
        buf.append('\"');
        buf.append(getContactNumber() == null ? "" : getContactNumber());
        buf.append(separator);
        buf.append(getName() == null ? "" : getName());
        buf.append(separator);
        buf.append(getEmailId() == null ? "" : getEmailId());
        buf.append(separator);
        buf.append(getDob() == null ? "" : getDob());
        buf.append(separator);
        buf.append(getAnniversaryDate() == null ? "" : getAnniversaryDate());
        buf.append('"');
        return buf.toString();
    }

    /**
     * Android uses this to rebuild Contact objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
