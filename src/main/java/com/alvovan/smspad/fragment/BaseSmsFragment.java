/*
 * Holds the views and steps every send screen shares: picking a template, picking a schedule, the
 * hour check for promotional sends, the sender ID check, and recording the sent text and ID.
 * onSendClicked or onScheduleClicked run validateInput, then call sendSms with null or a timing
 * string. sendSms then calls checkSenderId and, after sending, saveMessage and saveSenderId.
 * checkSenderId must run before saveSenderId, because it sets the senderIdChanged flag that
 * saveSenderId uses up.
 */
package com.alvovan.smspad.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alvovan.smspad.activity.SmsWiseSelectorActivity;
import com.alvovan.smspad.model.SMSDetails;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.model.viewmodel.SendMessageViewModel;
import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared message form of the send screens: recipients, sender id, message, language and route.
 * Subclasses decide whom the message goes to.
 */
public abstract class BaseSmsFragment extends BaseFragment {

    /**
     * onActivityResult acts only on results with this code; results with any other code are left
     * to the superclass.
     */
    private static final int TEMPLATE_REQUEST_CODE = 7;
    protected CompoundButton englishRadio;
    protected EditText messageEditText;
    protected CompoundButton transactionalCheckBox;
    /**
     * Set by the latest checkSenderId reply and cleared by saveSenderId, so each check leads to at
     * most one counted change.
     */
    private boolean senderIdChanged;

    abstract void onSendReady();

    /**
     * scheduleTiming is null for an immediate send, or a "dd-MM-yyyy hh:mm a" string built by
     * showScheduleDialog.
     */
    public abstract void sendSms(String scheduleTiming);

    abstract boolean validateInput();

    abstract void onAttachmentSelected(String attachmentUrl);

    public abstract void onSendClicked();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_sms_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        englishRadio = view.findViewById(R.id.english);
        messageEditText = view.findViewById(R.id.messageEditText);
        transactionalCheckBox = view.findViewById(R.id.transactionalCheckBox);
        // The template screens return the picked text as the "message" result extra.
        view.findViewById(R.id.templateButton).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SmsWiseSelectorActivity.class);
            // The reply to this request is handled in onActivityResult under
            // TEMPLATE_REQUEST_CODE.
            intent.putExtra("select_message", true);
            startActivityForResult(intent, TEMPLATE_REQUEST_CODE);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the text as it is. A RESULT_OK reply without a message extra
        // sets the text to empty.
        if (requestCode == TEMPLATE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            messageEditText.setText(data.getStringExtra("message"));
        }
    }

    public void onScheduleClicked() {
        // Validation runs before the pickers, so the user is not asked for a date on a form that
        // will be rejected.
        if (validateInput()) {
            showScheduleDialog();
        }
    }

    /**
     * Asks for a date, then a time, and sends with that timing. A promotional send must be
     * scheduled inside the hours isValidSchedule allows.
     */
    void showScheduleDialog() {
        // Both pickers share one Calendar: the date callback sets year, month and day, and the
        // time callback then sets hour and minute. Seconds keep the value from the moment the
        // dialog opened.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getContext(), (datePicker, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(getContext(), (timePicker, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Transactional sends skip the hour check. A picked 8:30 PM gives HOUR_OF_DAY 20
                // and passes; 9:15 PM gives 21 and is refused.
                if (transactionalCheckBox.isChecked() || isValidSchedule(calendar.getTime())) {
                    // hh with a gives a 12-hour clock, so hour 20, minute 30 formats its time part
                    // as 08:30 PM. Locale.US keeps the AM/PM marker in English.
                    sendSms(new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(calendar.getTime()));
                } else {
                    showMessage("Promotional SMS can only be sent between 9 AM and 9 PM");
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Promotional messages go out only from 9 AM to 9 PM.
     */
    boolean isValidSchedule(Date date) {
        // Uses the device time zone, as the pickers do. The range includes 9 and excludes 21: 9:00
        // and 20:59 pass, 21:00 fails.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 9 && hour < 21;
    }

    /**
     * A user who is not premium may change the sender id stored in users/<uid> only once, as on
     * the profile screen.
     */
    void checkSenderId(final String senderId, final SendCallback callback) {
        // Reads the whole user record once, and getCurrentUser() must be non-null. On cancellation
        // the callback is never called; only the progress dialog is dismissed.
        FirebaseDatabase.getInstance().getReference("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        User user = dataSnapshot.getValue(User.class);
                        SessionPreferences sessionPreferences = new SessionPreferences(getContext());
                        // Case is ignored, so entering the stored ID in lower case is not a
                        // change. The result is invalid only when the ID changed, the user is not
                        // premium, and SessionPreferences already records at least one change.
                        senderIdChanged = !senderId.equalsIgnoreCase(user.getSenderId());
                        callback.onSenderIdChecked(senderIdChanged && !sessionPreferences.isPremiumUser()
                                && sessionPreferences.getSenderIdChangeCount() >= 1);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        dismissProgress();
                    }
                });
    }

    void saveMessage(SMSDetails smsDetails) {
        // The view model is scoped to the activity, so the saved message outlives this fragment
        // and hasUnsavedChanges can compare against it.
        SendMessageViewModel viewModel = ViewModelProviders.of(getActivity()).get(SendMessageViewModel.class);
        viewModel.setMessage(smsDetails.getMessage());
        viewModel.setMessageLanguage(smsDetails.getMessageLanguage());
    }

    void saveSenderId(String senderId) {
        // Does nothing unless the latest checkSenderId saw a different ID, so resending with the
        // same ID neither writes nor raises the count.
        if (senderIdChanged) {
            senderIdChanged = false;
            SessionPreferences sessionPreferences = new SessionPreferences(getContext());
            sessionPreferences.setSenderIdChangeCount(sessionPreferences.getSenderIdChangeCount() + 1);
            FirebaseDatabase.getInstance().getReference("users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("senderId")
                    .setValue(senderId);
        }
    }

    /**
     * Default for screens that send only to groups; ComposeMessageFragment returns true when it
     * has no group key.
     */
    boolean isContactSend() {
        return false;
    }

    /**
     * Empty default, reached only on screens whose isContactSend returns true.
     */
    void sendToContacts() {
    }

    /**
     * The bottom sheet reads the balance itself and leads to BuyCreditActivity.
     */
    void showInsufficientCredits(int available, int required) {
        new LowMessageBottomDialog().show(getChildFragmentManager(), LowMessageBottomDialog.class.getSimpleName());
    }

    public interface SendCallback {
        /**
         * invalid is true when the sender ID change must be refused, and the caller then stops the
         * send.
         */
        void onSenderIdChecked(boolean invalid);
    }
}
