/*
 * Shows the signed-in user's conversation summaries from last_talk/<uid>, ordered by their orderBy
 * child, and keeps them live. onViewCreated attaches a value listener and stores the query and
 * listener, so onDestroyView can remove the same pair. Tapping or long-pressing a row opens
 * GroupHistoryActivity for that group, and the FAB opens SendSmsActivity. A host can show or hide
 * the FAB through setFabVisible.
 */
package com.alvovan.smspad.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.activity.GroupHistoryActivity;
import com.alvovan.smspad.activity.SendSmsActivity;
import com.alvovan.smspad.adapter.SmsHistoryAdapter;
import com.alvovan.smspad.model.SMSHistory;
import com.alvovan.smspad.util.RecyclerItemClickListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class SmsHistoryFragment extends BaseFragment {

    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Replaced on every data change. It is null until the first snapshot arrives, which the click
     * handlers check.
     */
    private List<SMSHistory> smsHistories;
    private FloatingActionButton sendFab;
    private Query historyQuery;
    private ValueEventListener historyListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        final View noDataView = view.findViewById(R.id.noDataFound);
        // The shared empty-state view is given a chat-specific text and image.
        ImageView noDataImage = view.findViewById(R.id.imageView28);
        ((TextView) view.findViewById(R.id.textView36)).setText(R.string.no_chat_history_found);
        noDataImage.setImageResource(R.drawable.ic_no_chat_found);

        sendFab = view.findViewById(R.id.sendFab);

        sendFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SendSmsActivity.class));
            }
        });

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Every data change builds a fresh list and a fresh adapter, so the click handlers always
        // read the latest smsHistories. The listener lives as long as this view.
        historyQuery = database.getReference("last_talk")
                .child(auth.getCurrentUser().getUid())
                .orderByChild("orderBy");
        historyListener = historyQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        smsHistories = new ArrayList<>();
                        // Children arrive in ascending orderBy order, and the list keeps that
                        // order.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            smsHistories.add(snapshot.getValue(SMSHistory.class));
                        }
                        recyclerView.setAdapter(new SmsHistoryAdapter(smsHistories));
                        // The empty-state view is shown only when the snapshot has no children.
                        noDataView.setVisibility(smsHistories.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    // A cancelled listener leaves the last list on screen.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        // Row positions come from the same list the current adapter was built from, so a position
        // indexes straight into smsHistories.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (smsHistories != null) {
                    openGroupHistory(smsHistories.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press does the same as a tap.
                if (smsHistories != null) {
                    openGroupHistory(smsHistories.get(position));
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the exact listener added in onViewCreated, so updates stop reaching the
        // destroyed view. Both fields must have been set there first.
        historyQuery.removeEventListener(historyListener);
    }

    /**
     * Passes the group's key, name and picture as the group_key, group_name and group_pic extras.
     */
    private void openGroupHistory(SMSHistory smsHistory) {
        Intent intent = new Intent(getContext(), GroupHistoryActivity.class);

        intent.putExtra("group_key", smsHistory.getGroupKey());
        intent.putExtra("group_name", smsHistory.getGroupName());
        intent.putExtra("group_pic", smsHistory.getGroupProfilePic());

        startActivity(intent);
    }

    public void setFabVisible(boolean isVisible) {
        // Calls made before the view exists, or after the fragment is detached, return without
        // doing anything.
        if (sendFab == null || getContext() == null) {
            return;
        }
        if (isVisible) {
            sendFab.show();
        } else {
            sendFab.hide();
        }
    }

}
