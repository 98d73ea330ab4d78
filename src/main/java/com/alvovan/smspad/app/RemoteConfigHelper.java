package com.alvovan.smspad.app;

import android.support.annotation.af;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sunsoft.redsms.R;

public class RemoteConfigHelper {
    private static final String TAG = "e";
    /**
     * Returns before the fetch finishes; the result arrives only through the callback.
     */
    public static void fetchVersionCode(FetchCallback callback) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.a();
        remoteConfig.a(R.xml.firebase_defualt_config);

            remoteConfig.d().a(new OnCompleteListener<Void>() {
                @Override
                public void a(@af Task<Void> task) {
                    if (task.b()) {
                        Log.d(TAG, "Fetch Succeeded");
                        // Once the config is successfully fetched it must be
                        // activated before newly fetched
                        // values are returned.
                        remoteConfig.b();
                        // Long.valueOf throws NumberFormatException when the value is not numeric.
                        callback.onSuccess(Long.valueOf(remoteConfig.b("latest_application_versioncode")));
                    } else {
                        callback.onFailure();
                        Log.d(TAG, "Fetch failed");
                    }
                }
            });

    }

    public interface FetchCallback {
        void onSuccess(Long latest_versioncode);

        void onFailure();
    }
}
