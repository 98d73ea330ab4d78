// Stand-in for com.google.firebase.FirebaseTooManyRequestsException (firebase-common 16), for this
// app's code under Robolectric. The stand-ins have no request quota, so none of them throws it.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
