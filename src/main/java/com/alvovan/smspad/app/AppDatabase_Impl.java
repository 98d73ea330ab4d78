package com.alvovan.smspad.app;

import android.arch.c.b.n;
import android.arch.c.b.v;
import android.arch.c.b.x;

import com.alvovan.smspad.repository.ContactDao;
import com.alvovan.smspad.repository.ContactDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema, check and hash here must change together with the Contact table and the version number
 * in AppDatabase.
 */
public class AppDatabase_Impl extends AppDatabase {
  private volatile ContactDao _contactDao;

  @Override
  protected android.arch.c.a.d_2 b(android.arch.c.b.d_2 configuration) {
    final x _openCallback = new x(configuration, new x.a_2(2) {
      @Override
      public void a(android.arch.c.a.c_2 _db) {
        _db.c("DROP TABLE IF EXISTS `contact`");
      }

      @Override
      public void b(android.arch.c.a.c_2 _db) {
        // Column types and NOT NULL flags here must match the column list in the check below, or
        // opening the database throws.
        _db.c("CREATE TABLE IF NOT EXISTS `contact` (`contact_number` TEXT NOT NULL, `name` TEXT, `email_id` TEXT, `is_csv_contact` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `dob` TEXT, `anniversaryDate` TEXT, PRIMARY KEY(`contact_number`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This same string is passed with the callback below; keep both in step when the schema
        // changes.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"df2894b96f21376b7d9fde57871b301d\")");
      }

      @Override
      public void c(android.arch.c.a.c_2 _db) {
        AppDatabase_Impl.this.b = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.d != null) {
          // The size is read once, so the list must not change while the loop runs.
          for (int _i = 0, _size = AppDatabase_Impl.this.d.size(); _i < _size; _i++) {
            ((v.b_2) AppDatabase_Impl.this.d.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void d(android.arch.c.a.c_2 _db) {
        if (AppDatabase_Impl.this.d != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.d.size(); _i < _size; _i++) {
            ((v.b_2) AppDatabase_Impl.this.d.get(_i)).a(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.c.a.c_2 _db) {
        // Capacity 7 matches the seven columns. The third argument matches NOT NULL in the CREATE
        // statement. The trailing 1 on contact_number matches PRIMARY KEY(contact_number).
        final HashMap<String, android.arch.c.b.c.b_2.a_2> _columnsContact = new HashMap<String, android.arch.c.b.c.b_2.a_2>(7);
        _columnsContact.put("contact_number", new android.arch.c.b.c.b_2.a_2("contact_number", "TEXT", true, 1));
        _columnsContact.put("name", new android.arch.c.b.c.b_2.a_2("name", "TEXT", false, 0));
        _columnsContact.put("email_id", new android.arch.c.b.c.b_2.a_2("email_id", "TEXT", false, 0));
        _columnsContact.put("is_csv_contact", new android.arch.c.b.c.b_2.a_2("is_csv_contact", "INTEGER", true, 0));
        _columnsContact.put("isDeleted", new android.arch.c.b.c.b_2.a_2("isDeleted", "INTEGER", true, 0));
        _columnsContact.put("dob", new android.arch.c.b.c.b_2.a_2("dob", "TEXT", false, 0));
        _columnsContact.put("anniversaryDate", new android.arch.c.b.c.b_2.a_2("anniversaryDate", "TEXT", false, 0));
        final HashSet<android.arch.c.b.c.b_2.b_3> _foreignKeysContact = new HashSet<android.arch.c.b.c.b_2.b_3>(0);
        final HashSet<android.arch.c.b.c.b_2.d_2> _indicesContact = new HashSet<android.arch.c.b.c.b_2.d_2>(0);
        final android.arch.c.b.c.b_2 _infoContact = new android.arch.c.b.c.b_2("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final android.arch.c.b.c.b_2 _existingContact = android.arch.c.b.c.b_2.a(_db, "contact");
        // Any difference between the expected and the found table stops startup, and both
        // descriptions go into the message.
        if (! _infoContact.equals(_existingContact)) {
          throw new IllegalStateException("Migration didn't properly handle contact(com.alvovan.smspad.model.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
      }
    }, "df2894b96f21376b7d9fde57871b301d", "d4d3e5374764b7513614e158b284d9c5");
    final android.arch.c.a.d_2.b_2 _sqliteConfig = android.arch.c.a.d_2.b_2.a(configuration.b)
            .a(configuration.c)
            .a(_openCallback)
            .a();
    final android.arch.c.a.d_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected n c() {
    return new n(this, "contact");
  }

  @Override
  public void d() {
    super.g();
    final android.arch.c.a.c_2 _db = super.b().b();
    // The delete runs inside its own transaction, committed before the cleanup below.
    try {
      super.h();
      _db.c("DELETE FROM `contact`");
      super.j();
    } finally {
      // These steps run in finally, so they also run when the delete throws. The checkpoint cursor
      // is closed at once because only its side effect is wanted.
      super.i();
      _db.b("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.e()) {
        // VACUUM runs last so it can reclaim the pages freed by the delete.
        _db.c("VACUUM");
      }
    }
  }

  @Override
  public ContactDao getContactDao() {
    // The field is volatile, so this unlocked read sees a fully built object. The second check
    // inside the lock stops two threads from each creating one.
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
