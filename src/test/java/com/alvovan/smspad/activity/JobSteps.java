/*
 * Static helpers shared by the job tests, each idling the main looper so that posted work and
 * database callbacks complete before returning. click, clickRow and text act on views by id; read
 * returns whatever value is stored at a database path.
 */
package com.alvovan.smspad.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Test helper: clicks as a user does, what a view shows, and what lies at a path of the Firebase stand-in. */
final class JobSteps {
    private JobSteps() {
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idleMainLooper();
    }

    /**
     * Locates the row's item view by adapter position and clicks the child with the given id
     * inside that row.
     */
    static void clickRow(RecyclerView list, int position, int id) {
        click(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Object read(FirebaseDatabase database, String path) {
        // A one-element array so the anonymous listener can hand its result back to the enclosing
        // method.
        final Object[] value = new Object[1];
        database.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value callback is delivered through the looper, so it has run once this
        // returns; if the read is cancelled or the path holds nothing, null comes back.
        idleMainLooper();
        return value[0];
    }

    static Object read(String path) {
        return read(FirebaseDatabase.getInstance(), path);
    }
}
