/*
 * Shows an amount and a payment method passed in through newInstance. Pay calls
 * PaymentService.pay, and a toast reports whether it returned true.
 */
package com.alvovan.smspad.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.sunsoft.redsms.R;

import billing.PaymentService;

/**
 * Shows the amount and the payment method and hands the payment to the payment service. It only
 * reports the outcome; SMS credits are added by the backend, never here.
 */
public class PaytmPurchaseDialog extends DialogFragment {

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_PAYMENT_METHOD = "payment_method";

    /**
     * The values go in the arguments bundle rather than in fields, so they survive recreation of
     * the fragment. Build the dialog through this method, because with the no-argument constructor
     * getArguments() is null and onCreateDialog fails.
     */
    public static PaytmPurchaseDialog newInstance(int amount, String paymentMethod) {
        Bundle args = new Bundle();
        args.putInt(KEY_AMOUNT, amount);
        args.putString(KEY_PAYMENT_METHOD, paymentMethod);
        PaytmPurchaseDialog dialog = new PaytmPurchaseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final int amount = getArguments().getInt(KEY_AMOUNT);
        final String paymentMethod = getArguments().getString(KEY_PAYMENT_METHOD);
        return new AlertDialog.Builder(getContext())
                .setTitle(paymentMethod)
                .setMessage("Amount to pay: " + getString(R.string.rupess_unicode) + amount)
                .setPositiveButton("Pay", (dialog, which) -> Toast.makeText(getContext(),
                        PaymentService.pay(amount, paymentMethod) ? "Payment successful" : "Payment not completed",
                        Toast.LENGTH_SHORT).show())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
