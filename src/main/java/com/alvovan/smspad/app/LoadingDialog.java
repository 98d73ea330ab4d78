/*
 * A plain ProgressDialog subclass that adds no behaviour, so message and styling stay with the
 * caller.
 */
package com.alvovan.smspad.app;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog every screen shows while it waits; callers set the message.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
