/*
 * Shows a dialog while the user's contacts are copied once from contacts/<uid> into the local
 * AppDatabase. The node is read a single time and turned into a map of Contact values.
 * SaveContactsTask inserts them off the main thread and then reports onSuccess. An absent node
 * reports onEmpty and a cancelled read reports onFailure, and in each case the dialog dismisses
 * itself if still attached. setSyncListener must be called before the read finishes for a callback
 * to be delivered.
 */
package com.alvovan.smspad.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.HashSet;
import java.util.Map;

public class SyncingContactDialog extends DialogFragment {
    private AppDatabase appDatabase;
    /**
     * May stay null; each call site checks it before reporting.
     */
    private SyncListener syncListener;

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.syncing_contact_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar from the dialog's window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        appDatabase = AppDatabase.getInstance(getActivity().getApplicationContext());
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        DatabaseReference reference = database.getReference("contacts").child(auth.getCurrentUser().getUid());
        // keepSynced(true) keeps this contacts node cached and synced on the device.
        reference.keepSynced(true);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The GenericTypeIndicator reads each child as a Contact keyed by its child key.
                // The result is null when the node does not exist.
                Map<String, Contact> contactMap = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, Contact>>() {
                });
                if (contactMap != null) {
                    // The task takes the listener as it is at this moment; a later setSyncListener
                    // call does not reach it.
                    SaveContactsTask saveContactsTask = new SaveContactsTask(syncListener);
                    // On Honeycomb and later, the shared thread pool runs the task alongside other
                    // AsyncTasks instead of the serial default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        saveContactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contactMap);
                    } else {
                        saveContactsTask.execute(contactMap);
                    }
                } else {
                    if (syncListener != null) {
                        syncListener.onEmpty();
                    }
                }

                // The dialog closes right after the save starts, and onSuccess arrives later from
                // onPostExecute. Dismissal is skipped once the dialog is detached, and still runs
                // after the state was saved.
                if (getContext() != null) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (syncListener != null) {
                    syncListener.onFailure();
                }
                if (getContext() != null) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * As an inner class, the task uses the dialog's appDatabase field, which onViewCreated sets
     * before the task is created.
     */
    class SaveContactsTask extends AsyncTask<Map<String, Contact>, Void, Void> {
        private SyncListener listener;

        public SaveContactsTask(SyncListener syncListener) {
            listener = syncListener;
        }

        @Override
        protected Void doInBackground(Map<String, Contact>... mapList) {
            // Only the first map is used. Its keys are dropped and its values go into a HashSet,
            // so contacts that are equal under Contact's equals and hashCode are inserted once.
            appDatabase.getContactDao().insertAllContacts(new HashSet<>(mapList[0].values()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the insert finishes, which may be after the dialog is
            // gone.
            if (listener != null) listener.onSuccess();
        }
    }

    /**
     * At most one callback fires per read: onSuccess after the save, onEmpty for an absent node,
     * or onFailure for a cancelled read.
     */
    public interface SyncListener {
        public void onSuccess();

        public void onFailure();

        public void onEmpty();
    }

}
