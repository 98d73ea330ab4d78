// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth 16), for this app's code under
// Robolectric.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
