/*
 * Concrete Room database behind AppDatabase. Its open helper creates, drops and checks the contact
 * table, its invalidation tracker watches that table, and it creates the contact DAO once per
 * database object. RoomOpenHelper drives the delegate: createAllTables and onCreate run for a new
 * file, validateMigration runs after migrations, and onOpen runs each time a connection opens. The
 * two hash strings passed to RoomOpenHelper are compared with the value stored in
 * room_master_table when the file is opened.
 */
package com.alvovan.smspad.app;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import com.alvovan.smspad.repository.ContactDao;
import com.alvovan.smspad.repository.ContactDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked null check in getContactDao sees a fully built DAO that another
   * thread published.
   */
  private volatile ContactDao _contactDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The version 2 passed here has to match the version declared on AppDatabase, or Room treats
    // the file as needing a migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
      }

      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // These columns and this primary key have to match the expected TableInfo built in
        // validateMigration, or a migrated file fails that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`contact_number` TEXT NOT NULL, `name` TEXT, `email_id` TEXT, `is_csv_contact` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `dob` TEXT, `anniversaryDate` TEXT, PRIMARY KEY(`contact_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity string in the fixed row 42. It is the same string as the
        // first hash argument given to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"df2894b96f21376b7d9fde57871b301d\")");
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialised before user callbacks
        // run, so those callbacks already see a working database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Registered callbacks get onCreate only when the tables were created just now, not on
        // later opens.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Builds the schema the contact table must have after migrating. The last Column argument
        // is the primary-key position: 1 for contact_number and 0 for every other column. A
        // version-1 file migrated without the email_id column would fail this comparison.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsContact = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(7);
        _columnsContact.put("contact_number", new android.arch.persistence.room.util.TableInfo.Column("contact_number", "TEXT", true, 1));
        _columnsContact.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsContact.put("email_id", new android.arch.persistence.room.util.TableInfo.Column("email_id", "TEXT", false, 0));
        _columnsContact.put("is_csv_contact", new android.arch.persistence.room.util.TableInfo.Column("is_csv_contact", "INTEGER", true, 0));
        _columnsContact.put("isDeleted", new android.arch.persistence.room.util.TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsContact.put("dob", new android.arch.persistence.room.util.TableInfo.Column("dob", "TEXT", false, 0));
        _columnsContact.put("anniversaryDate", new android.arch.persistence.room.util.TableInfo.Column("anniversaryDate", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysContact = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesContact = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoContact = new android.arch.persistence.room.util.TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final android.arch.persistence.room.util.TableInfo _existingContact = android.arch.persistence.room.util.TableInfo.read(_db, "contact");
        // On any difference the open fails with an IllegalStateException that prints both the
        // expected and the found table descriptions.
        if (! _infoContact.equals(_existingContact)) {
          throw new IllegalStateException("Migration didn't properly handle contact(com.alvovan.smspad.model.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
      }
    }, "df2894b96f21376b7d9fde57871b301d", "d4d3e5374764b7513614e158b284d9c5");
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The SQLite helper comes from the factory in the configuration, and the callback above
    // handles create, upgrade and open.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Queries that observe data are refreshed when the contact table changes.
    return new InvalidationTracker(this, "contact");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `contact`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends. VACUUM cannot run inside a
      // transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContactDao getContactDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }
}
