// Stand-in for com.google.firebase.database.ValueEventListener (firebase-database 16), for this
// app's code under Robolectric.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
