// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth 16), for this app's code under
// Robolectric. Signs in with the custom tokens of StandInTokens (issued by the REST stand-in) and
// with phone credentials whose code was sent by PhoneAuthProvider; the user lasts while the
// Application does. Results come as completed tasks, whose listeners run on the main thread.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    static final String TAG = "FirebaseAuthStandIn";

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;
    /** Codes sent and not yet used, by verification id. */
    private final Map<String, Verification> verifications = new HashMap<>();
    /** The latest code sent to each number, used or not, by StandInTokens.national(number). */
    private final Map<String, Verification> lastSent = new HashMap<>();

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        // Any token in the StandInTokens format is accepted without a signature; the SDK sends
        // custom tokens, which are signed JWTs, to the server to verify.
        String uid = StandInTokens.uidOfCustomToken(token);
        if (uid == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect. Please check the documentation."));
        }
        return signIn(new FirebaseUser(uid, null));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Only phone credentials are handled here, and any other credential type throws
        // ClassCastException; the SDK supports many providers.
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        Verification verification = phone.verificationId == null ? null : verifications.get(phone.verificationId);
        if (verification == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid."));
        }
        if (!verification.code.equals(phone.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        verifications.remove(verification.id);
        return signIn(new FirebaseUser(StandInTokens.uidForPhone(verification.phone), verification.phone));
    }

    private synchronized Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    /** Sends a fresh code, or without forceResend the one not yet used for this number. */
    synchronized Verification sendCode(String phoneNumber, boolean forceResend) {
        String number = StandInTokens.national(phoneNumber);
        Verification verification = lastSent.get(number);
        if (verification == null || forceResend || !verifications.containsKey(verification.id)) {
            verification = new Verification(Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()),
                    phoneNumber, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            verifications.put(verification.id, verification);
            lastSent.put(number, verification);
            Log.i(TAG, "SMS to " + phoneNumber + ": verification code " + verification.code
                    + " (verification id " + verification.id + ")");
        }
        return verification;
    }

    synchronized String lastCodeSentTo(String phoneNumber) {
        Verification verification = lastSent.get(StandInTokens.national(phoneNumber));
        return verification == null ? null : verification.code;
    }

    static final class Verification {
        final String id;
        final String phone;
        final String code;

        Verification(String id, String phone, String code) {
            this.id = id;
            this.phone = phone;
            this.code = code;
        }
    }
}
