/*
 * Receives incoming SMS broadcasts and passes one-time codes to a listener. It rebuilds the
 * messages from the PDU extras, looks only at the first part, and for text containing "OTP" sends
 * a six-character code to onOtpReceived. Any other text goes to onNonOtpMessage.
 */
package com.alvovan.smspad.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class OtpReciver extends BroadcastReceiver {
    private static final String LOG_TAG = "SMSBroadcastReceiver";
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private OtpListener listener;

    /**
     * An instance made with this constructor has no listener, so onReceive logs the message and
     * returns before any callback.
     */
    public OtpReciver() {
    }

    public OtpReciver(OtpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "Intent recieved: " + intent.getAction());
        if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // get sms objects
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus == null) {
                    return;
                }
                // large message might be broken into many
                SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    // Each PDU becomes one part, because a long SMS can arrive as several parts.
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                // Only the first part's body is checked, so a code that lands in a later part is
                // not seen.
                if (messages.length > 0 && messages[0] != null) {
                    Log.i(LOG_TAG, "Message recieved: " + messages[0].getMessageBody());
                    String message = messages[0].getMessageBody();

                    if (listener == null) {
                        return;
                    }

                    if (message != null && message.contains("OTP")) {

                        if (message.contains("Registering")) {
                            // For registration texts the code is the six characters starting four
                            // after the index of "is:": in "... is: 123456" that is the first
                            // digit after the space. The bounds check keeps substring from
                            // throwing.
                            int marker = message.indexOf("is:");
                            int start = marker + 4;
                            if (marker >= 0 && start + 6 <= message.length()) {
                                listener.onOtpReceived(message.substring(start, start + 6));
                            }

                        } else if (message.length() >= 6) {
                            // Other OTP texts supply their last six characters: "Your OTP 654321"
                            // gives "654321".
                            listener.onOtpReceived(message.substring(message.length() - 6, message.length()));
                        }
                    } else {
                        // Also runs for a null body, so the listener hears about every first part
                        // that has no OTP.
                        listener.onNonOtpMessage();
                    }
                }
            }
        }
    }

    public interface OtpListener {
        void onOtpReceived(String otp);

        void onNonOtpMessage();
    }
}
