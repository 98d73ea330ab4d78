/*
 * Collects a new sender ID in an alert dialog. On OK it writes the ID to users/<uid>/senderId and
 * raises the stored change count by one. BaseSmsFragment.checkSenderId reads that count to refuse
 * a later change. The input filters already force upper case and at most six characters, so only a
 * minimum length is left to check when OK is tapped.
 */
package com.alvovan.smspad.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

/**
 * Changes the signed-in user's sender ID in users/<uid> and counts the change, because a user who
 * is not premium may change it only once.
 */
public class EditSenderIdDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final EditText senderIdEditText = new EditText(getContext());
        senderIdEditText.setHint("Sender ID");
        // AllCaps runs before LengthFilter, so typed or pasted text is upper-cased and then cut at
        // six characters rather than rejected.
        senderIdEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});
        return new AlertDialog.Builder(getContext())
                .setTitle("Edit Sender ID")
                .setView(senderIdEditText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String senderId = senderIdEditText.getText().toString();
                    // Fewer than six characters is the only way to fail here. The dialog still
                    // closes after the toast, because an AlertDialog button dismisses it by
                    // default.
                    if (senderId.length() != 6) {
                        Toast.makeText(getContext(), R.string.sender_id_six_digit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // getCurrentUser() must be non-null, so a signed-in user is assumed. The count
                    // below is raised at once, without waiting for this write to complete.
                    FirebaseDatabase.getInstance().getReference("users")
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("senderId")
                            .setValue(senderId);
                    SessionPreferences sessionPreferences = new SessionPreferences(getContext());
                    sessionPreferences.setSenderIdChangeCount(sessionPreferences.getSenderIdChangeCount() + 1);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
