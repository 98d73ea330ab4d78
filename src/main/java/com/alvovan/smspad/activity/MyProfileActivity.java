/*
 * Shows the signed-in user's profile from the Firebase Realtime Database node users/<uid>, and
 * lets the user rename themselves, open the sender ID editor, view purchase history or log out.
 * onCreate resolves that node and wires the edit handlers. It then attaches a value listener that
 * fills the name, mobile number, sender ID and the promotional and transactional counters each
 * time the node changes. onDestroy removes that same listener through the stored reference and
 * profileListener fields. Name edits are written back with updateChildren, so the listener, not
 * the click handler, refreshes the displayed name. Signing out ends the Firebase session and the
 * local session, then clears stored contacts in the background.
 */
package com.alvovan.smspad.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.app.LoadingDialog;
import com.alvovan.smspad.dialog.EditSenderIdDialog;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.util.SessionManager;
import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.HashMap;
import java.util.Map;

public class MyProfileActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Node users/<uid> of the current user, set in onCreate and needed again in onDestroy to
     * detach profileListener.
     */
    private DatabaseReference reference;
    /**
     * Kept so onDestroy can remove exactly this listener; otherwise it would keep firing into the
     * views of a destroyed activity.
     */
    private ValueEventListener profileListener;

    // Clears the locally stored data after logout
    public static class ClearDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Used only to reach AppDatabase in doInBackground; signOut passes the application
         * context, so the task holds no reference to the finishing activity.
         */
        Context context;

        public ClearDataTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the AsyncTask background thread so the delete does not block the UI; null is
         * returned because no result is used.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(this.context)
                    .getContactDao()
                    .deleteAllContacts();
            return null;
        }
    }

    /**
     * Ends the session in order: Firebase sign-out, then local session state, then LoginActivity
     * opens as the root of a fresh task.
     */
    private void signOut() {
        auth.signOut();
        SessionManager.logout(getApplicationContext());
        Intent intent = new Intent(MyProfileActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back from the
        // login screen cannot return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // Started with the application context after finish, so the contact deletion carries on
        // after this activity is gone.
        new ClearDataTask(getApplicationContext()).execute();
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.myprofile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item is handled here; anything else, including the Up arrow enabled in
        // onCreate, falls through to the superclass.
        if (item.getItemId() == R.id.logout) {
            signOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSenderIdDialog() {
        // The class's simple name is used as the fragment tag, so the fragment manager can find
        // the dialog by it.
        new EditSenderIdDialog().show(getSupportFragmentManager(), EditSenderIdDialog.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        final Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.my_profile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.wait_message));
        // Stays up until the profile listener reports data or is cancelled; both callbacks dismiss
        // it.
        progressDialog.show();
        final TextView mobileNumber = (TextView) findViewById(R.id.textView13);
        final TextView senderId = (TextView) findViewById(R.id.textView15);
        final TextView nameData = (TextView) findViewById(R.id.textView12);
        final View editName = findViewById(R.id.editName);
        final View doneNameEdit = findViewById(R.id.doneNameEdit);
        final EditText nameEditText = (EditText) findViewById(R.id.nameEditText);

        final TextView promotionalCount = (TextView) findViewById(R.id.textView17);
        final TextView remainingPromotional = (TextView) findViewById(R.id.textView19);
        final TextView transactionalCount = (TextView) findViewById(R.id.textView46);
        final TextView remainingTransactional = (TextView) findViewById(R.id.textView47);

        AppCompatImageButton editSenderId = (AppCompatImageButton) findViewById(R.id.imageButton);

        // INVISIBLE rather than GONE hides the edit button for non-default providers but keeps its
        // space in the layout.
        editSenderId.setVisibility(SessionManager.isNonDefaultProvider(this) ? View.INVISIBLE : View.VISIBLE);

        final SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());

        editSenderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-premium user gets one sender ID change: with a change count of 0 the
                // dialog opens, at 1 or more a toast refuses. Premium users always get the dialog.
                if (!sessionPreferences.isPremiumUser() && sessionPreferences.getSenderIdChangeCount() >= 1) {
                    Toast.makeText(MyProfileActivity.this, "You cannot update Sender ID in Trial version!", Toast.LENGTH_SHORT).show();
                } else {
                    showSenderIdDialog();
                }

            }
        });

        editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to edit mode: the EditText, prefilled with the current name, replaces
                // the label, and the done button replaces the edit button.
                nameEditText.setVisibility(View.VISIBLE);
                doneNameEdit.setVisibility(View.VISIBLE);
                nameEditText.setText(nameData.getText());
                nameData.setVisibility(View.GONE);
                editName.setVisibility(View.GONE);
            }
        });

        // Requires a signed-in Firebase user, since the uid selects the profile node.
        reference = database.getReference("users").child(auth.getCurrentUser().getUid());

        doneNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is ignored and edit mode stays on. The check is on untrimmed
                // text, so a name of only spaces is accepted. Only the name child is updated,
                // leaving the node's other children as they are.
                if (!nameEditText.getText().toString().isEmpty()) {
                    Map<String, Object> userName = new HashMap<>();
                    userName.put("name", nameEditText.getText().toString());
                    reference.updateChildren(userName);
                    nameEditText.setVisibility(View.GONE);
                    doneNameEdit.setVisibility(View.GONE);
                    nameData.setVisibility(View.VISIBLE);
                    editName.setVisibility(View.VISIBLE);
                }
            }
        });

        // Fires once with the current data and again on every change, so the counters stay current
        // while the screen is open.
        profileListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                nameData.setText(user.getName());
                mobileNumber.setText(user.getMobileNumber());
                senderId.setText(user.getSenderId());
                promotionalCount.setText(user.getMessageCount().toString());
                remainingPromotional.setText(user.getRemaningCount().toString());
                // A missing transactional count or remaining transactional value shows as "0"; for
                // example, a user node with no transactional fields displays 0 in both places.
                transactionalCount.setText(user.getTransactionalMessageCount() != null ? user.getTransactionalMessageCount().toString() : String.valueOf(0));
                remainingTransactional.setText(user.getRemaningTransactionalMessage() != null ? user.getRemaningTransactionalMessage().toString() : String.valueOf(0));
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation only closes the dialog; the fields keep the text they had in the
                // layout.
                progressDialog.dismiss();
            }
        });

        findViewById(R.id.purchaseHistoryView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfileActivity.this, UserPurchaseHistoryActivity.class);
                // The current user's uid is passed under the "uuid" extra.
                intent.putExtra("uuid", FirebaseAuth.getInstance().getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate.
        reference.removeEventListener(profileListener);
    }
}
