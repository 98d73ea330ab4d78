/*
 * Signs the app into Firebase with the custom token from a TokenResponse. Once sign-in succeeds,
 * it records the login for analytics, subscribes to messaging topics, stores the session, clears
 * the user's shouldLogout flag and then hands control to the subclass through onLoginSuccess.
 * Every step after sign-in runs inside the completion callback because subscribeToTopics and the
 * database writes read the signed-in uid.
 */
package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alvovan.smspad.BuildConfig;
import com.alvovan.smspad.model.ApplicationType;
import com.alvovan.smspad.model.TokenResponse;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.util.SessionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sunsoft.redsms.R;

public abstract class BaseLoginFragment extends BaseFragment {
    protected void loginWithToken(final TokenResponse tokenResponse) {
        // A null token does nothing: there is no sign-in, no callback and no message.
        if (tokenResponse.getToken() != null) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

            // Any current Firebase user is signed out first, so the custom-token sign-in starts
            // with no user signed in.
            if (firebaseAuth.getCurrentUser() != null) {
                firebaseAuth.signOut();
            }

            firebaseAuth.signInWithCustomToken(tokenResponse.getToken())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            dismissProgress();
                            if (task.isSuccessful()) {
                                trackLogin(tokenResponse.getUser());
                                subscribeToTopics(tokenResponse.getUser());
                                SessionManager.login(tokenResponse.getToken(), tokenResponse.getUser(), getContext());
                                // Writes false to users/<uid>/shouldLogout for the newly signed-in
                                // uid after the session is stored. onLoginSuccess runs right away
                                // and does not wait for this write.
                                FirebaseDatabase.getInstance()
                                        .getReference("users")
                                        .child(FirebaseAuth.getInstance().getUid())
                                        .child("shouldLogout")
                                        .setValue(false);

                                onLoginSuccess(tokenResponse);
                            } else {
                                dismissProgress();
                                showMessage(R.string.error_login);
                            }
                        }
                    });
        }
    }

    public void subscribeToTopics(User user) {
        // Only the debug build type adds the testing topic. Every build then joins "all" and a
        // topic named by the user's membership type.
        switch (BuildConfig.BUILD_TYPE) {
            case "debug":
                FirebaseMessaging.getInstance().subscribeToTopic("testing");
                break;
        }

        FirebaseMessaging.getInstance().subscribeToTopic("all");
        FirebaseMessaging.getInstance().subscribeToTopic(user.getMembershipType());

        // The instance-id token is pushed under notification_token/<uid>/android with a generated
        // key, so each login adds a new entry rather than replacing the last one.
        String token = FirebaseInstanceId.getInstance().getToken();

        FirebaseDatabase.getInstance().getReference("notification_token")
                .child(FirebaseAuth.getInstance().getUid())
                .child("android")
                .push().setValue(token);
    }

    abstract void onLoginSuccess(TokenResponse tokenResponse);

    public void trackLogin(User user) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
        analytics.setUserProperty("membership_type", user.getMembershipType());
        // ADMIN builds always report super_user. Otherwise a user whose transactional count is
        // above zero, for example 5, is reported as transactional, and a user with 0 is reported
        // as promotional.
        analytics.setUserProperty("app_type", BuildConfig.APP_TYPE == ApplicationType.ADMIN ? "super_user" : user.getTransactionalMessageCount() > 0 ? "transactional" : "promotional");

        Bundle bundle = new Bundle();
        bundle.putString("login", "login");

        analytics.logEvent("login", bundle);
    }
}
