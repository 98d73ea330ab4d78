// Stand-in for com.google.firebase.FirebaseException (firebase-common 16), for this app's code
// under Robolectric.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
