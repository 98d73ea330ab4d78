/*
 * Composes one SMS and sends it to the groups passed in through the fragment arguments.
 * onViewCreated reads the arguments and then builds the chip list and sender-id field.
 * onSendClicked validates the input and either sends now or opens the schedule dialog. sendSms
 * checks the sender id, prices the message as segments times recipients, reads the user's credits
 * from users/<uid> and asks for confirmation. On confirmation the scheduleTiming field is set, and
 * sendToAllGroups writes one SMSDetails record per group to groupsTalk and refreshes that group's
 * last_talk summary.
 */
package com.alvovan.smspad.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvovan.smspad.activity.ContactUsActivity;
import com.alvovan.smspad.app.SmsCounter;
import com.alvovan.smspad.dialog.SmsSentDialog;
import com.alvovan.smspad.model.SMSDetails;
import com.alvovan.smspad.model.User;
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
import com.pchmn.materialchips.ChipView;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendSmsFragment extends BaseSmsFragment {
    /**
     * Bundle keys shared by newArguments and readArguments; both must use these same constants for
     * the values to round-trip.
     */
    private static final String USER_COUNT_KEY = "user_count";
    private static final String GROUPS_KEY_KEY = "groups_key";
    private static final String GROUPS_NAME_KEY = "groups_name";
    /**
     * Number of recipients across the selected groups. sendSms multiplies it by the segment count,
     * so a value of 0 prices every send at 0.
     */
    private int userCount;
    /**
     * groupKeys and groupNames are read pairwise by index in sendToAllGroups, so groupNames needs
     * an entry for every index of groupKeys.
     */
    private ArrayList<String> groupKeys;
    private ArrayList<String> groupNames;
    /**
     * Set only when the user confirms the usage dialog in sendSms, then read by sendToGroup for
     * every group. onSendClicked passes null for an immediate send.
     */
    private String scheduleTiming;
    /**
     * The Firebase instances are fetched when the fragment object is built, so every method here
     * uses the same database and auth.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    private TextInputLayout senderIdLayout;

    /**
     * Builds the Bundle that readArguments expects. Pass the result to setArguments before the
     * fragment's view is created.
     */
    public static Bundle newArguments(ArrayList<String> groupKeys, ArrayList<String> groupNames, int userCount) {
        Bundle args = new Bundle();
        args.putStringArrayList(GROUPS_KEY_KEY, groupKeys);
        args.putStringArrayList(GROUPS_NAME_KEY, groupNames);
        args.putInt(USER_COUNT_KEY, userCount);
        return args;
    }

    private void initViews(View view) {
        RecyclerView selectedContactList = view.findViewById(R.id.recycler_view);
        // With HORIZONTAL orientation the span count sets the number of rows, so the chips fill
        // three rows and scroll sideways.
        selectedContactList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));
        selectedContactList.setAdapter(new SelectedContactsAdapter(groupNames));

        englishRadio = view.findViewById(R.id.english);
        senderIdLayout = view.findViewById(R.id.textInputLayout);
        messageEditText = view.findViewById(R.id.messageEditText);
        messageEditText.requestFocus();
        // For a non-default provider the sender id field no longer responds to taps or focus, yet
        // it is still filled from the user record below.
        if (SessionManager.isNonDefaultProvider(getContext())) {
            senderIdLayout.getEditText().setClickable(false);
            senderIdLayout.getEditText().setFocusable(false);
        }

        view.findViewById(R.id.contactBorder).setVisibility(View.GONE);

        // A single read of users/<uid> fills the sender id field with the stored value. A
        // cancelled read leaves the field as it was.
        database.getReference("users")
                .child(auth.getCurrentUser().getUid())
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

    private void sendToGroup(String groupKey, String groupName, String scheduleTiming) {
        // The message is trimmed, while the sender id is uppercased but not trimmed.
        String messageString = messageEditText.getText().toString().trim();
        String senderId = senderIdLayout.getEditText().getText().toString().toUpperCase();

        SMSDetails smsDetails = new SMSDetails();
        smsDetails.setMessage(messageString);
        smsDetails.setSenderId(senderId);
        smsDetails.setScheduleTiming(scheduleTiming);
        // Route is 4 when the transactional box is checked and 1 otherwise. Language is 0 when the
        // English radio is selected and 1 otherwise.
        smsDetails.setRoute(transactionalCheckBox.isChecked() ? 4 : 1);
        smsDetails.setGroupKey(groupKey);
        smsDetails.setMessageLanguage(englishRadio.isChecked() ? 0 : 1);
        smsDetails.setTimeStump(DateFormatter.currentTimestamp());

        saveMessage(smsDetails);
        saveSenderId(senderId);

        DatabaseReference ref = database.getReference("groupsTalk");
        // keepSynced(true) keeps the whole groupsTalk location cached and synced on this device.
        // push gives each message a new generated key under groupsTalk/<uid>/<groupKey>, so
        // earlier messages are kept.
        ref.keepSynced(true);
        ref.child(auth.getCurrentUser().getUid())
                .child(groupKey)
                .push()
                .setValue(smsDetails);

        // The summary node is merged with updateChildren, so any of its children not named in this
        // map are left in place.
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("lastMessage", messageString);
        // Each field reads the clock on its own. For orderBy, messages at 2000 and 1000 store
        // -2000 and -1000, so the ascending order used by the history list puts the 2000 message
        // first.
        updateMap.put("timestump", DateFormatter.currentTimestamp());
        // negated so that the newest conversations sort first
        updateMap.put("orderBy", DateFormatter.currentTimestamp() * -1L);
        updateMap.put("groupName", groupName);
        updateMap.put("groupKey", groupKey);

        // The summary lives at last_talk/<uid>/<groupKey>, one node per group, which
        // SmsHistoryFragment lists.
        database.getReference("last_talk")
                .child(auth.getCurrentUser().getUid())
                .child(groupKey)
                .updateChildren(updateMap);
    }

    private void sendToAllGroups() {
        // The writes below return without waiting for the server. The progress dialog, toast and
        // SmsSentDialog therefore run as soon as every group's writes are queued.
        progressDialog.show();
        // Each key is paired with the name at the same index. An empty groupKeys list still shows
        // the success messages, with nothing written.
        for (int i = 0; i < groupKeys.size(); i++) {
            sendToGroup(groupKeys.get(i), groupNames.get(i), scheduleTiming);
        }
        progressDialog.dismiss();
        Toast.makeText(getContext(), "SMS Sent!", Toast.LENGTH_SHORT).show();
        new SmsSentDialog().show(getChildFragmentManager(), SmsSentDialog.class.getSimpleName());
    }

    /**
     * Expects the Bundle built by newArguments as the fragment's arguments. It must run before
     * initViews, because the adapter takes groupNames.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        // getInt yields 0 when the key is absent.
        userCount = bundle.getInt(USER_COUNT_KEY);
        groupKeys = bundle.getStringArrayList(GROUPS_KEY_KEY);
        groupNames = bundle.getStringArrayList(GROUPS_NAME_KEY);
    }

    @Override
    void onSendReady() {

    }

    @Override
    public void sendSms(final String scheduleTiming) {
        // Without a network, only a toast is shown and none of the checks run.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            progressDialog.show();
            // The sender id is checked as typed, before the uppercasing done in sendToGroup.
            checkSenderId(senderIdLayout.getEditText().getText().toString(), new SendCallback() {
                @Override
                public void onSenderIdChecked(boolean invalid) {
                    if (invalid) {
                        // An invalid sender id marks the field with an error and stops here;
                        // nothing is priced or sent.
                        senderIdLayout.setError(getString(R.string.invalid_sender_id));
                        senderIdLayout.setErrorEnabled(true);
                        dismissProgress();
                    } else {
                        final SessionPreferences sessionPreferences = new SessionPreferences(getContext());
                        String message = messageEditText.getText().toString();
                        // For non-premium users, the mobile number and a colon-newline are
                        // prefixed before counting, so the price includes that prefix. sendToGroup
                        // reads the text from the field again, without the prefix.
                        if (!sessionPreferences.isPremiumUser()) {
                            message = sessionPreferences.getMobileNumber() + ":\n" + message;
                        }

                        // The second flag is true when English is not selected, and the third is
                        // true when the transactional box is unchecked. The count is per
                        // recipient.
                        final int totalSegments = SmsCounter.countSegments(message, !englishRadio.isChecked(), !transactionalCheckBox.isChecked());

                        // For example, 2 segments sent to 50 recipients gives 100 messages.
                        final int totalMessages = totalSegments * userCount;


                        // Credits are read fresh from users/<uid> with a single read at send time.
                        database.getReference("users")
                                .child(auth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                User user = dataSnapshot.getValue(User.class);
                                dismissProgress();
                                // An inactive account gets a non-cancelable blocked dialog whose
                                // only button opens ContactUsActivity.
                                if (user.isActive()) {
                                    if (!transactionalCheckBox.isChecked()) {
                                        // Promotional sends are checked against getRemaningCount.
                                        // The comparison allows equality, so 100 messages against
                                        // 100 remaining still reaches the usage dialog.
                                        if (totalMessages <= user.getRemaningCount()) {
                                            showUsageDialog();
                                        } else {
                                            showInsufficientCredits(user.getRemaningCount(), totalMessages);
                                        }
                                    } else { //transactional
                                        // Transactional sends are checked against
                                        // getRemaningTransactionalMessage. The user must agree to
                                        // the transactional alert before the usage dialog opens;
                                        // cancelling does nothing.
                                        if (totalMessages <= user.getRemaningTransactionalMessage()) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(R.string.transactional_message_alert_title)
                                                    .setMessage(R.string.transactional_message_alert)
                                                    .setPositiveButton(R.string.i_agree, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            showUsageDialog();
                                                        }
                                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setIcon(R.drawable.ic_warning)
                                                    .show();
                                        } else {
                                            showInsufficientCredits(user.getRemaningTransactionalMessage(), totalMessages);
                                        }
                                    }
                                } else {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle("Your Account is Temporarily Blocked!")
                                            .setMessage("We've found a suspicious activity in your Account. Get in touch with us for details!")
                                            .setPositiveButton("Contact us", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startActivity(new Intent(getContext(), ContactUsActivity.class));
                                                }
                                            })
                                            .setCancelable(false)
                                            .setIcon(R.mipmap.ic_launcher)
                                            .show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read drops the send and asks the user to try again.
                                dismissProgress();
                                showMessage(R.string.try_again);
                            }

                            private void showUsageDialog() {
                                progressDialog.hide();
                                // The dialog states the total message count and the recipient
                                // count, for example 100 SMS for 50 contacts.
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext()).setTitle(R.string.message_usage)
                                        .setMessage("Sending this SMS will use " + totalMessages + " SMS. Total contact selected is " + userCount)
                                        .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Copies the confirmed schedule into the field that
                                                // sendToGroup reads. This must happen before either
                                                // send path runs.
                                                SendSmsFragment.this.scheduleTiming = scheduleTiming;
                                                // isContactSend chooses the contact path; otherwise
                                                // every passed group is sent to.
                                                if (isContactSend()) {
                                                    sendToContacts();
                                                } else {
                                                    sendToAllGroups();
                                                }
                                            }
                                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                dialogBuilder.setIcon(R.drawable.ic_sms_info).show();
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
        String message = messageEditText.getText().toString().trim();
        // The checks run in order and stop at the first failure: an empty message after trimming,
        // a sender id whose length is not exactly 6, then an untrimmed message of 3000 characters
        // or more.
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
        }

        return true;
    }

    @Override
    void onAttachmentSelected(String attachmentUrl) {
        // Appends the attachment URL as a new line and sends straight to every group using the
        // held scheduleTiming, without the credit checks in sendSms.
        messageEditText.getText().append("\nAttachment : " + attachmentUrl);
        sendToAllGroups();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    @Override
    public void onSendClicked() {
        if (this.validateInput()) {
            // If the transactional box is checked, or isValidSchedule is true for the current
            // time, the message is sent now with a null schedule. Otherwise the schedule dialog
            // opens.
            if (transactionalCheckBox.isChecked() || isValidSchedule(new Date())) {
                sendSms(null);
            } else {
                showScheduleDialog();
            }
        }
    }

    /**
     * Shows one chip per group name, in list order.
     */
    class SelectedContactsAdapter extends RecyclerView.Adapter<SelectedContactsAdapter.ContactChipViewHolder> {

        /**
         * Holds the list it was given; later changes to that list appear only once the adapter is
         * notified.
         */
        private List<String> items;

        public SelectedContactsAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public ContactChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChipViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ContactChipViewHolder holder, int position) {
            bindChip(holder, position);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public ContactChipViewHolder createChipViewHolder(ViewGroup parent, int viewType) {
            return new ContactChipViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_selected_contact, parent, false));
        }

        public void bindChip(ContactChipViewHolder holder, int position) {
            // Each row's chip is labelled with the name at that position.
            holder.chipView.setLabel(this.items.get(position));
        }

        class ContactChipViewHolder extends RecyclerView.ViewHolder {
            private ChipView chipView;

            public ContactChipViewHolder(View itemView) {
                super(itemView);
                this.chipView = itemView.findViewById(R.id.chip);
            }

        }
    }

}
