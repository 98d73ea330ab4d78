// Stand-in for com.google.firebase.auth.GetTokenResult (firebase-auth 16), for this app's code
// under Robolectric.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
