/*
 * Creates test accounts through the real ApiService, against whatever server ApiClient points at.
 * It then signs in by exchanging the password for a custom token, signing Firebase Auth in with
 * that token, and saving the token and user through SessionManager. Every account uses the same
 * PASSWORD, which is what lets signIn authenticate the account it has just registered.
 */
package com.alvovan.smspad;

import android.content.Context;

import com.alvovan.smspad.model.TokenResponse;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.util.SessionManager;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: a user registered with the REST stand-in through the app's ApiService and signed in
 * the way BaseLoginFragment does it (custom token, then the saved session).
 */
public final class TestUsers {
    public static final String PASSWORD = "secret12";

    private TestUsers() {
    }

    public static User register(String mobileNumber, String name) throws IOException {
        Map<String, String> fields = new HashMap<>();
        fields.put("mobile_number", mobileNumber);
        fields.put("name", name);
        fields.put("password", PASSWORD);
        fields.put("osType", "android");
        return ApiClient.getRetrofit().create(ApiService.class).register(fields).execute().body().getUser();
    }

    /** Registers the number and signs in; returns the signed-in user's uid. */
    public static String signIn(Context context, String mobileNumber, String name) throws IOException {
        register(mobileNumber, name);
        Map<String, String> fields = new HashMap<>();
        fields.put("mobile_number", mobileNumber);
        fields.put("password", PASSWORD);
        fields.put("osType", "android");
        TokenResponse response = ApiClient.getRetrofit().create(ApiService.class).authenticate(fields).execute().body();
        FirebaseAuth.getInstance().signInWithCustomToken(response.getToken());
        // signInWithCustomToken completes asynchronously; idling the main looper lets it finish,
        // so getUid below returns the new user's uid rather than null.
        ShadowLooper.idleMainLooper();
        SessionManager.login(response.getToken(), response.getUser(), context);
        return FirebaseAuth.getInstance().getUid();
    }
}
