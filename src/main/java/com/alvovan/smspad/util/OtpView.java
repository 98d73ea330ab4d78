/*
 * An EditText set up in its constructor for numeric entry capped at six characters; isValid and
 * getOTP both read its current text.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The field for the 6-digit code sent by SMS.
 */
public class OtpView extends AppCompatEditText {

    private static final int OTP_LENGTH = 6;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
    }

    /**
     * True when exactly 6 digits have been entered.
     */
    public boolean isValid() {
        // The length filter only caps input, so the regex still rejects shorter input such as five
        // digits, and any non-digit character.
        return getOTP().matches("[0-9]{" + OTP_LENGTH + "}");
    }

    public String getOTP() {
        return getText().toString();
    }
}
