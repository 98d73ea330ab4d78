// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging 17), for
// this app's code under Robolectric: a plain Service whose onMessageReceived a test can call with
// a RemoteMessage built by RemoteMessage.Builder.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
