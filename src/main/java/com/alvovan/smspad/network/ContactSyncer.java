/*
 * Writes a set of contacts to two stores at once: a merge into the signed-in user's node in the
 * Firebase Realtime Database, and a bulk insert through Room's contact DAO on a background pool.
 * Both tasks start before the silent check, so silent only suppresses the toasts, never the
 * writes. Otherwise a completion listener waits on both tasks and reports a single outcome.
 */
package com.alvovan.smspad.network;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Stores contacts for the signed-in user under contacts/<uid>/<number> in Firebase and in the local
 * contact table. Unless silent, the user is told the sync started and how it ended.
 */
public class ContactSyncer {

    public static void startSync(final Context context, boolean silent, final Set<Contact> contacts) {
        // The map is keyed by contact number, so two contacts with the same number leave only the
        // one met last in the set's iteration order.
        Map<String, Object> children = new HashMap<>();
        for (Contact contact : contacts) {
            children.put(contact.getContactNumber(), contact);
        }
        // updateChildren merges, so numbers already stored under the user that are absent from
        // this set stay in place.
        Task<Void> remote = FirebaseDatabase.getInstance().getReference("contacts")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .updateChildren(children);
        // Room refuses main-thread writes, so the local copy is written on a pool thread.
        Task<Void> local = Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<Void>() {
            @Override
            public Void call() {
                AppDatabase.getInstance(context).getContactDao().insertAllContacts(contacts);
                return null;
            }
        });
        if (silent) {
            return;
        }
        Toast.makeText(context, "Syncing " + contacts.size() + " contacts", Toast.LENGTH_SHORT).show();
        // whenAll succeeds only if both the remote write and the local insert succeed; a failure
        // in either gives the failure toast.
        Tasks.whenAll(remote, local).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Toast.makeText(context, task.isSuccessful() ? "Contacts synced"
                        : "Contact sync failed. Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
