// Stand-in for com.google.firebase.FirebaseApp (firebase-common 16), for this app's code under
// Robolectric. It stands for the default app of the running Application: every service stand-in
// keeps its state per FirebaseApp, so a new Application (Robolectric makes one per test) starts
// with an empty database, no signed-in user and no uploaded files.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp getInstance() {
        Context application = currentApplication();
        // The SDK throws when the default app was never initialized; this builds one for the
        // running Application.
        if (instance == null || instance.applicationContext != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The real SDK gets its context from a content provider; here it is read from the running ActivityThread. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
