// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth 16), for this app's code
// under Robolectric. Instead of an SMS, verifyPhoneNumber logs a fresh six-digit code (tag
// "FirebaseAuthStandIn") and hands the verification id to onCodeSent on the main thread; as the
// SDK does, it sends no new code for the same number unless given the resending token.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static PhoneAuthProvider getInstance() {
        return new PhoneAuthProvider(FirebaseAuth.getInstance());
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * timeout, unit and activity are ignored, and onVerificationCompleted and
     * onCodeAutoRetrievalTimeOut are never called; the SDK retrieves the SMS itself and reports
     * the timeout.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect. Please enter the phone number in E.164 format."));
                }
            });
            return;
        }
        final FirebaseAuth.Verification verification = auth.sendCode(phoneNumber, forceResendingToken != null);
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verification.id, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Test hook of the stand-in (not in the SDK): the latest code sent to this number, or null. */
    public static String lastCodeSentTo(String phoneNumber) {
        return FirebaseAuth.getInstance().lastCodeSentTo(phoneNumber);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
