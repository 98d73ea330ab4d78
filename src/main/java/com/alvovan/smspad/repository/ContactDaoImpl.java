/*
 * Stores and reads Contact rows in a Room database table named contact. The constructor builds the
 * insert, update and delete helpers once, and each write method wraps its helper in a transaction.
 * Each read binds its arguments into a pooled RoomSQLiteQuery, runs it and turns every cursor row
 * into a new Contact. Most reads skip rows whose isDeleted column is nonzero, so a contact can be
 * hidden by saving it with that flag set. Only deleteContact and deleteAllContacts remove rows.
 * Reads come in three forms: lists or counts returned at once, LiveData values that are recomputed
 * whenever the contact table changes, and paging factories that load name-sorted pages by limit
 * and offset.
 */
package com.alvovan.smspad.repository;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.alvovan.smspad.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The class keeps only the database and four final write helpers, all set in the constructor.
 * Every method uses these shared objects, and no other state lives on the instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class ContactDaoImpl implements ContactDao {
    // Database that every statement runs against. It also provides the transactions used by the
    // write methods and the invalidation tracker the LiveData queries register with.
    private final RoomDatabase __db;
    // Insert helper shared by insertContact, insertAllContacts and insertContacts. It is declared
    // as a raw type, which is why the batch methods cast their collections to Iterable before
    // passing them in.
    private final EntityInsertionAdapter __insertionAdapterOfContact;
    // Delete helper that removes one row matched by contact_number. Only deleteContact uses it.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfContact;
    // Update helper that rewrites every column of the row matched by contact_number. Only
    // updateContacts uses it.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfContact;

    // Reusable statement that empties the table. deleteAllContacts borrows it with acquire and
    // must hand it back with release.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllContacts;

    // Each helper supplies its SQL through createQuery and a bind method that copies a Contact's
    // fields onto that SQL's numbered placeholders. The placeholder numbers in each bind must stay
    // in step with the column order written in the matching SQL string.
    public ContactDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that collides on a unique constraint is deleted first and
                // the new values are written in its place, so inserting an existing contact
                // overwrites it instead of failing. The seven placeholders map in order to bind
                // indexes 1 to 7 below.
                return "INSERT OR REPLACE INTO `contact`(`contact_number`,`name`,`email_id`,`is_csv_contact`,`isDeleted`,`dob`,`anniversaryDate`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contact value) {
                // Each nullable string field is checked first, so a missing value is stored as SQL
                // NULL instead of being passed to bindString. The same pattern repeats for name,
                // email, dob and anniversary date.
                if (value.getContactNumber() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContactNumber());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getEmailId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmailId());
                }
                // Booleans are stored as the integers 1 and 0. The read paths turn any nonzero
                // value back into true.
                stmt.bindLong(4, value.isCSVcontact() ? 1 : 0);
                // isDeleted is read directly as a field, while the other values come from getters.
                // A rename of that field has to be matched here, in the update binder and in every
                // read path that assigns it.
                stmt.bindLong(5, value.isDeleted ? 1 : 0);
                if (value.getDob() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDob());
                }
                if (value.getAnniversaryDate() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAnniversaryDate());
                }
            }
        };
        this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
            @Override
            public String createQuery() {
                // The row is identified only by contact_number, so every other field of the
                // Contact passed in is ignored when deleting.
                return "DELETE FROM `contact` WHERE `contact_number` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contact value) {
                // A contact with no number binds NULL. Because contact_number = NULL is never true
                // in SQL, such a contact deletes nothing.
                if (value.getContactNumber() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContactNumber());
                }
            }
        };
        this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop this statement and raise an error
                // instead of replacing rows. The eighth placeholder is the WHERE key, bound after
                // the seven SET values.
                return "UPDATE OR ABORT `contact` SET `contact_number` = ?,`name` = ?,`email_id` = ?,`is_csv_contact` = ?,`isDeleted` = ?,`dob` = ?,`anniversaryDate` = ? WHERE `contact_number` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contact value) {
                if (value.getContactNumber() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContactNumber());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getEmailId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmailId());
                }
                stmt.bindLong(4, value.isCSVcontact() ? 1 : 0);
                stmt.bindLong(5, value.isDeleted ? 1 : 0);
                if (value.getDob() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDob());
                }
                if (value.getAnniversaryDate() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAnniversaryDate());
                }
                // The WHERE key comes from the same getter as SET index 1, so the number column is
                // rewritten to the value it already holds. A Contact whose number is not in the
                // table changes nothing.
                if (value.getContactNumber() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getContactNumber());
                }
            }
        };
        this.__preparedStmtOfDeleteAllContacts = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No isDeleted condition applies, so rows flagged as deleted are removed along
                // with the visible ones.
                final String _query = "DELETE FROM contact";
                return _query;
            }
        };
    }

    // Inserts or overwrites a single contact through the OR REPLACE adapter inside its own
    // transaction.
    @Override
    public void insertContact(Contact contact) {
        // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
        // block then rolls the write back. Every write method follows this begin, mark successful,
        // end order.
        __db.beginTransaction();
        try {
            __insertionAdapterOfContact.insert(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // All contacts in the set are updated inside one transaction. If any single update aborts on a
    // constraint, the whole batch is rolled back, and contacts already written in this call are
    // undone as well. The count of changed rows that handleMultiple reports is not returned to the
    // caller.
    @Override
    public void updateContacts(Set<Contact> contacts) {
        __db.beginTransaction();
        try {
            __updateAdapterOfContact.handleMultiple(contacts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns every contact not flagged as deleted, in whatever order SQLite yields. The method
    // reads synchronously, so it blocks the calling thread for the whole query.
    @Override
    public List<Contact> getAllContacts() {
        final String _sql = "SELECT * FROM contact WHERE isDeleted = 0";
        // The statement is taken from Room's shared pool sized for zero arguments. It must be
        // released once the cursor is finished with.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once before the loop, not once per row.
            // getColumnIndexOrThrow fails right away if the table lacks a column this mapping
            // expects.
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            // Sizing the list to the row count avoids regrowing it while rows are appended. Every
            // cursor row produces exactly one Contact.
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                // The flag column is read as an int and compared with zero, so a stored 1 becomes
                // true, 0 becomes false, and any other nonzero value such as 2 also reads as true.
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                // isDeleted is written straight to the field, mirroring how the insert and update
                // binders read it.
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, because release returns the
            // statement to the shared pool where another query may reuse it. Both calls run even
            // if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Finds non-deleted contacts whose name or number matches the same LIKE pattern, sorted by
    // name. The caller's string is bound as it stands, so any wildcards have to be part of it.
    @Override
    public List<Contact> searchContacts(String query) {
        // Since no percent signs are added, query "ann" matches only a name or number equal to
        // "ann" (SQLite compares ASCII letters without regard to case), while "%ann%" matches any
        // name or number containing it.
        final String _sql = "SELECT * FROM contact WHERE (name LIKE (?) or contact_number LIKE (?)) and isDeleted = 0 order by name";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The same query value fills both placeholders, one for the name test and one for the
        // number test. A null query binds NULL twice, and because LIKE NULL is never true, no rows
        // come back.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            // From here the mapping is the same column-by-column copy used by getAllContacts,
            // applied to the search results.
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns contacts whose name matches both patterns. Unlike most reads here, rows flagged as
    // deleted are included and no ordering is applied.
    @Override
    public List<Contact> searchByNameRange(String namePrefix, String namePrefixUpperBound) {
        // Both parameters are used as LIKE patterns, not as comparison bounds. A row appears only
        // when its name matches namePrefix and also matches namePrefixUpperBound.
        final String _sql = "SELECT * FROM contact WHERE name LIKE (?) AND name LIKE (?)";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Each parameter is bound to its own placeholder. A null in either one makes that LIKE
        // test never true, so the result is empty.
        if (namePrefix == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, namePrefix);
        }
        _argIndex = 2;
        if (namePrefixUpperBound == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, namePrefixUpperBound);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the non-deleted contacts whose number appears in the given list. The SQL is built at
    // call time because the number of placeholders depends on the list size.
    @Override
    public List<Contact> getContactsByNumbers(List<String> numbers) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The IN list is put together piece by piece. With three numbers the text becomes "SELECT
        // * FROM contact WHERE contact_number IN(?,?,?) and isDeleted = 0".
        _stringBuilder.append("SELECT * FROM contact WHERE contact_number IN(");
        // The list must not be null, because its size is read immediately. An empty list adds no
        // placeholders and binds no arguments.
        final int _inputSize = numbers.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and isDeleted = 0");
        final String _sql = _stringBuilder.toString();
        // One argument slot per list element, so the pooled statement has room for every value
        // bound below.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Placeholders are numbered from 1 in list order. Duplicate numbers in the list only
        // repeat a value inside IN and do not duplicate result rows.
        for (String _item : numbers) {
            // A null element is bound as NULL. NULL never equals any contact_number inside IN, so
            // it matches nothing.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item_1;
                _item_1 = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item_1.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item_1.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item_1.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item_1.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item_1.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item_1.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Builds the same kind of IN query as getContactsByNumbers, but with no isDeleted condition,
    // so contacts flagged as deleted are returned too.
    @Override
    public List<Contact> getContactsByMobileNumbers(List<String> mobileNumber) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM contact WHERE contact_number IN (");
        final int _inputSize = mobileNumber.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Only the closing parenthesis is appended, which is the one place where this query
        // differs from getContactsByNumbers.
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : mobileNumber) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item_1;
                _item_1 = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item_1.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item_1.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item_1.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item_1.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item_1.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item_1.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Permanently removes the row whose contact_number equals this contact's number, inside a
    // transaction. Other rows are left untouched.
    @Override
    public void deleteContact(Contact contact) {
        __db.beginTransaction();
        try {
            // handle returns how many rows were removed, and that count is dropped. Deleting a
            // number that is not in the table completes without an error.
            __deletionAdapterOfContact.handle(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts or overwrites every contact in the set within a single transaction. A failure
    // partway through rolls back every row already written in this call.
    @Override
    public void insertAllContacts(Set<Contact> contacts) {
        __db.beginTransaction();
        try {
            // The cast lets the raw adapter accept the set as an Iterable. Each element is bound
            // and executed one at a time on the same compiled statement.
            __insertionAdapterOfContact.insert((Iterable) contacts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Does the same as insertAllContacts but takes a List. If two entries collide on a unique
    // constraint, the later one in list order replaces the row written by the earlier one.
    @Override
    public void insertContacts(List<Contact> contacts) {
        __db.beginTransaction();
        try {
            // All list entries are written inside the one transaction opened above, so the batch
            // either commits together or not at all.
            __insertionAdapterOfContact.insert((Iterable) contacts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every row, including those flagged as deleted, in one transaction.
    @Override
    public void deleteAllContacts() {
        // The shared statement is acquired before the transaction begins and released only after
        // it ends, inside finally, so it goes back to its owner even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContacts.acquire();
        __db.beginTransaction();
        try {
            // The number of deleted rows that executeUpdateDelete reports is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllContacts.release(_stmt);
        }
    }

    // Returns the non-deleted contacts whose CSV flag equals the argument, without sorting.
    // Passing false lists the contacts stored with flag 0.
    @Override
    public List<Contact> getContactsByCsvFlag(boolean isCSVcontact) {
        final String _sql = "SELECT * FROM contact WHERE is_csv_contact = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The boolean is bound as 1 or 0, matching how the insert and update binders store the
        // flag.
        _statement.bindLong(_argIndex, isCSVcontact ? 1 : 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns a paging factory over non-deleted contacts with the given CSV flag, ordered by name.
    // Nothing is queried until a data source created by the factory loads a page.
    @Override
    public DataSource.Factory<Integer, Contact> getCsvContactsFactory(boolean csvOnly) {
        final String _sql = "SELECT * FROM contact WHERE is_csv_contact = (?) and isDeleted = 0 order by name";
        final int _argCount = 1;
        // The statement is acquired and bound once, when this method is called. Every data source
        // the factory creates shares this same bound statement, and it is not released in this
        // code.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, csvOnly ? 1 : 0);
        // The factory creates a new data source each time the paging library asks for one, for
        // example after the previous source has been invalidated.
        return new DataSource.Factory<Integer, Contact>() {
            @Override
            public LimitOffsetDataSource<Contact> create() {
                // LimitOffsetDataSource runs the shared statement with LIMIT and OFFSET to fetch
                // pages and counts its total rows. It watches the contact table so it can
                // invalidate itself, and the false argument asks it not to wrap its loads in a
                // transaction.
                return new LimitOffsetDataSource<Contact>(__db, _statement, false, "contact") {
                    @Override
                    protected List<Contact> convertRows(Cursor cursor) {
                        final int _cursorIndexOfContactNumber = cursor.getColumnIndexOrThrow("contact_number");
                        final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
                        final int _cursorIndexOfEmailId = cursor.getColumnIndexOrThrow("email_id");
                        final int _cursorIndexOfCSVcontact = cursor.getColumnIndexOrThrow("is_csv_contact");
                        final int _cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        final int _cursorIndexOfDob = cursor.getColumnIndexOrThrow("dob");
                        final int _cursorIndexOfAnniversaryDate = cursor.getColumnIndexOrThrow("anniversaryDate");
                        // The list is sized to the page's row count, not the full result. A page
                        // of 20 rows yields a list of 20 contacts.
                        final List<Contact> _result = new ArrayList<Contact>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final Contact _item;
                            _item = new Contact();
                            final String _tmpContactNumber;
                            _tmpContactNumber = cursor.getString(_cursorIndexOfContactNumber);
                            _item.setContactNumber(_tmpContactNumber);
                            final String _tmpName;
                            _tmpName = cursor.getString(_cursorIndexOfName);
                            _item.setName(_tmpName);
                            final String _tmpEmailId;
                            _tmpEmailId = cursor.getString(_cursorIndexOfEmailId);
                            _item.setEmailId(_tmpEmailId);
                            final boolean _tmpCSVcontact;
                            final int _tmp;
                            _tmp = cursor.getInt(_cursorIndexOfCSVcontact);
                            _tmpCSVcontact = _tmp != 0;
                            _item.setCSVcontact(_tmpCSVcontact);
                            final boolean _tmpIsDeleted;
                            final int _tmp_1;
                            _tmp_1 = cursor.getInt(_cursorIndexOfIsDeleted);
                            _tmpIsDeleted = _tmp_1 != 0;
                            _item.isDeleted = _tmpIsDeleted;
                            final String _tmpDob;
                            _tmpDob = cursor.getString(_cursorIndexOfDob);
                            _item.setDob(_tmpDob);
                            final String _tmpAnniversaryDate;
                            _tmpAnniversaryDate = cursor.getString(_cursorIndexOfAnniversaryDate);
                            _item.setAnniversaryDate(_tmpAnniversaryDate);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    // Returns a paging factory over every non-deleted contact, ordered by name. It works the same
    // way as getCsvContactsFactory but has no flag argument.
    @Override
    public DataSource.Factory<Integer, Contact> getAllContactsFactory() {
        // The ORDER BY gives each offset a fixed meaning, so page N+1 continues where page N ended
        // unless the table changes in between.
        final String _sql = "SELECT * FROM contact WHERE isDeleted = 0 order by name";
        final int _argCount = 0;
        // Zero arguments are needed. The statement is still created once here and shared by every
        // data source the factory produces.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        return new DataSource.Factory<Integer, Contact>() {
            @Override
            public LimitOffsetDataSource<Contact> create() {
                return new LimitOffsetDataSource<Contact>(__db, _statement, false, "contact") {
                    @Override
                    protected List<Contact> convertRows(Cursor cursor) {
                        final int _cursorIndexOfContactNumber = cursor.getColumnIndexOrThrow("contact_number");
                        final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
                        final int _cursorIndexOfEmailId = cursor.getColumnIndexOrThrow("email_id");
                        final int _cursorIndexOfCSVcontact = cursor.getColumnIndexOrThrow("is_csv_contact");
                        final int _cursorIndexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        final int _cursorIndexOfDob = cursor.getColumnIndexOrThrow("dob");
                        final int _cursorIndexOfAnniversaryDate = cursor.getColumnIndexOrThrow("anniversaryDate");
                        final List<Contact> _result = new ArrayList<Contact>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final Contact _item;
                            _item = new Contact();
                            final String _tmpContactNumber;
                            _tmpContactNumber = cursor.getString(_cursorIndexOfContactNumber);
                            _item.setContactNumber(_tmpContactNumber);
                            final String _tmpName;
                            _tmpName = cursor.getString(_cursorIndexOfName);
                            _item.setName(_tmpName);
                            final String _tmpEmailId;
                            _tmpEmailId = cursor.getString(_cursorIndexOfEmailId);
                            _item.setEmailId(_tmpEmailId);
                            final boolean _tmpCSVcontact;
                            final int _tmp;
                            _tmp = cursor.getInt(_cursorIndexOfCSVcontact);
                            _tmpCSVcontact = _tmp != 0;
                            _item.setCSVcontact(_tmpCSVcontact);
                            final boolean _tmpIsDeleted;
                            final int _tmp_1;
                            _tmp_1 = cursor.getInt(_cursorIndexOfIsDeleted);
                            _tmpIsDeleted = _tmp_1 != 0;
                            _item.isDeleted = _tmpIsDeleted;
                            final String _tmpDob;
                            _tmpDob = cursor.getString(_cursorIndexOfDob);
                            _item.setDob(_tmpDob);
                            final String _tmpAnniversaryDate;
                            _tmpAnniversaryDate = cursor.getString(_cursorIndexOfAnniversaryDate);
                            _item.setAnniversaryDate(_tmpAnniversaryDate);
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    // Returns non-deleted contacts whose dob text equals the argument exactly. Because the
    // comparison is on plain strings, the argument must use exactly the same format as the stored
    // values.
    @Override
    public List<Contact> getContactsByDob(String currentDate) {
        final String _sql = "SELECT * FROM contact WHERE dob = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null date binds NULL. Because dob = NULL is never true, the result is an empty list,
        // not the contacts that have no dob.
        if (currentDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentDate);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns non-deleted contacts whose anniversaryDate text equals the argument exactly. It
    // follows the same string-matching and null rules as getContactsByDob.
    @Override
    public List<Contact> getContactsByAnniversary(String currentDate) {
        final String _sql = "SELECT * FROM contact WHERE anniversaryDate = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (currentDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentDate);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns a list, not a single Contact, so a caller gets every non-deleted row that carries
    // this number. A number that is absent or only flagged as deleted gives an empty list.
    @Override
    public List<Contact> getContactsByNumber(String number) {
        final String _sql = "SELECT * FROM contact WHERE contact_number = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null number binds NULL, which equals no row, so the list comes back empty.
        if (number == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, number);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row in the table, with no filter and no ordering, including contacts flagged
    // as deleted.
    @Override
    public List<Contact> getAllIncludingDeleted() {
        final String _sql = "SELECT * FROM contact";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
            final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
            final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Contact _item;
                _item = new Contact();
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _item.setContactNumber(_tmpContactNumber);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.setEmailId(_tmpEmailId);
                final boolean _tmpCSVcontact;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                _tmpCSVcontact = _tmp != 0;
                _item.setCSVcontact(_tmpCSVcontact);
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final String _tmpDob;
                _tmpDob = _cursor.getString(_cursorIndexOfDob);
                _item.setDob(_tmpDob);
                final String _tmpAnniversaryDate;
                _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                _item.setAnniversaryDate(_tmpAnniversaryDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns LiveData holding the non-deleted contacts. It re-runs the query each time the
    // contact table is written.
    @Override
    public LiveData<List<Contact>> observeAllContacts() {
        final String _sql = "SELECT * FROM contact WHERE isDeleted = 0";
        final int _argCount = 0;
        // The statement is acquired once and kept for the lifetime of the LiveData holder, because
        // compute may run many times. It is returned to the pool only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // ComputableLiveData calls compute off the main thread whenever it is active and has been
        // invalidated, then publishes the result to the returned LiveData.
        return new ComputableLiveData<List<Contact>>() {
            // Created on the first compute and kept afterward, so the holder registers with the
            // tracker once and not on every recompute.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Contact> compute() {
                // The first run of compute registers the observer before it queries. A table write
                // that lands after this point therefore triggers another recompute.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("contact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to the contact table marks this LiveData stale, which
                            // schedules compute to run again. The set of changed table names is
                            // not inspected.
                            invalidate();
                        }
                    };
                    // The tracker holds this observer weakly. The field above provides the strong
                    // reference that keeps it registered for as long as the LiveData holder
                    // exists.
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                // Each run queries with the same bound statement and maps the rows afresh into a
                // new list. Only the cursor is closed below, because the statement has to survive
                // for the next run.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
                    final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
                    final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
                    final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
                    final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
                    final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Contact _item;
                        _item = new Contact();
                        final String _tmpContactNumber;
                        _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                        _item.setContactNumber(_tmpContactNumber);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _item.setEmailId(_tmpEmailId);
                        final boolean _tmpCSVcontact;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                        _tmpCSVcontact = _tmp != 0;
                        _item.setCSVcontact(_tmpCSVcontact);
                        final boolean _tmpIsDeleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp_1 != 0;
                        _item.isDeleted = _tmpIsDeleted;
                        final String _tmpDob;
                        _tmpDob = _cursor.getString(_cursorIndexOfDob);
                        _item.setDob(_tmpDob);
                        final String _tmpAnniversaryDate;
                        _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                        _item.setAnniversaryDate(_tmpAnniversaryDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the long-lived statement to the pool when the garbage collector finalizes
            // this holder, since no compute run releases it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // Returns LiveData of the non-deleted contacts whose name or number matches the LIKE pattern,
    // sorted by name. It refreshes on every write to the contact table.
    @Override
    public LiveData<List<Contact>> observeSearchContacts(String query) {
        final String _sql = "SELECT * FROM contact WHERE (name LIKE (?)  or contact_number LIKE (?)) and isDeleted = 0 order by name";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Both placeholders receive the same pattern, bound once here when the method is called.
        // Changing the search text means calling the method again to get a new LiveData.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // The refresh cycle matches observeAllContacts: the observer is registered lazily,
        // invalidation triggers a recompute, and the statement is released in finalize.
        return new ComputableLiveData<List<Contact>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Contact> compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("contact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                // The query runs with the pattern bound when the method was called, not with any
                // later value of the query string.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
                    final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
                    final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
                    final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
                    final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
                    final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Contact _item;
                        _item = new Contact();
                        final String _tmpContactNumber;
                        _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                        _item.setContactNumber(_tmpContactNumber);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _item.setEmailId(_tmpEmailId);
                        final boolean _tmpCSVcontact;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                        _tmpCSVcontact = _tmp != 0;
                        _item.setCSVcontact(_tmpCSVcontact);
                        final boolean _tmpIsDeleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp_1 != 0;
                        _item.isDeleted = _tmpIsDeleted;
                        final String _tmpDob;
                        _tmpDob = _cursor.getString(_cursorIndexOfDob);
                        _item.setDob(_tmpDob);
                        final String _tmpAnniversaryDate;
                        _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                        _item.setAnniversaryDate(_tmpAnniversaryDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // Returns LiveData of the non-deleted contacts with the given CSV flag, sorted by name. Each
    // write to the contact table triggers a fresh list.
    @Override
    public LiveData<List<Contact>> observeCsvContacts(boolean csvOnly) {
        final String _sql = "SELECT * FROM contact WHERE is_csv_contact = (?) and isDeleted = 0 order by name";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The flag is bound once as 1 or 0. All later recomputes reuse this binding.
        _statement.bindLong(_argIndex, csvOnly ? 1 : 0);
        return new ComputableLiveData<List<Contact>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Contact> compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("contact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                // Every recompute runs the same bound statement and builds a brand-new list of
                // Contacts.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfContactNumber = _cursor.getColumnIndexOrThrow("contact_number");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("email_id");
                    final int _cursorIndexOfCSVcontact = _cursor.getColumnIndexOrThrow("is_csv_contact");
                    final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
                    final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
                    final int _cursorIndexOfAnniversaryDate = _cursor.getColumnIndexOrThrow("anniversaryDate");
                    final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Contact _item;
                        _item = new Contact();
                        final String _tmpContactNumber;
                        _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                        _item.setContactNumber(_tmpContactNumber);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpEmailId;
                        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                        _item.setEmailId(_tmpEmailId);
                        final boolean _tmpCSVcontact;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCSVcontact);
                        _tmpCSVcontact = _tmp != 0;
                        _item.setCSVcontact(_tmpCSVcontact);
                        final boolean _tmpIsDeleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp_1 != 0;
                        _item.isDeleted = _tmpIsDeleted;
                        final String _tmpDob;
                        _tmpDob = _cursor.getString(_cursorIndexOfDob);
                        _item.setDob(_tmpDob);
                        final String _tmpAnniversaryDate;
                        _tmpAnniversaryDate = _cursor.getString(_cursorIndexOfAnniversaryDate);
                        _item.setAnniversaryDate(_tmpAnniversaryDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // Returns LiveData counting the non-deleted contacts whose birthday or anniversary text equals
    // the given date. It refreshes on table writes.
    @Override
    public LiveData<Integer> observeCountByDateEvent(String currentDate) {
        // The OR counts each row once, even when both of its dates match. A contact whose dob and
        // anniversaryDate both equal the argument adds 1, not 2.
        final String _sql = "SELECT count(*) FROM contact WHERE (dob = (?) or anniversaryDate =(?)) and isDeleted = 0";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The same date fills both placeholders. A null date binds NULL twice, which matches no
        // row, so the count is 0.
        if (currentDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentDate);
        }
        _argIndex = 2;
        if (currentDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentDate);
        }
        return new ComputableLiveData<Integer>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected Integer compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("contact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // The count is read from the first column of the first row and boxed into an
                    // Integer for the LiveData.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // Returns LiveData holding the number of non-deleted contacts, recomputed after every write to
    // the contact table.
    @Override
    public LiveData<Integer> countContacts() {
        final String _sql = "SELECT count(*) FROM contact WHERE isDeleted = 0";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        return new ComputableLiveData<Integer>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected Integer compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("contact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                // Each recompute re-executes count(*) on the kept statement, so the value reflects
                // every insert, update or delete made since the last run.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // Counts the non-deleted rows with this exact number, synchronously on the calling thread. A
    // count above 0 shows that the number is present and not flagged as deleted.
    @Override
    public int countContactsByNumber(String currentNumber) {
        final String _sql = "SELECT count(*) FROM contact WHERE contact_number = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null number binds NULL, which equals no row, so the method returns 0.
        if (currentNumber == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentNumber);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // The count comes back as a primitive int read from column 0. If no row is returned,
            // the method falls back to 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the statement follows the same order as the list
            // queries, so the pooled statement is free only after the read is done.
            _cursor.close();
            _statement.release();
        }
    }

    // Counts the non-deleted contacts whose dob text exactly equals the argument. It reads
    // synchronously and returns 0 for a null date.
    @Override
    public int countContactsByDob(String currentDate) {
        final String _sql = "SELECT count(*) FROM contact WHERE dob = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (currentDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentDate);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counts the non-deleted contacts whose anniversaryDate text exactly equals the argument. It
    // reads synchronously and returns 0 for a null date.
    @Override
    public int countContactsByAnniversary(String currentDate) {
        final String _sql = "SELECT count(*) FROM contact WHERE anniversaryDate = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (currentDate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentDate);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Runs the same SQL as countContacts. Each call returns its own LiveData, with its own
    // statement and its own tracker registration.
    @Override
    public LiveData<Integer> observeContactCount() {
        final String _sql = "SELECT count(*) FROM contact WHERE isDeleted = 0";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        return new ComputableLiveData<Integer>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected Integer compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("contact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    // Returns LiveData counting the non-deleted contacts whose CSV flag matches the argument. It
    // refreshes on writes to the contact table.
    @Override
    public LiveData<Integer> countCsvContacts(boolean csvOnly) {
        final String _sql = "SELECT count(*) FROM contact WHERE is_csv_contact = (?) and isDeleted = 0";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The flag is bound once as 1 or 0 and reused by every recompute of this LiveData.
        _statement.bindLong(_argIndex, csvOnly ? 1 : 0);
        return new ComputableLiveData<Integer>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected Integer compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("contact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                // The count is re-queried on each invalidation with the stored binding, and only
                // the cursor is closed afterward.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
