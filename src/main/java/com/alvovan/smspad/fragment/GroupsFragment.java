/*
 * Lists the signed-in user's groups from the Firebase Realtime Database and lets the user open or
 * select them. A value listener on groups/<uid>, filtered to children whose actualGroup is true,
 * rebuilds the groups list on every change and hands it to GroupAdapter. The listener is added in
 * onViewCreated and removed in onDestroyView. Selection lives in a GroupSelectionViewModel scoped
 * to the activity: long presses toggle groups there, and its key list decides whether a tap
 * selects a group or opens GroupHistoryActivity. A show-case overlay sits over the list until it
 * is dismissed or groups arrive.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.activity.ContactActivity;
import com.alvovan.smspad.activity.GroupHistoryActivity;
import com.alvovan.smspad.activity.SendSmsActivity;
import com.alvovan.smspad.adapter.GroupAdapter;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.viewmodel.GroupSelectionViewModel;
import com.alvovan.smspad.util.RecyclerItemClickListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class GroupsFragment extends BaseFragment {


    private static final String TAG = GroupViewHolder.class.getSimpleName();
    /**
     * True while the view model's key list holds at least one key; taps then toggle selection
     * instead of opening a group.
     */
    private boolean selectionMode;
    private GroupSelectionViewModel groupViewModel;

    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Null until the first snapshot arrives, then replaced as a whole on each change. The same
     * list is given to the adapter, so adapter positions index it directly.
     */
    private List<Group> groups;
    private GroupAdapter adapter;
    private FrameLayout frameLayout;
    private View showCaseView;
    private FloatingActionButton fab;
    /**
     * Kept so onDestroyView can detach the exact listener that was added to this query.
     */
    private Query groupsQuery;
    private ValueEventListener groupsListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_history_fragment, container, false);
    }


    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        frameLayout = v.findViewById(R.id.frame);
        // The show-case overlay is inflated without being attached (attachToRoot is false), then
        // added on top of the list. Its OK button removes it from frameLayout.
        showCaseView = LayoutInflater.from(v.getContext()).inflate(R.layout.contact_page_show_case_layout, frameLayout, false);
        frameLayout.addView(showCaseView);

        AppCompatButton ok = showCaseView.findViewById(R.id.ok);
        ok.setOnClickListener(view -> frameLayout.removeView(showCaseView));
        fab = v.findViewById(R.id.sendFab);

        fab.setOnClickListener(view -> startActivity(new Intent(getContext(), SendSmsActivity.class)));

        final View noDataFound = v.findViewById(R.id.noDataFound);
        ImageView img = v.findViewById(R.id.imageView28);
        TextView message = v.findViewById(R.id.textView36);
        message.setText(R.string.group_not_found);

        img.setImageResource(R.drawable.ic_group_not_found);

        FloatingActionButton floatingActionButton = v.findViewById(R.id.fab);
        floatingActionButton.setImageResource(R.drawable.ic_contact_phone);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ContactActivity.class);
            startActivity(intent);
        });


        // Scoped to the activity, so the selection is shared with anything else in the same
        // activity that gets this view model.
        groupViewModel = ViewModelProviders.of(getActivity()).get(GroupSelectionViewModel.class);
        groupViewModel.getGroupKeyLiveData().observe(getViewLifecycleOwner(), keyList -> {
            // When the last key is removed, the whole list is redrawn rather than one row, so
            // every row can drop its selected look.
            selectionMode = !keyList.isEmpty();
            if (keyList.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        });

        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GroupAdapter(groups, groupViewModel);
        recyclerView.setAdapter(adapter);

        // Every onDataChange rebuilds the whole list from the snapshot, so edits made elsewhere
        // replace the local list. The listener lives as long as this view.
        groupsQuery = database.getReference("groups").child(auth.getCurrentUser().getUid()).orderByChild("actualGroup").equalTo(true);
        groupsListener = groupsQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A fresh list each time means groups deleted elsewhere disappear here
                        // too; rows are never merged into the old list.
                        groups = new ArrayList<>();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Group group = ds.getValue(Group.class);
                            groups.add(group);
                            // The key comes from the snapshot, not from the stored value, so later
                            // taps and selections can refer back to the database node.
                            group.setGroupKey(ds.getKey());
                        }
                        // The order comes from Group's own natural ordering, not from the query,
                        // which only filters.
                        Collections.sort(groups);
                        adapter.setGroups(groups);
                        adapter.notifyDataSetChanged();

                        // The overlay is hidden once any group exists, but it is not shown again
                        // if the list later becomes empty.
                        if (groups.isEmpty()) {
                            noDataFound.setVisibility(View.VISIBLE);
                        } else {
                            noDataFound.setVisibility(View.GONE);
                            showCaseView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In selection mode a tap toggles the group; otherwise the group at that position
                // opens with its key, name and picture.
                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    openGroupHistory(groups.get(position).getGroupKey(), groups.get(position).getGroupName(), groups.get(position).getGroupProfilePic());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                toggleSelection(position);
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the listener would keep firing into views that no longer exist.
        groupsQuery.removeEventListener(groupsListener);
    }

    /**
     * Adds the group and its key to the view model together, or removes both, so the set and the
     * key list stay in step; contains relies on Group's equality. Storing the set back publishes
     * it to observers. The key change drives selectionMode: the first long press enters selection
     * mode, and removing the last key leaves it.
     */
    private void toggleSelection(int position) {
        Group group = groups.get(position);
        Set<Group> allSelectedGroup = groupViewModel.getSelectedGroup().getValue();
        if (!allSelectedGroup.contains(group)) {
            allSelectedGroup.add(group);
            groupViewModel.addGroupsKey(groups.get(position).getGroupKey());
        } else {
            allSelectedGroup.remove(group);
            groupViewModel.removeGroupsKey(groups.get(position).getGroupKey());
        }
        groupViewModel.setSelectedGroup(allSelectedGroup);
        adapter.notifyItemChanged(position);
    }

    private void openGroupHistory(String key, String groupName, String groupPic) {
        final Intent intent = new Intent(getContext(), GroupHistoryActivity.class);
        intent.putExtra("group_key", key);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_pic", groupPic);
        startActivity(intent);
    }

    /**
     * Does nothing before the view exists or once the fragment has no context, so the host may
     * call it at any point in the lifecycle.
     */
    public void setFabVisible(boolean visible) {
        if (fab != null && getContext() != null) {
            if (visible) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }


    /**
     * Caches each row's name, icon, check mark and container views.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public ImageView checkView;
        public View parentView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView3);
            iconView = itemView.findViewById(R.id.imageView);
            checkView = itemView.findViewById(R.id.circleWithCheck);
            parentView = itemView.findViewById(R.id.parentView);
        }
    }
}
