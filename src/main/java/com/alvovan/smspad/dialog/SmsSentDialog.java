/*
 * Builds an alert with a title, an info icon and an OK button that only dismisses it.
 * ComposeMessageFragment shows it after writing a message to a group.
 */
package com.alvovan.smspad.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sunsoft.redsms.R;

/**
 * Confirms that a message has been handed over for sending.
 */
public class SmsSentDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // No message body is set, so the title carries all the text.
        return new AlertDialog.Builder(getContext())
                .setTitle("SMS Sent!")
                .setIcon(R.drawable.ic_sms_info)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
