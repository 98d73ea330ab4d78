/*
 * Fetches the latest application version code from Firebase Remote Config and reports it through a
 * callback. Bundled defaults are set first, and the result comes back asynchronously when the
 * fetch completes.
 */
package com.alvovan.smspad.app;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sunsoft.redsms.R;

public class RemoteConfigHelper {
    private static final String TAG = "e";
    public static void fetchVersionCode(FetchCallback callback) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The defaults from the XML resource are what getString returns for keys that were never
        // fetched.
        remoteConfig.setDefaults(R.xml.firebase_defualt_config);

            remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Fetch Succeeded");
                        // Once the config is successfully fetched it must be
                        // activated before newly fetched
                        // values are returned.
                        remoteConfig.activateFetched();
                        // Long.valueOf throws NumberFormatException inside the listener if the
                        // value is not a plain integer, and then neither callback method runs.
                        callback.onSuccess(Long.valueOf(remoteConfig.getString("latest_application_versioncode")));
                    } else {
                        // On a failed fetch the callback gets no value, even though defaults are
                        // loaded.
                        callback.onFailure();
                        Log.d(TAG, "Fetch failed");
                    }
                }
            });

    }

    public interface FetchCallback {
        void onSuccess(Long latestVersionCode);

        void onFailure();
    }
}
