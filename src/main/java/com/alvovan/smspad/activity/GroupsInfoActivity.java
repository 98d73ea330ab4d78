/*
 * Shows one messaging group's details and lets the user rename it, change its picture, add or
 * remove members, or delete it. The group arrives through a GroupInfoViewModel observer, which
 * fills the header, the participant count and a capped member list, and caches the group in a
 * field that the click handlers read. Every edit is written straight to Firebase under
 * "groups/<uid>/<groupKey>". Name and picture changes are also copied into the matching
 * "last_talk" entries through updateGroupInfo. Image picking and contact adding go out through
 * startActivityForResult, and their results are handled in onActivityResult.
 */
package com.alvovan.smspad.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.AppConstants;
import com.alvovan.smspad.adapter.ContactListAdapter;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.repository.GroupInfoViewModel;
import com.alvovan.smspad.util.FileHelper;
import com.alvovan.smspad.util.GlideImageEngine;
import com.alvovan.smspad.util.NetworkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.sunsoft.redsms.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsInfoActivity extends BaseActivity implements ContactListAdapter.ContactClickListener {
    /**
     * Request code for the Matisse picker, used to tell its result apart from the add-contact
     * result in onActivityResult.
     */
    private final static int PICK_IMAGE_REQUEST = 2;

    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * Member count used to derive the actualGroup flag in updateGroupInfo; it is set from
     * contactsKey on each load and raised after contacts are added.
     */
    private int participantCount;
    private AppDatabase database;
    private ProgressBar progressBar;
    private View parentView;
    private String groupKey;
    private NestedScrollView scrollView;
    private ImageView profileImage;
    private FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
    /**
     * Compressed copy of the chosen picture; onActivityResult must set it before uploadGroupPic
     * reads it.
     */
    private File groupPicFile;
    /**
     * Raw list holding member keys, possibly followed by one Integer overflow count, and handed to
     * ContactListAdapter.
     */
    private List displayedContactKeys;
    /**
     * Null until the observer delivers the first loaded group; the rename, upload and add-contact
     * paths read it afterwards.
     */
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        database = AppDatabase.getInstance(getApplicationContext());
        progressBar = findViewById(R.id.progressBar);
        parentView = findViewById(R.id.parentView);
        // Key of the group to display; it addresses every Firebase path and the storage object for
        // the picture.
        groupKey = getIntent().getStringExtra("group_key");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The list sits inside a NestedScrollView, so the outer view does the scrolling and the
        // list lays out all its rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView noOfContact;
        View deleteGroupView,addContactView;
        View editName;
        final View doneNameEdit;

        addContactView = findViewById(R.id.addContactView);
        noOfContact = findViewById(R.id.noOfContact);
        addContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddContactActivity();
            }
        });

        deleteGroupView = findViewById(R.id.deleteGroupView);
        deleteGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteGroupDialog();
            }
        });

        scrollView = findViewById(R.id.nestedScrollview);
        profileImage = findViewById(R.id.personProfilePicImage);
        final TextView groupNameText = findViewById(R.id.textView12);
        editName = findViewById(R.id.editName);
        final EditText editText = findViewById(R.id.nameEditText);
        doneNameEdit = findViewById(R.id.doneNameEdit);
        // Swaps the name label for a prefilled editor; the field is empty if the group has not
        // loaded yet.
        editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setVisibility(View.VISIBLE);
                doneNameEdit.setVisibility(View.VISIBLE);
                editText.setText(group != null ? group.getGroupName() : "");
                groupNameText.setVisibility(View.GONE);
                editName.setVisibility(View.GONE);
            }
        });
        doneNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the group has loaded there is nothing to save the name with, and the
                // tap does nothing.
                if (group == null) {
                    return;
                }
                if (!editText.getText().toString().trim().isEmpty()) {
                    editText.setError(null);
                    // The trimmed name is passed explicitly, so the write does not depend on the
                    // setGroupName call that follows.
                    updateGroupInfo(editText.getText().toString().trim(), group.getGroupProfilePic());
                    group.setGroupName(editText.getText().toString().trim());
                    editText.setVisibility(View.GONE);
                    doneNameEdit.setVisibility(View.GONE);
                    groupNameText.setText(editText.getText().toString().trim());
                    groupNameText.setVisibility(View.VISIBLE);
                    editName.setVisibility(View.VISIBLE);
                }else{
                    editText.setError("Enter Group Name");
                }
            }
        });

        // Picking needs storage permission; if it is missing, the request result comes back
        // through onRequestPermissionsResult, which may then open the picker.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasWriteStoragePermission()) {
                    pickGroupImage();
                } else {
                    requestWriteStoragePermission();
                }
            }
        });

        // Each emission from the view model redraws the whole screen and replaces the adapter, so
        // later changes to the group, such as removed members, are shown without further code
        // here.
        ViewModelProviders.of(this).get(GroupInfoViewModel.class).loadGroup(groupKey).observe(this, new Observer() {
            public void onGroupLoaded(@Nullable Group group) {
                if (group != null) {
                    GroupsInfoActivity.this.group = group;
                    progressBar.setVisibility(View.GONE);
                    // With no stored picture the image view keeps whatever the layout gives it.
                    if(group.getGroupProfilePic() != null){
                        Glide.with(GroupsInfoActivity.this).load(group.getGroupProfilePic()).apply(RequestOptions.circleCropTransform().error(R.drawable.group_layer_list).placeholder(R.drawable.gradiant_layer_list)).into(profileImage);
                    }
                    // A group with no stored name falls back to the "group_name" extra; if that is
                    // also missing, the label shows the edit-group-name prompt instead.
                    if (group.getGroupName() == null) {
                        group.setGroupName(getIntent().getStringExtra("group_name"));
                    }
                    groupNameText.setText(group.getGroupName() != null ? group.getGroupName() : getString(R.string.edit_group_name));
                    // Only a group whose stored isActualGroup flag is set gets its name as the
                    // toolbar title; otherwise the title stays the app name set in onCreate.
                    if (group.isActualGroup()) {
                        getSupportActionBar().setTitle(group.getGroupName());
                    }
                    if (group != null) {
                        if (group.getContactsKey() != null) {
                            participantCount = group.getContactsKey().size();
                            noOfContact.setText(group.getContactsKey() != null ? group.getContactsKey().size() + " Participants" : "0 Participant");
                            if (group.getContactsKey() != null) {
                                List contactKeys = new ArrayList<>(group.getContactsKey().keySet());
                                List shownKeys;
                                // Only the first AppConstants.MAX_LISTED_MEMBERS keys are listed.
                                // With a limit of 10 and 14 contacts, keys 0 to 9 are shown and
                                // the number 4 is appended as the last item.
                                if (contactKeys.size() > AppConstants.MAX_LISTED_MEMBERS) {
                                    shownKeys = contactKeys.subList(0, AppConstants.MAX_LISTED_MEMBERS);
                                } else {
                                    shownKeys = contactKeys;
                                }
                                displayedContactKeys = shownKeys;
                                // the number of contacts not shown is appended as the last item
                                if (group.getContactsKey().size() > AppConstants.MAX_LISTED_MEMBERS) {
                                    // subList is a view over contactKeys, so this add extends the
                                    // shown list itself. The list then mixes String keys with one
                                    // Integer, and the adapter must handle both.
                                    displayedContactKeys.add(group.getContactsKey().size() - AppConstants.MAX_LISTED_MEMBERS);
                                }
                                recyclerView.setAdapter(new ContactListAdapter(database, displayedContactKeys, 1, GroupsInfoActivity.this));
                            }
                        } else {
                            // The last member was removed.
                            participantCount = 0;
                            noOfContact.setText("0 Participant");
                            recyclerView.setAdapter(null);
                        }
                    }
                    // Resets the outer scroll to the top half a second later, so the reset runs
                    // after the texts and adapter set in this pass.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 0);
                        }
                    }, 500);
                }
            }

            @Override
            public void onChanged(@Nullable Object o) {
                onGroupLoaded((Group) o);
            }
        });
    }

    /**
     * Confirmation cannot be dismissed by tapping outside, so the user must choose Delete or
     * Cancel.
     */
    private void showDeleteGroupDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Delete Group")
                .setMessage("Do you want to delete this group ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes the group node and the "last_talk" entry stored under the group
                        // key, then restarts HomeActivity as a fresh task so this screen cannot be
                        // returned to.
                        firebaseDatabase.getReference("groups").child(firebaseAuth.getCurrentUser().getUid()).child(groupKey).removeValue();
                        firebaseDatabase.getReference("last_talk").child(firebaseAuth.getCurrentUser().getUid()).child(groupKey).removeValue();
                        Intent intent = new Intent(GroupsInfoActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setCancelable(false)
                .setIcon(R.drawable.ic_delete)
                .show();
    }

    /**
     * Called with the member's node under contactsKey; confirming deletes only that node, and the
     * observer then redraws the list.
     */
    private void showRemoveContactDialog(final DatabaseReference reference) {
        new AlertDialog.Builder(this)
                .setTitle("Remove contact")
                .setMessage("Do you want to remove this contact from this group?")
                .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        reference.removeValue();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setIcon(R.drawable.ic_delete_sweep)
                .show();
    }

    /**
     * Writes name, picture and actualGroup to the group node, then copies name and picture into
     * every "last_talk" entry of the current user whose groupKey child equals this group. For
     * example, 2 participants give actualGroup true, while 1 gives false.
     */
    private void updateGroupInfo(final String groupName, final String groupProfilePic) {
        Map<String, Object> groupInfo = new HashMap<>();
        // Keys are path-style, so updateChildren sets each field under the group node without
        // touching its other children, such as contactsKey.
        groupInfo.put("/groupProfilePic/", groupProfilePic);
        // A null picture is still sent in the update, and updateChildren treats a null value as
        // deleting that child.
        groupInfo.put("/actualGroup/", participantCount > 1);
        groupInfo.put("/groupName/", groupName);
        firebaseDatabase.getReference("groups").child(firebaseAuth.getCurrentUser().getUid()).child(groupKey).updateChildren(groupInfo);
        // A one-time query, so renaming again later runs a new lookup and leaves no listener
        // registered.
        firebaseDatabase.getReference("last_talk").child(FirebaseAuth.getInstance().getUid()).orderByChild("groupKey")
                .equalTo(groupKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, Object> update = new HashMap<String, Object>();
                update.put("groupName", groupName);
                update.put("groupProfilePic", groupProfilePic);
                DatabaseReference lastTalkRef = firebaseDatabase.getReference("last_talk").child(FirebaseAuth.getInstance().getUid());
                // Any number of matching entries is handled, including none, in which case nothing
                // is written.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    lastTalkRef.child(ds.getKey()).updateChildren(update);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The group key is nested inside a Bundle under the "bundle" extra, and picked contacts come
     * back as the "contact_list" extra in onActivityResult.
     */
    private void startAddContactActivity() {
        Intent intent = new Intent(this, AddNewUserGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_key", groupKey);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, AddNewUserGroupActivity.REQUEST_CODE);
    }

    @Override
    public void onContactClicked(String contactNumber) {
        showRemoveContactDialog(firebaseDatabase.getReference("groups").child(firebaseAuth.getCurrentUser().getUid()).child(groupKey).child("contactsKey").child(contactNumber));
    }

    /**
     * Opens the Matisse gallery limited to one image, with thumbnails loaded through
     * GlideImageEngine; the result comes back under PICK_IMAGE_REQUEST.
     */
    private void pickGroupImage() {
        Matisse.from(this).choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(PICK_IMAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a non-empty result can open the picker. Any other code, or an
        // empty result, falls to the permission-denied toast too.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickGroupImage();
            } else {
                Toast.makeText(this, this.getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads the compressed file to "groups/<groupKey>" in Storage, replacing any earlier picture
     * for this group, then fetches its download URL.
     */
    private void uploadGroupPic() {
        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpg")
                .build();
        final StorageReference storageReference = firebaseStorage.getReference().child("groups/" + groupKey);
        storageReference.putFile(Uri.fromFile(groupPicFile), metadata)
                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // Rethrowing makes the chained task fail too, so a failed upload reaches
                        // the try-again toast instead of a URL request.
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }

                        // Continue with the task to get the download URL
                        return storageReference.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(GroupsInfoActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri url = task.getResult();
                // The URL is cached on the group so a later rename, which passes
                // group.getGroupProfilePic(), keeps the new picture.
                group.setGroupProfilePic(url.toString());
                updateGroupInfo(group.getGroupName(), url.toString());

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // Only the first selection is used; the picker allows just one anyway, and an empty or
            // missing result does nothing.
            List<Uri> selectedUris = Matisse.obtainResult(data);
            if (selectedUris != null && !selectedUris.isEmpty()) {
                FileHelper fileHelper = new FileHelper();
                Uri chosenImageUri = selectedUris.get(0);
                File file = new File(FileHelper.getRealPathFromUri(this, chosenImageUri));
                // The upload reads from the compressed copy, while the preview loads the
                // original file.
                String compressedPath = fileHelper.compressImage(file.getPath());
                groupPicFile = new File(compressedPath);
                Glide.with(this).load(file).apply(RequestOptions.circleCropTransform().error(R.drawable.group_layer_list).placeholder(R.drawable.white_circle)).into(profileImage);
                // The upload starts whether or not a network is available; the check below only
                // warns the user.
                uploadGroupPic();
                if(NetworkUtil.isNetworkAvailable(this)){
                }else{
                    Toast.makeText(this,R.string.no_internt_connection,Toast.LENGTH_SHORT).show();
                }
            }
        }else if (requestCode == AddNewUserGroupActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // A picked contact becomes a contactsKey child set to true, keyed by its number.
            // Duplicate numbers collapse into one map entry.
            ArrayList<Contact> pickedContacts = data.getParcelableArrayListExtra("contact_list");
            Map<String, Object> updates = new HashMap<String, Object>();
            for (Contact contact : pickedContacts) {
                updates.put(contact.getContactNumber(), true);
            }
            FirebaseDatabase.getInstance().getReference("groups").child(firebaseAuth.getCurrentUser().getUid()).child(groupKey).child("contactsKey").updateChildren(updates);
            // The count grows by the distinct numbers written. For example, 2 members plus 3 new
            // ones give 5, so updateGroupInfo stores actualGroup true.
            participantCount += updates.size();
            updateGroupInfo(group.getGroupName(), group.getGroupProfilePic
                    ());
            Toast.makeText(this, "Contact Added to group", Toast.LENGTH_SHORT).show();
        } else {
            // Cancelled pickers and unknown request codes change nothing.
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the offline Snackbar shows again each time the user comes
        // back while offline.
        if(!NetworkUtil.isNetworkAvailable(this)){
            Snackbar.make(parentView, R.string.no_internt_connection, Snackbar.LENGTH_LONG).show();
        }
    }

}
