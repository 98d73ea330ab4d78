/*
 * Drives the registration flow end to end under Robolectric and checks what each screen does.
 * fillStepOne builds a RegistrationActivity, fills the first-step fields and presses the first
 * next button. enterCode starts RegisterOtpActivity from a given intent and types either the code
 * last sent to a phone or a different six-digit one. read fetches one database path synchronously
 * by idling the main looper. The first test follows a good registration through to
 * ContactActivity, the second checks three refusals, and the third checks the two link clicks.
 */
package com.alvovan.smspad.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.util.SessionManager;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.StandInTokens;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: registering from RegistrationActivity through RegisterOtpActivity to ContactActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest extends AuthJobsBase {

    /**
     * The password and email are always the same. Callers wait for whatever the click starts
     * themselves, because the second step or a toast shows only after the looper has run.
     */
    private static RegistrationActivity fillStepOne(String name, String number) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.nameTextInputLayout, name);
        type(registration, R.id.mobileTextInputLayout, number);
        type(registration, R.id.passwordTextInputLayout, "pass1234");
        type(registration, R.id.emailTextInputLayout, "priya@example.com");
        registration.findViewById(R.id.nextButtonOne).performClick();
        return registration;
    }

    private static Object read(String path) {
        // The one-element array lets the anonymous listener hand back its result. "unread" stays
        // only if no value arrives, which tells a listener that never fired apart from a path that
        // holds null.
        Object[] value = {"unread"};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        // Idling the main looper runs the queued listener callback, so value[0] is set before the
        // method returns. onCancelled leaves it as "unread".
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    private static RegisterOtpActivity enterCode(Intent intent, String phone, boolean right) {
        RegisterOtpActivity otp = Robolectric.buildActivity(RegisterOtpActivity.class, intent).setup().get();
        // Idling lets the work posted during setup run before the code sent to this phone is read.
        ShadowLooper.idleMainLooper();
        String code = PhoneAuthProvider.lastCodeSentTo(phone);
        ((EditText) otp.findViewById(R.id.otpView)).setText(right ? code : code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.verifyOtpButton).performClick();
        return otp;
    }

    @Test
    public void registerWithPhoneCodeThenFreeCreditDialog() throws Exception {
        RegistrationActivity registration = fillStepOne("Priya Sharma", "9876520001");
        waitFor(() -> registration.findViewById(R.id.secondContent).getVisibility() == View.VISIBLE);
        ((EditText) registration.findViewById(R.id.cityAutocompleteTextView)).setText("Pune");
        registration.findViewById(R.id.nextButtonTwo).performClick();
        Intent toOtp = shadowOf(registration).getNextStartedActivity();
        assertEquals(RegisterOtpActivity.class.getName(), toOtp.getComponent().getClassName());

        // The sent code is looked up under the number with the +91 prefix, while step one typed
        // the bare ten digits.
        RegisterOtpActivity otp = enterCode(toOtp, "+919876520001", true);
        // Each poll moves the main looper's clock on by 100 ms, so delayed work can finish and
        // start the next activity.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the check-mark animation
            return shadowOf(otp).peekNextStartedActivity() != null;
        });
        Intent toContacts = shadowOf(otp).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), toContacts.getComponent().getClassName());
        // The user is stored under the id StandInTokens gives for the bare number. The city typed
        // in step two lands in its "area" field.
        Map<?, ?> user = (Map<?, ?>) read("users/" + StandInTokens.uidForPhone("9876520001"));
        assertEquals("Pune", user.get("area"));
        assertNull(read("users/9876520001")); // shouldLogout goes to users/<uid>

        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, toContacts).setup().get();
        // The welcome dialog is found through the "FreeCredit" fragment tag. The casts need that
        // fragment to be a DialogFragment holding an AlertDialog.
        AlertDialog welcome = (AlertDialog) ((DialogFragment) contacts.getSupportFragmentManager()
                .findFragmentByTag("FreeCredit")).getDialog();
        assertTrue(welcome.isShowing());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button, which should end in a READ_CONTACTS
        // permission request.
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void registrationRefusesShortNameTakenNumberAndWrongCode() throws Exception {
        RegistrationActivity shortName = fillStepOne("Priya", "9876520002");
        // A one-word name is refused with the enter_full_name error on the name field.
        assertEquals(shortName.getString(R.string.enter_full_name), error(shortName, R.id.nameTextInputLayout));

        // Registering the number first makes the step-one check find it taken. The test then
        // expects a toast and expects the second step to stay GONE.
        TestUsers.register("9876520003", "Taken Name");
        RegistrationActivity taken = fillStepOne("Priya Sharma", "9876520003");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, taken.findViewById(R.id.secondContent).getVisibility());

        // The OTP screen is built straight from an intent carrying the number and password, which
        // skips step two. The false argument makes it type a wrong code.
        RegisterOtpActivity otp = enterCode(new Intent(RuntimeEnvironment.getApplication(), RegisterOtpActivity.class)
                .putExtra("mobile_number", "9876520004").putExtra("password", "pass1234"), "+919876520004", false);
        ShadowLooper.idleMainLooper();
        assertEquals(otp.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        // A wrong code must leave no session behind.
        assertFalse(SessionManager.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirOwnPages() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.termsAndCondition).performClick();
        assertEquals("https://www.company.example/terms-and-conditions", shadowOf(registration).getNextStartedActivity().getDataString());
        // getNextStartedActivity takes each intent off the queue, so this assertion sees only the
        // intent from the privacy click.
        registration.findViewById(R.id.privacyPolicy).performClick();
        assertEquals("https://www.company.example/privacy-policy", shadowOf(registration).getNextStartedActivity().getDataString());
    }
}
