/*
 * Runs the compose screen from setup to send. Setup loads a group's size and name, or embeds a
 * contact picker, and fills the sender ID from users/<uid>. A send then passes through validation,
 * the sender ID check, a credit check against the user record and a confirmation dialog before the
 * message is written. Recipients come either from the group's contactsKey map, counted once at
 * load, or from the ContactActViewModel set shared with ContactSelectionFragment. The Firebase
 * reads are chained through callbacks, and the fields carry state from one step to the next.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.alvovan.smspad.activity.ContactUsActivity;
import com.alvovan.smspad.app.SmsCounter;
import com.alvovan.smspad.dialog.SmsSentDialog;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.SMSDetails;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.alvovan.smspad.model.viewmodel.SendMessageViewModel;
import com.alvovan.smspad.util.DateFormatter;
import com.alvovan.smspad.util.NetworkUtil;
import com.alvovan.smspad.util.SessionManager;
import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes one message to one group: the "group_key" argument, or a group made of the contacts
 * picked here when there is none. "message" prefills the text.
 */
public class ComposeMessageFragment extends BaseSmsFragment {

    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    private TextInputLayout senderIdLayout;
    private ContactActViewModel contactViewModel;
    private String groupKey;
    private String groupName;
    /**
     * Member count of the loaded group. It is 0 until the group read returns, or when the group
     * has no contactsKey, and sendSms multiplies by it.
     */
    private int userCount;
    /**
     * Copied from the sendSms argument only when the user confirms, and read by sendToGroup; null
     * means send now.
     */
    private String scheduleTiming;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        senderIdLayout = view.findViewById(R.id.textInputLayout);
        // The sender ID box becomes read-only, but it is still filled from the user record below,
        // still validated and still sent.
        if (SessionManager.isNonDefaultProvider(getContext())) {
            senderIdLayout.getEditText().setClickable(false);
            senderIdLayout.getEditText().setFocusable(false);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupKey = bundle.getString("group_key");
            // Only a non-null message replaces the text, so without one the field is left as it
            // is.
            if (bundle.getString("message") != null) {
                messageEditText.setText(bundle.getString("message"));
            }
        }

        contactViewModel = ViewModelProviders.of(getActivity()).get(ContactActViewModel.class);
        // With a group key the picker area is hidden and the recipients are the stored group. The
        // read happens once, so members added later are not counted until the view is created
        // again.
        if (groupKey != null) {
            view.findViewById(R.id.contactBorder).setVisibility(View.GONE);
            database.getReference("groups").child(auth.getCurrentUser().getUid()).child(groupKey)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Group group = dataSnapshot.getValue(Group.class);
                            // A group with no contactsKey map counts as 0 recipients, so sendSms
                            // computes a total of 0 messages.
                            userCount = group.getContactsKey() == null ? 0 : group.getContactsKey().size();
                            groupName = group.getGroupName();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        } else if (savedInstanceState == null) {
            // The picker keeps its selection in the activity's ContactActViewModel.
            contactViewModel.setContactLiveData(new HashSet<Contact>());
            // Runs only when savedInstanceState is null. After recreation the fragment manager
            // restores the picker and the activity-scoped view model keeps the set, so replacing
            // either would drop the user's picks.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.contactBorder, new ContactSelectionFragment())
                    .commit();
        }

        // Prefills the sender ID once from the stored record. checkSenderId later compares
        // whatever is in the field against this stored value.
        database.getReference("users").child(auth.getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        User user = dataSnapshot.getValue(User.class);
                        senderIdLayout.getEditText().setText(user.getSenderId());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Same records as SendSmsFragment.sendToGroup: groupsTalk/<uid>/<key>/<push> and
     * last_talk/<uid>/<key>.
     */
    private void sendToGroup(String key, String name) {
        // The message is trimmed and the sender ID upper-cased before storing. The mobile-number
        // prefix that sendSms adds for users who are not premium is used only for counting and is
        // never stored.
        String messageString = messageEditText.getText().toString().trim();
        String senderId = senderIdLayout.getEditText().getText().toString().toUpperCase();

        SMSDetails smsDetails = new SMSDetails();
        smsDetails.setMessage(messageString);
        smsDetails.setSenderId(senderId);
        smsDetails.setScheduleTiming(scheduleTiming);
        smsDetails.setRoute(transactionalCheckBox.isChecked() ? 4 : 1);
        smsDetails.setGroupKey(key);
        smsDetails.setMessageLanguage(englishRadio.isChecked() ? 0 : 1);
        smsDetails.setTimeStump(DateFormatter.currentTimestamp());

        // saveMessage runs first so that hasUnsavedChanges treats the sent text as saved.
        // saveSenderId then records a change only if checkSenderId saw one.
        saveMessage(smsDetails);
        saveSenderId(senderId);

        DatabaseReference ref = database.getReference("groupsTalk");
        // keepSynced keeps this node synced and cached locally, so the push below is kept locally
        // while the device is offline.
        ref.keepSynced(true);
        ref.child(auth.getCurrentUser().getUid()).child(key).push().setValue(smsDetails);

        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("lastMessage", messageString);
        updateMap.put("timestump", DateFormatter.currentTimestamp());
        // orderBy is the negated timestamp, so an ascending order on it lists the newest
        // conversation first: times 100 and 200 become -100 and -200, and -200 sorts first.
        updateMap.put("orderBy", DateFormatter.currentTimestamp() * -1L);
        // For a contact send the name is null, and in updateChildren a null value removes that
        // child.
        updateMap.put("groupName", name);
        updateMap.put("groupKey", key);
        database.getReference("last_talk").child(auth.getCurrentUser().getUid()).child(key).updateChildren(updateMap);

        // Success is reported as soon as the writes are queued, without waiting for the database
        // to confirm them.
        Toast.makeText(getContext(), "SMS Sent!", Toast.LENGTH_SHORT).show();
        new SmsSentDialog().show(getChildFragmentManager(), SmsSentDialog.class.getSimpleName());
    }

    @Override
    boolean isContactSend() {
        // True whenever the arguments had no group key, so validation requires picked contacts and
        // sendSms counts them instead of userCount.
        return groupKey == null;
    }

    /**
     * Like ShareMessageContactSelectActivity: the picked contacts become a group that is not an
     * actual group, and the message goes to it.
     */
    @Override
    void sendToContacts() {
        Map<String, Boolean> contactsMap = new HashMap<>();
        // Numbers are map keys, so two picked contacts with the same number become one entry,
        // while the recipient count in sendSms still counts both.
        for (Contact contact : contactViewModel.getContactLiveData().getValue()) {
            contactsMap.put(contact.getContactNumber(), true);
        }
        Group group = new Group();
        group.setActualGroup(false);
        group.setContactsKey(contactsMap);
        // push() creates the key on the device, so sendToGroup can use it at once, before the
        // group write reaches the server.
        DatabaseReference reference = database.getReference("groups").child(auth.getCurrentUser().getUid()).push();
        reference.setValue(group);
        sendToGroup(reference.getKey(), null);
    }

    @Override
    void onSendReady() {

    }

    @Override
    public void sendSms(final String scheduleTiming) {
        // Only the connectivity check is synchronous; every later step runs in a database
        // callback. The progress dialog stays up until the user record arrives or the sender ID is
        // refused.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            progressDialog.show();
            // The typed ID is passed unchanged; checkSenderId compares it without regard to case.
            checkSenderId(senderIdLayout.getEditText().getText().toString(), new SendCallback() {
                @Override
                public void onSenderIdChecked(boolean invalid) {
                    if (invalid) {
                        senderIdLayout.setError(getString(R.string.invalid_sender_id));
                        senderIdLayout.setErrorEnabled(true);
                        dismissProgress();
                    } else {
                        SessionPreferences sessionPreferences = new SessionPreferences(getContext());
                        String message = messageEditText.getText().toString();
                        // For users who are not premium the number, a colon and a newline are
                        // counted too, so a 10-digit number adds 12 characters and may need an
                        // extra segment.
                        if (!sessionPreferences.isPremiumUser()) {
                            message = sessionPreferences.getMobileNumber() + ":\n" + message;
                        }
                        // recipients is the size of the picked set or the loaded group, and
                        // totalMessages multiplies it by the segment count: 2 segments to 50
                        // recipients is 100 SMS.
                        final int recipients = isContactSend() ? contactViewModel.getContactLiveData().getValue().size() : userCount;
                        final int totalMessages = SmsCounter.countSegments(message, !englishRadio.isChecked(), !transactionalCheckBox.isChecked()) * recipients;

                        // The user record is read again here rather than reused from
                        // checkSenderId, and the balances are compared only at this moment.
                        database.getReference("users").child(auth.getCurrentUser().getUid())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        User user = dataSnapshot.getValue(User.class);
                                        dismissProgress();
                                        // A blocked account gets a dialog that cannot be cancelled
                                        // and only leads to the contact screen, so no send path is
                                        // offered.
                                        if (!user.isActive()) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle("Your Account is Temporarily Blocked!")
                                                    .setMessage("We've found a suspicious activity in your Account. Get in touch with us for details!")
                                                    .setPositiveButton("Contact us", (dialog, which) -> startActivity(new Intent(getContext(), ContactUsActivity.class)))
                                                    .setCancelable(false)
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .show();
                                        } else if (!transactionalCheckBox.isChecked()) {
                                            // Promotional sends are checked against
                                            // getRemaningCount and transactional ones against
                                            // getRemaningTransactionalMessage. Equality is enough:
                                            // 100 needed with 100 left passes.
                                            if (totalMessages <= user.getRemaningCount()) {
                                                showUsageDialog();
                                            } else {
                                                showInsufficientCredits(user.getRemaningCount(), totalMessages);
                                            }
                                        } else if (totalMessages <= user.getRemaningTransactionalMessage()) {
                                            // Transactional sends need an extra agreement before
                                            // the same usage dialog appears.
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(R.string.transactional_message_alert_title)
                                                    .setMessage(R.string.transactional_message_alert)
                                                    .setPositiveButton(R.string.i_agree, (dialog, which) -> showUsageDialog())
                                                    .setNegativeButton(android.R.string.cancel, null)
                                                    .setIcon(R.drawable.ic_warning)
                                                    .show();
                                        } else {
                                            showInsufficientCredits(user.getRemaningTransactionalMessage(), totalMessages);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }

                                    // Final confirmation. The schedule timing is copied into the
                                    // field only on Send, so Cancel leaves the field untouched and
                                    // nothing is written.
                                    private void showUsageDialog() {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(R.string.message_usage)
                                                .setMessage("Sending this SMS will use " + totalMessages + " SMS. Total contact selected is " + recipients)
                                                .setPositiveButton(R.string.send, (dialog, which) -> {
                                                    ComposeMessageFragment.this.scheduleTiming = scheduleTiming;
                                                    if (isContactSend()) {
                                                        sendToContacts();
                                                    } else {
                                                        sendToGroup(groupKey, groupName);
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.cancel, null)
                                                .setIcon(R.drawable.ic_sms_info)
                                                .show();
                                    }
                                });
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.no_internt_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    boolean validateInput() {
        // Checks run in order and stop at the first failure, so only one error shows: empty
        // message, sender ID not exactly six characters, 3000 or more characters, then no contacts
        // for a contact send.
        String message = messageEditText.getText().toString().trim();
        Set<Contact> contacts = contactViewModel.getContactLiveData().getValue();
        if (message.isEmpty()) {
            messageEditText.setError(getString(R.string.empty));
            return false;
        } else if (senderIdLayout.getEditText().getText().toString().length() != 6) {
            senderIdLayout.setError(getString(R.string.sender_id_six_digit));
            senderIdLayout.setErrorEnabled(true);
            return false;
        } else if (messageEditText.getEditableText().length() >= 3000) {
            showMessage("SMS is too long. Max 3000 characters is allowed");
            return false;
        } else if (isContactSend() && (contacts == null || contacts.isEmpty())) {
            showMessage(R.string.error_select_contact);
            return false;
        }
        return true;
    }

    @Override
    void onAttachmentSelected(String attachmentUrl) {
        // The attachment link is appended as plain text, so it is counted and stored as part of
        // the message.
        messageEditText.getText().append("\nAttachment : " + attachmentUrl);
    }

    @Override
    public void onSendClicked() {
        if (validateInput()) {
            // Outside 9 AM to 9 PM a promotional send is not refused; the user is sent to the date
            // and time pickers to schedule it.
            if (transactionalCheckBox.isChecked() || isValidSchedule(new Date())) {
                sendSms(null);
            } else {
                showScheduleDialog();
            }
        }
    }

    /**
     * The text on screen counts as saved once it has been sent (saveMessage keeps it).
     */
    public boolean hasUnsavedChanges() {
        // The field is null before the view exists, so a fragment without a view reports no
        // unsaved changes.
        if (messageEditText == null) {
            return false;
        }
        String message = messageEditText.getText().toString().trim();
        // Whitespace-only text counts as empty. The comparison is with the trimmed text that
        // saveMessage stored, so the same text after a send counts as saved.
        return !message.isEmpty()
                && !message.equals(ViewModelProviders.of(getActivity()).get(SendMessageViewModel.class).getMessage());
    }
}
