/*
 * Shows the message history of one group for the signed-in user, read live from the Firebase
 * Realtime Database under groupsTalk, the user's uid, then the group key, ordered by orderBy. A
 * header shows the group's name and picture from a GroupInfoViewModel LiveData, which updates
 * whenever the group changes. The toolbar and the edit button open the group info screen, and the
 * floating button opens SendSmsActivity with the group key. The adapter reports back through
 * ReportListener, and each report outcome appears as a snackbar. The query and its listener are
 * kept in fields so onDestroy can detach the same listener it attached.
 */
package com.alvovan.smspad.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.adapter.SmsDetailsAdapter;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.SMSDetails;
import com.alvovan.smspad.repository.GroupInfoViewModel;
import com.alvovan.smspad.util.AvatarHelper;
import com.alvovan.smspad.util.NetworkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class GroupHistoryActivity extends BaseActivity implements SmsDetailsAdapter.ReportListener {
    private TextView groupNameView;
    private ImageView groupImageView;
    /**
     * Read from the launching intent's "group_key" extra. It selects both the history path and the
     * LiveData group, and it is passed on to the screens opened from here.
     */
    private String groupKey;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    private Query historyQuery;
    private ValueEventListener historyListener;

    /**
     * Does nothing for a null group. A missing name falls back to the intent's "group_name" and
     * then to "Individual". A name longer than 15 characters is cut: "Weekend Cricket Club"
     * becomes "Weekend Cricket...".
     */
    private void bindGroupHeader(Group group) {
        if (group != null) {
            String chatName = group.getGroupName();
            String imagePath = group.getGroupProfilePic();
            if (chatName == null) {
                chatName = getIntent().getStringExtra("group_name");
            }
            groupNameView.setText(chatName == null ? "Individual"
                    : chatName.length() > 15
                    ? chatName.substring(0, 15) + "..."
                    : chatName);
            // With a picture path, Glide loads it cropped to a circle, showing a white circle
            // while loading and the group drawable on error. Without one, an avatar is drawn from
            // the untrimmed name.
            if (imagePath != null) {
                RequestOptions options = RequestOptions.circleCropTransform()
                        .error(R.drawable.group_layer_list)
                        .placeholder(R.drawable.white_circle);
                Glide.with(this).load(imagePath).apply(options).into(groupImageView);
            } else {
                groupImageView.setImageDrawable(
                        AvatarHelper.createAvatar(getBaseContext(), chatName == null ? "Individual" : chatName)
                );
            }
        }
    }

    private void openGroupInfo() {
        Intent groupInfo = new Intent(GroupHistoryActivity.this, GroupsInfoActivity.class);
        groupInfo.putExtra("group_key", groupKey);
        // The name comes from this activity's own intent, not from the loaded group, so it is
        // whatever the launcher passed.
        groupInfo.putExtra("group_name", getIntent().getStringExtra("group_name"));
        startActivity(groupInfo);
    }

    private void openSendSms() {
        // The key goes inside a Bundle stored under the "bundle" extra, not directly on the
        // intent, so the receiver must unwrap it.
        Bundle bundle = new Bundle();
        bundle.putString("group_key", groupKey);
        Intent sendSms = new Intent(GroupHistoryActivity.this, SendSmsActivity.class);
        sendSms.putExtra("bundle", bundle);
        startActivity(sendSms);
    }

    private void showSnackbar(String message){
        Snackbar.make(GroupHistoryActivity.this.findViewById(R.id.parentView), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Called by SmsDetailsAdapter when a message has no report. The message then appears on the
     * parentView snackbar.
     */
    @Override
    public void onNoReport() {
        showSnackbar(getString(R.string.report_not_genrated));
    }

    @Override
    public void onReportsFound(String name) {
        showSnackbar(name);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.send_sms);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        groupNameView = findViewById(R.id.groupName);
        groupImageView = findViewById(R.id.groupImage);
        AppCompatImageButton editGroup = findViewById(R.id.editGroup);
        editGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupInfo();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSendSms();
            }
        });

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupInfo();
            }
        });

        groupKey = getIntent().getStringExtra("group_key");

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final FrameLayout frameLayout = findViewById(R.id.frameLayout);

        // The empty-state view is inflated once without attaching it, and is then added or removed
        // on each data change.
        final View noDataView = LayoutInflater.from(this).inflate(R.layout.no_data_found_layout, frameLayout, false);
        ((TextView) noDataView.findViewById(R.id.textView36)).setText(R.string.no_message_found);

        // The progress bar is hidden after the first result or an error, whichever arrives first.
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        // This listener fires on every change under this path until onDestroy removes it. Each call
        // rebuilds the whole list in the order the query returns the children and sets a new
        // adapter.
        historyQuery = database.getReference("groupsTalk").child(auth.getCurrentUser().getUid()).child(groupKey).orderByChild("orderBy");
        historyListener = historyQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                final List<SMSDetails> messages = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Each child is mapped onto SMSDetails by field names, so child keys must
                    // match that model's properties.
                    messages.add(data.getValue(SMSDetails.class));
                }
                recyclerView.setAdapter(new SmsDetailsAdapter(GroupHistoryActivity.this, messages , GroupHistoryActivity.this));
                // An empty result shows the no-message view over the list. Any data removes it
                // again.
                if (messages.isEmpty()) {
                    frameLayout.addView(noDataView);
                } else {
                    frameLayout.removeView(noDataView);
                }
                progressBar.setVisibility(View.GONE);
            }

            // On cancellation the list keeps whatever it last showed, and only the database error
            // text is displayed.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                showSnackbar(databaseError.getMessage());
            }
        });
        // The history listener is attached either way; this check only warns the user when no
        // network is available.
        if(!NetworkUtil.isNetworkAvailable(this))
            Toast.makeText(this , R.string.no_internt_connection , Toast.LENGTH_SHORT).show();

        GroupInfoViewModel groupInfoViewModel = ViewModelProviders.of(this).get(GroupInfoViewModel.class);
        // The ViewModel comes from this activity's scope, so it survives configuration changes.
        // Each emitted group, including null, is handed to bindGroupHeader.
        final LiveData<Group> groupLiveData = groupInfoViewModel.loadGroup(groupKey);
        groupLiveData.observe(this, new Observer<Group>() {
            @Override
            public void onChanged(@Nullable Group group) {
                bindGroupHeader(group);
            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops callbacks from touching views of a destroyed activity; it uses the
        // same query and listener that onCreate stored.
        historyQuery.removeEventListener(historyListener);
    }
}
