/*
 * Shows template types as a two-column grid, loaded live from the message_template_type node
 * ordered by displayOrder, with a local "My Template" entry placed first. Tapping a type replaces
 * this screen with TemplateTabFragment, which gets the whole current list and the tapped position
 * so its tabs match the grid. The value listener attached in onViewCreated is kept in fields and
 * detached in onDestroyView.
 */
package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.adapter.MessageTemplateTypeAdapter;
import com.alvovan.smspad.model.MessageTemplateType;
import com.alvovan.smspad.util.NetworkUtil;
import com.alvovan.smspad.util.RecyclerItemClickListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;

public class TemplateTypeFragment extends BaseFragment {

    /**
     * Replaced on each data change together with the adapter, so click positions line up with the
     * list being shown.
     */
    private ArrayList<MessageTemplateType> templateTypes;
    private Query typesQuery;
    private ValueEventListener typesListener;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_with_fab_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title is applied again whenever this
        // fragment becomes active.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Select Template Type");
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView , new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list the adapter holds, so position 0 is the "My
                // Template" entry.
                replaceFragment(TemplateTabFragment.newInstance(templateTypes, position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Only a warning; the query is still attached below.
        if(!NetworkUtil.isNetworkAvailable(getContext())) {
            showMessage(R.string.no_internt_connection);
        }

        FirebaseDatabase database =
                FirebaseDatabase.getInstance("https://app-database.example");

        // The listener lives as long as this view.
        typesQuery = database.getReference("message_template_type")
                .orderByChild("displayOrder");
        typesListener = typesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Rebuilt from scratch on every change, keeping the displayOrder order
                        // from the query.
                        templateTypes = new ArrayList<>();
                        for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            MessageTemplateType type = snapshot.getValue(MessageTemplateType.class);
                            templateTypes.add(type);
                        }

                        // Inserted at index 0 after the database items are added, which moves each
                        // of them one place down. TemplateTabFragment treats index 0 as the user's
                        // own templates in CLIENT builds.
                        templateTypes.add(0, new MessageTemplateType("My Template", "https://firebasestorage.googleapis.com/v0/b/app-storage.example/o/message_template%2FDFBJB.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"));

                        // A new adapter on each change keeps the grid in step with the freshly
                        // built list.
                        MessageTemplateTypeAdapter adapter = new MessageTemplateTypeAdapter(templateTypes);
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A cancelled query only shows a retry hint, and the grid keeps whatever
                        // it last showed.
                        showMessage(R.string.try_again);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener attached in onViewCreated, so no callback reaches the destroyed
        // view's RecyclerView.
        typesQuery.removeEventListener(typesListener);
    }
}
