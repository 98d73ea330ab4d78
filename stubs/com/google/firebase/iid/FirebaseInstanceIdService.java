// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid 17), for this app's
// code under Robolectric: a plain Service whose onTokenRefresh a test can call.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
