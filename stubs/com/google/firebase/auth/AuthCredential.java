// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth 16), for this app's code
// under Robolectric. The app signs in with phone credentials only.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }
}
