// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth 16), for this app's code under
// Robolectric. Its ID tokens are those of StandInTokens, which the REST stand-in reads.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }
    /**
     * forceRefresh is ignored; the SDK's tokens are signed JWTs that expire.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(StandInTokens.idToken(uid, phoneNumber)));
    }
}
