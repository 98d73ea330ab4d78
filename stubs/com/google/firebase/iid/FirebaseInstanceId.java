// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid 17), for this app's code
// under Robolectric: one random registration token per FirebaseApp.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final FirebaseApp app;
    private String token;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /**
     * This stub always gives a token at once, unlike the SDK, which gives null until registration
     * has finished.
     */
    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[105];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }
}
