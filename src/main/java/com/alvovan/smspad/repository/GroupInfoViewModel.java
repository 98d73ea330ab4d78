/*
 * Keeps one Firebase listener on one group of the signed-in user, and publishes that group through
 * a LiveData that is the same object on every call. loadGroup moves the listener only when a
 * different id is requested. Repeat calls with the same id return the existing LiveData, which
 * still holds the last group received.
 */
package com.alvovan.smspad.repository;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.alvovan.smspad.model.Group;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class GroupInfoViewModel extends ViewModel {

    private String groupId;

    private MutableLiveData<Group> group = new MutableLiveData<>();

    private DatabaseReference groupReference;

    private ValueEventListener groupListener;

    public MutableLiveData<Group> loadGroup(String id) {
        if (this.groupId == null || !this.groupId.equals(id)) {
            this.groupId = id;

            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

            // The listener of the previous group is dropped, so its updates no longer reach
            // the LiveData.
            if (groupListener != null) {
                groupReference.removeEventListener(groupListener);
            }
            // The path is groups/<uid>/<id>, so the group is looked up only among the current
            // user's groups.
            groupReference = firebaseDatabase.getReference("groups")
                    .child(firebaseAuth.getUid())
                    .child(id);
            groupListener = groupReference
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Group group = dataSnapshot.getValue(Group.class);
                            // A missing node gives null, and the previously loaded group is kept
                            // rather than cleared.
                            if (group != null) {
                                GroupInfoViewModel.this.group.setValue(group);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
        }
        return group;
    }
}
