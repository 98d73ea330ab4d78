/*
 * Fetches the new token whenever Firebase issues a fresh instance-ID token, logs it, and stores it
 * under the signed-in user's node in the realtime database. onTokenRefresh passes the token to
 * uploadToken, which only forwards it to saveTokenToDatabase.
 */
package com.alvovan.smspad.notification;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ChangeTokenService extends FirebaseInstanceIdService {

    private static final String LOG_TAG = ChangeTokenService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(LOG_TAG, "Refreshed token: " + refreshedToken);
        uploadToken(refreshedToken);
    }

    private void uploadToken(String token) {
        saveTokenToDatabase(token);
    }

    private void saveTokenToDatabase(String refreshedToken) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            if (firebaseUser.getUid() != null) {
                // push() adds a child with a newly generated key on each refresh, so tokens pile
                // up under notification_token/<uid>/android instead of replacing one another.
                // Nothing is written while no user is signed in.
                firebaseDatabase.getReference("notification_token")
                        .child(firebaseUser.getUid())
                        .child("android")
                        .push().setValue(refreshedToken);
            }
        }
    }
}
