// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage 16), for this app's
// code under Robolectric: the bucket is the folder "firebase-storage" in the app's files folder.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File fileAt(String path) {
        return new File(new File(app.getApplicationContext().getFilesDir(), "firebase-storage"), path);
    }
}
