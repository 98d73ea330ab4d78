/*
 * Creates or edits one group stored under groups/<uid>/<groupKey> in the Firebase Realtime
 * Database. onCreate reads the group key and an update flag from the "bundle" extra, lists the
 * group's contact keys, and in update mode fills the name and picture from the stored Group.
 * Tapping the picture checks the storage permission, then opens a one-image picker whose result is
 * compressed into imageFile. The send button checks the name and then either uploads imageFile and
 * passes its download URL to saveGroup, or calls saveGroup(null). After the write, create mode
 * opens SendSmsActivity and update mode rewrites the matching last_talk entries.
 */
package com.alvovan.smspad.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvovan.smspad.adapter.SelectedContactAdapter;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.app.LoadingDialog;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.util.FileHelper;
import com.alvovan.smspad.util.GlideImageEngine;
import com.alvovan.smspad.util.NetworkUtil;
import com.bumptech.glide.Glide;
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

public class CreateGroupActivity extends BaseActivity {

    /**
     * Request code handed to the picker and matched in onActivityResult to recognise its result.
     */
    private static final int REQUEST_IMAGE_PICK = 2;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Key of the group being edited, taken from the intent; it names both the database child and
     * the storage object.
     */
    private String groupKey;
    private TextInputLayout groupNameLayout;
    private ImageView groupImageView;
    /**
     * Compressed copy of the picked image; it stays null until a pick succeeds, and the send
     * button skips the upload while it is null.
     */
    private File imageFile;
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * One dialog shared by the upload, the save and the last_talk update; it is created in
     * onCreate, so none of these may run before that.
     */
    private ProgressDialog progressDialog;
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Set in onCreate; it picks the toolbar title, the button text, whether the stored group is
     * loaded, and where saveGroup goes after writing.
     */
    private boolean isUpdatingGroup;

    /**
     * Runs only from the send button when imageFile is set; the download URL it produces is what
     * saveGroup stores as the picture.
     */
    private void uploadGroupImage() {

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpg")
                .build();

        progressDialog.show();

        // The object is named after the group key, so a later upload for the same group replaces
        // the earlier picture.
        final StorageReference storageRef = storage.getReference().child("groups/" + groupKey);
        storageRef.putFile(Uri.fromFile(imageFile), metadata).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                // Rethrowing makes the chained task fail too, so an upload failure reaches the
                // completion listener below instead of a URL request being made.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                // Continue with the task to get the download URL
                return storageRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                // Either the upload or the URL lookup failed; the dialog is hidden, a retry toast
                // is shown and nothing is written.
                if (!task.isSuccessful()) {
                    progressDialog.hide();
                    Toast.makeText(CreateGroupActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri downloadUri = task.getResult();
                saveGroup(downloadUri.toString());
            }
        });
    }

    /**
     * Writes the picture, actualGroup=true and the trimmed name for this group. picUrl is null
     * when no image was picked, and then the stored picture is kept. When offline, nothing is
     * written and only a toast is shown.
     */
    private void saveGroup(final String picUrl) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Shown only if not already up, because uploadGroupImage opened it before calling
            // here.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            final DatabaseReference reference = database
                    .getReference("groups")
                    .child(auth.getCurrentUser().getUid())
                    .child(groupKey);
            // updateChildren reads each key as a path under reference, so only these children
            // change and any others in the group are left as they are.
            Map<String, Object> groupInfo = new HashMap<>();
            if (picUrl != null) {
                groupInfo.put("/groupProfilePic/", picUrl);
            }
            groupInfo.put("/actualGroup/", true);
            groupInfo.put("/groupName/", groupNameLayout.getEditText().getText().toString().trim());

            reference.updateChildren(groupInfo, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    progressDialog.hide();
                    // In update mode the last_talk copies are refreshed next, and that step does
                    // the navigation.
                    if (isUpdatingGroup) {
                        updateChatGroupInfo(groupNameLayout.getEditText().getText().toString(), picUrl);
                    }else{
                        // Create mode hands the key on in a "bundle" extra, the same shape
                        // onCreate here reads; finish drops this screen from the back stack.
                        Bundle bundle = new Bundle();
                        bundle.putString("group_key", groupKey);
                        Intent intent = new Intent(CreateGroupActivity.this, SendSmsActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        finish();
                    }


                }
            });
        } else {
            Toast.makeText(this, R.string.no_internt_connection, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies the new name and picture (when one was picked) onto every last_talk entry of the
     * current user that the query returns for this group, then restarts at HomeActivity.
     */
    private void updateChatGroupInfo(final String groupName, final String groupPic){

        // One read of the current user's last_talk entries whose groupKey child equals this
        // group's key.
        progressDialog.show();
        database.getReference("last_talk")
                .child(FirebaseAuth.getInstance().getUid())
                .orderByChild("groupKey")
                .equalTo(groupKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // The same map is written to every matching entry; without a new picture
                        // the stored one is kept.
                        Map<String, Object> data = new HashMap<>();
                        data.put("groupName", groupName);
                        if (groupPic != null) {
                            data.put("groupProfilePic", groupPic);
                        }


                        DatabaseReference    reference = database.getReference("last_talk")
                                .child(FirebaseAuth.getInstance().getUid());

                        // Each write is started without waiting for it, so the toast and
                        // navigation below follow at once; no matching entry means no write.
                        for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                            reference.child(snapshot.getKey()).updateChildren(data);
                        }

                        Toast.makeText(CreateGroupActivity.this, "Group Info updated", Toast.LENGTH_SHORT).show();

                        Intent intent =  new Intent(CreateGroupActivity.this , HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task, leaving HomeActivity as its
                        // only activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }


    private void openImagePicker() {
        // Images only, at most one, previews loaded through Glide; the choice comes back to
        // onActivityResult under REQUEST_IMAGE_PICK.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(REQUEST_IMAGE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes and cancelled picks are ignored, and imageFile keeps any earlier
        // pick.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            List<Uri> resultUris = Matisse.obtainResult(data);
            if (resultUris == null || resultUris.isEmpty()) {
                return;
            }
            FileHelper fileHelper = new FileHelper();
            // The content Uri is turned into a file path and compressed; imageFile holds the
            // compressed file for upload while the preview shows the original.
            File tempFile = new File(FileHelper.getRealPathFromUri(this, resultUris.get(0)));
            String compressedPath = fileHelper.compressImage(tempFile.getPath());
            imageFile = new File(compressedPath);
            Glide.with(this).load(tempFile).into(groupImageView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // A "bundle" extra must be present; group_key is needed for every database and storage
        // path used here.
        groupKey = getIntent().getBundleExtra("bundle").getString("group_key");
        // getBoolean returns false when the key is absent, so a caller that omits it gets create
        // mode.
        isUpdatingGroup = getIntent().getBundleExtra("bundle").getBoolean("is_update_group");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(!isUpdatingGroup ? R.string.create_group : R.string.update_group );
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Not cancelable, so the user cannot dismiss it while an upload or write is running.
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.uploading_image));
        progressDialog.setCancelable(false);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three rows that scroll sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));
        final DatabaseReference reference = database
                .getReference("groups")
                .child(auth.getCurrentUser().getUid())
                .child(groupKey);

        // Only the child keys under contactsKey are used; each key is passed on as a contact id
        // and the values are ignored.
        reference.child("contactsKey").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> contacts = new ArrayList<>();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                    contacts.add(snapshot.getKey());
                }
                SelectedContactAdapter selectedContactAdapter = new SelectedContactAdapter(
                        AppDatabase.getInstance(getApplicationContext()),
                        contacts
                );
                recyclerView.setAdapter(selectedContactAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        groupNameLayout = findViewById(R.id.textInputLayout);
        // Prefills from the extra; in update mode the stored name overwrites it when the read
        // below arrives.
        groupNameLayout.getEditText().setText(getIntent().getBundleExtra("bundle").getString
                ("group_name"));

        AppCompatButton sendButton = findViewById(R.id.send);
        if(isUpdatingGroup){
            sendButton.setText(R.string.update_group);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name that is blank after trimming shows an error and stops here; nothing is
                // uploaded or saved.
                if (groupNameLayout.getEditText().getText().toString().trim().isEmpty()) {
                    groupNameLayout.setError(getString(R.string.empty));
                    groupNameLayout.setErrorEnabled(true);
                } else {
                    groupNameLayout.setErrorEnabled(false);

                    // Without a picked image nothing is uploaded and saveGroup keeps the stored
                    // picture.
                    if (imageFile == null) {
                        saveGroup(null);
                    } else {
                        uploadGroupImage();
                    }

                }
            }
        });

        groupImageView = findViewById(R.id.imageView2);

        groupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasWriteStoragePermission()) {
                    openImagePicker();
                } else {
                    requestWriteStoragePermission();
                }
            }
        });

        if(isUpdatingGroup){
            // One read of the whole group node, mapped to Group to show its current name and
            // picture.
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Group group = dataSnapshot.getValue(Group.class);
                    groupNameLayout.getEditText().setText(group.getGroupName());
                    if (group.getGroupProfilePic() != null) {
                        Glide.with(CreateGroupActivity.this)
                                .load(group.getGroupProfilePic())
                                .into(groupImageView);
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only when requestCode is 1 and the first result is a grant; any other
        // code, an empty result or a denial shows the denied toast.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

}
