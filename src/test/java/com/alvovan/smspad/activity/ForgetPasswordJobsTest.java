/*
 * Drives the forgotten-password flow through its screens: requestReset types a number on
 * ForgetPasswordActivity and builds ResetPasswordActivity from the intent it started, enterCode
 * submits a code, and enterPasswords submits the new password twice. These helpers must run in
 * that order on the same ResetPasswordActivity, because the password section is expected to appear
 * only after a correct code. One test follows the full reset and then proves the old password
 * fails and the new one leads to ContactActivity. The other checks each refusal: an empty number,
 * an unregistered number, a wrong code and a mismatched confirmation.
 */
package com.alvovan.smspad.activity;

import android.content.Intent;
import android.view.View;

import com.alvovan.smspad.TestUsers;
import com.google.firebase.auth.PhoneAuthProvider;
import com.sunsoft.redsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 4: a forgotten password, from ForgetPasswordActivity through ResetPasswordActivity to login. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordJobsTest extends AuthJobsBase {

    private static ResetPasswordActivity requestReset(String number) throws InterruptedException {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.mobile_TextInputLayout, number);
        forget.findViewById(R.id.getOtpButton).performClick();
        // The reset screen is built from the intent the forget screen started, so it receives
        // whatever extras that screen passed on.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next(forget)).setup().get();
        // Runs the main-looper tasks posted during setup, so the screen has settled before a code
        // is entered.
        ShadowLooper.idleMainLooper();
        return reset;
    }

    private static void enterCode(ResetPasswordActivity reset, String code) {
        type(reset, R.id.otp_TextInputLayout, code);
        // Idling after the click lets queued verification callbacks run before the caller checks
        // the toast or the password section.
        reset.findViewById(R.id.verifyOtpButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void enterPasswords(ResetPasswordActivity reset, String password, String again) {
        type(reset, R.id.password_TextInputLayout, password);
        type(reset, R.id.confrimPasswordTextInputLayout, again);
        // No idle follows here: callers read the started intent or the field error right after the
        // click.
        reset.findViewById(R.id.updatePasswordButton).performClick();
    }

    @Test
    public void passwordIsResetByPhoneCodeThenLogsIn() throws Exception {
        TestUsers.register("9876530001", "Anil Mehta");
        ResetPasswordActivity reset = requestReset("9876530001");
        // The code is looked up by the number with a +91 prefix, the form it was sent to, not the
        // ten digits typed.
        enterCode(reset, PhoneAuthProvider.lastCodeSentTo("+919876530001"));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.updatePasswordView).getVisibility());
        enterPasswords(reset, "newpass77", "newpass77");
        Intent toLogin = next(reset);
        assertEquals("Password updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // The old password must no longer work, so logging in with it starts no activity.
        assertNull(started(logIn("9876530001", TestUsers.PASSWORD)));
        Intent afterLogin = next(logIn("9876530001", "newpass77"));
        assertEquals(ContactActivity.class.getName(), afterLogin.getComponent().getClassName());
    }

    @Test
    public void refusesUnknownNumberWrongCodeAndMismatch() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.findViewById(R.id.getOtpButton).performClick();
        // Tapping the button with no number shows the R.string.empty error on the field and does
        // nothing more.
        assertEquals(forget.getString(R.string.empty), error(forget, R.id.mobile_TextInputLayout));
        type(forget, R.id.mobile_TextInputLayout, "9876530002");
        forget.findViewById(R.id.getOtpButton).performClick();
        // The registration lookup answers asynchronously, so the test waits until a toast has been
        // shown.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(started(forget));

        TestUsers.register("9876530003", "Anil Mehta");
        ResetPasswordActivity reset = requestReset("9876530003");
        String code = PhoneAuthProvider.lastCodeSentTo("+919876530003");
        // Picks a code that must differ from the one sent: if the sent code is 000000, 111111 is
        // used, otherwise 000000.
        enterCode(reset, code.equals("000000") ? "111111" : "000000");
        assertEquals(reset.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        // After a wrong code the password section stays hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.updatePasswordView).getVisibility());

        enterCode(reset, code);
        // The two passwords differ by a single character, which should be enough to set the
        // mismatch error on the confirmation field.
        enterPasswords(reset, "newpass77", "newpass78");
        assertEquals(reset.getString(R.string.password_missmatch), error(reset, R.id.confrimPasswordTextInputLayout));
        assertNull(started(reset));
    }
}
