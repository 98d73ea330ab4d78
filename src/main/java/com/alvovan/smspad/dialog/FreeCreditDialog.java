/*
 * Shows a one-button welcome dialog and forwards the OK tap to a FreeCreditListener supplied by
 * the host.
 */
package com.alvovan.smspad.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Welcomes a newly registered user. OK goes to the listener, which must be set before the dialog
 * is shown.
 */
public class FreeCreditDialog extends DialogFragment {

    /**
     * Held only in a field, not in the arguments, so after the fragment is recreated it stays null
     * until setListener is called again.
     */
    private FreeCreditListener listener;

    public void setListener(FreeCreditListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle("Welcome!")
                .setMessage("Your trial account is ready. Tap OK to load your phone contacts.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onOkClicked())
                .create();
    }

    /**
     * This is the only callback. A back press or an outside tap still dismisses the dialog without
     * calling it.
     */
    public interface FreeCreditListener {
        void onOkClicked();
    }
}
