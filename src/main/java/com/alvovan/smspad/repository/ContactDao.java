/*
 * Room data-access interface for the contact table. Most reads skip rows whose isDeleted column is
 * set. Many queries come in pairs: a plain list for one-off reads, and a LiveData or paging
 * DataSource.Factory that Room re-runs whenever the table changes. Inserts replace any row that
 * clashes on the key, so re-inserting fetched contacts overwrites them rather than failing.
 */
package com.alvovan.smspad.repository;

import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.alvovan.smspad.model.Contact;

import java.util.List;
import java.util.Set;

@Dao
public interface ContactDao {
    @Query("SELECT * FROM contact WHERE isDeleted = 0")
    List<Contact> getAllContacts();

    @Query("SELECT * FROM contact WHERE isDeleted = 0")
    LiveData<List<Contact>> observeAllContacts();

    /**
     * Also returns soft-deleted rows, unlike getAllContacts.
     */
    @Query("SELECT * FROM contact")
    List<Contact> getAllIncludingDeleted();

    @Query("SELECT * FROM contact WHERE is_csv_contact = (:csvContact) and isDeleted = 0")
    List<Contact> getContactsByCsvFlag(boolean csvContact);

    @Query("SELECT * FROM contact WHERE is_csv_contact = (:csvContact) and isDeleted = 0 order by name")
    LiveData<List<Contact>> observeCsvContacts(boolean csvContact);

    /**
     * The argument is used as a LIKE pattern as given, against both name and number, so the caller
     * must add any % wildcards. For example, "%an%" matches the names "Anna" and "Dan".
     */
    @Query("SELECT * FROM contact WHERE (name LIKE (:name) or contact_number LIKE (:name)) and isDeleted = 0 order by name")
    List<Contact> searchContacts(String name);

    @Query("SELECT * FROM contact WHERE (name LIKE (:name)  or contact_number LIKE (:name)) and isDeleted = 0 order by name")
    LiveData<List<Contact>> observeSearchContacts(String name);

    @Query("SELECT * FROM contact WHERE contact_number = (:contactNumber) and isDeleted = 0")
    List<Contact> getContactsByNumber(String contactNumber);

    @Query("SELECT * FROM contact WHERE contact_number IN(:contactNumbers) and isDeleted = 0")
    List<Contact> getContactsByNumbers(List<String> contactNumbers);

    @Query("SELECT * FROM contact WHERE anniversaryDate = (:date) and isDeleted = 0")
    List<Contact> getContactsByAnniversary(String date);

    @Query("SELECT * FROM contact WHERE dob = (:date) and isDeleted = 0")
    List<Contact> getContactsByDob(String date);

    @Query("SELECT count(*) FROM contact WHERE dob = (:date) and isDeleted = 0")
    int countContactsByDob(String date);

    @Query("SELECT count(*) FROM contact WHERE anniversaryDate = (:date) and isDeleted = 0")
    int countContactsByAnniversary(String date);

    @Query("SELECT count(*) FROM contact WHERE contact_number = (:contactNumber) and isDeleted = 0")
    int countContactsByNumber(String contactNumber);

    /**
     * Runs the same query as observeContactCount. Both emit the number of non-deleted rows.
     */
    @Query("SELECT count(*) FROM contact WHERE isDeleted = 0")
    LiveData<Integer> countContacts();

    @Query("SELECT count(*) FROM contact WHERE isDeleted = 0")
    LiveData<Integer> observeContactCount();

    /**
     * Both patterns must match the same name. Deleted rows are not filtered out here.
     */
    @Query("SELECT * FROM contact WHERE name LIKE (:first) AND name LIKE (:second)")
    List<Contact> searchByNameRange(String first, String second);

    @Query("SELECT count(*) FROM contact WHERE is_csv_contact = (:csvContact) and isDeleted = 0")
    LiveData<Integer> countCsvContacts(boolean csvContact);

    /**
     * A contact whose dob and anniversary both fall on the date is counted once.
     */
    @Query("SELECT count(*) FROM contact WHERE (dob = (:date) or anniversaryDate =(:date)) and isDeleted = 0")
    LiveData<Integer> observeCountByDateEvent(String date);

    /**
     * A hard delete of every row, soft-deleted ones included.
     */
    @Query("DELETE FROM contact")
    void deleteAllContacts();

    /**
     * Unlike getContactsByNumbers, this also returns soft-deleted rows.
     */
    @Query("SELECT * FROM contact WHERE contact_number IN (:mobileNumber)")
    List<Contact> getContactsByMobileNumbers(List<String> mobileNumber);

    /**
     * REPLACE deletes a row whose key clashes with an incoming contact and then inserts the new
     * one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContacts(List<Contact> contacts);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllContacts(Set<Contact> contacts);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContact(Contact contact);

    /**
     * Removes the row matching the contact's primary key outright, rather than setting isDeleted.
     */
    @Delete
    void deleteContact(Contact contact);

    /**
     * Rows are matched by primary key. A contact with no matching row is not inserted.
     */
    @Update
    void updateContacts(Set<Contact> contacts);

    /**
     * Consumed by LivePagedListBuilder in ContactViewModel, which loads pages from it as the list
     * scrolls.
     */
    @Query("SELECT * FROM contact WHERE is_csv_contact = (:csvContact) and isDeleted = 0 order by name")
    DataSource.Factory<Integer, Contact> getCsvContactsFactory(boolean csvContact);

    @Query("SELECT * FROM contact WHERE isDeleted = 0 order by name")
    DataSource.Factory<Integer, Contact> getAllContactsFactory();
}
