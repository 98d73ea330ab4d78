/*
 * Room database for the contact table at schema version 2, handed out as one lazily built instance
 * per process. Existing version-1 files are upgraded in place by the migration below rather than
 * recreated.
 */
package com.alvovan.smspad.app;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.repository.ContactDao;

@android.arch.persistence.room.Database(entities = {Contact.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ContactDao getContactDao();
    private static AppDatabase instance;

    // Builds on the first call using the application context, so the cached instance does not hold
    // an activity. Later calls return the same object, and allowMainThreadQueries lets DAO calls
    // run on the UI thread.
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "database")
                    .addMigrations(MIGRATION_1_2)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    // Only drops the cached reference, so the next getInstance call builds a fresh database
    // object.
    public static void resetInstance() {
        instance = null;
    }

    static final android.arch.persistence.room.migration.Migration MIGRATION_1_2 = new android.arch.persistence.room.migration.Migration(1, 2) {
        @Override
        public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
            // Adds the nullable email_id column with no default, so rows that already exist get
            // NULL there.
            database.execSQL("ALTER TABLE contact  ADD COLUMN email_id TEXT");
        }
    };
}
