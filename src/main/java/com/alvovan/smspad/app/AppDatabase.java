package com.alvovan.smspad.app;

import android.arch.c.b.u;
import android.arch.c.b.v;
import android.content.Context;

import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.repository.ContactDao;

@android.arch.c.b.c_2(a = {Contact.class}, b = 2, c = false)
public abstract class AppDatabase extends v {
    public abstract ContactDao getContactDao();
    private static AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is cached, so the single instance never holds on to an
            // Activity.
            instance = u.a(context.getApplicationContext(), AppDatabase.class, "database")
                    .a(MIGRATION_1_2)
                    .a()
                    .c();
        }
        return instance;
    }

    // Only clears the cached reference; the next getInstance call builds a new instance.
    public static void resetInstance() {
        instance = null;
    }

    static final android.arch.c.b.a.a_2 MIGRATION_1_2 = new android.arch.c.b.a.a_2(1, 2) {
        @Override
        public void a(android.arch.c.a.c_2 database) {
            // The column is added as nullable TEXT, so existing rows get NULL. This matches the
            // email_id entry the schema check expects.
            database.c("ALTER TABLE contact  ADD COLUMN email_id TEXT");
        }
    };
}
