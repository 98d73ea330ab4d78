// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (firebase-auth 16),
// for this app's code under Robolectric: a malformed phone number, a wrong code or verification
// id, or a token that is not a custom token.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String code, String detailMessage) {
        super(detailMessage);
        this.errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
