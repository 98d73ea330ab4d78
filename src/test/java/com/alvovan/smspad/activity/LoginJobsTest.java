/*
 * Robolectric tests of the login screen, built on the logIn, next, error, type, shows and started
 * helpers inherited from AuthJobsBase. They cover where a successful login leads, depending on
 * whether the user has contacts, how an unregistered number is sent on to registration, and how a
 * bad form, a wrong password and a deactivated account are refused.
 */
package com.alvovan.smspad.activity;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.google.firebase.auth.StandInTokens;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: logging in from LoginActivity (LoginFragment). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AuthJobsBase {

    @Test
    public void loginSyncsContactsAndOpensHome() throws Exception {
        // The uid is computed from the phone number so this user's contacts can be seeded before
        // the login happens.
        String uid = StandInTokens.uidForPhone("9876510001");
        TestUsers.register("9876510001", "Ravi Kumar");
        // One contact is stored remotely; after login it must have been copied into the local
        // database.
        FirebaseDatabase.getInstance().getReference("contacts/" + uid + "/9123456780")
                .setValue(new Contact("Meena", "9123456780"));

        LoginActivity login = logIn("9876510001", TestUsers.PASSWORD);
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
        // Queries the local database on a separate thread and waits on the future; the expected
        // count is 1.
        assertEquals(1, Executors.newSingleThreadExecutor().submit(() -> AppDatabase
                .getInstance(RuntimeEnvironment.getApplication()).getContactDao().getAllContacts().size()).get().intValue());
    }

    @Test
    public void userWithoutContactsGoesToTheContactScreen() throws Exception {
        TestUsers.register("9876510004", "Ravi Kumar");
        Intent next = next(logIn("9876510004", TestUsers.PASSWORD));
        assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
        // go_to_home tells the contact screen to continue to home once it is done.
        assertTrue(next.getBooleanExtra("go_to_home", false));
    }

    @Test
    public void unregisteredNumberOpensRegistration() throws Exception {
        Intent next = next(logIn("9876510003", "secret99"));
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("This mobile number is not register with RedSMS. Please register to continue",
                ShadowToast.getTextOfLatestToast());
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        // Joining both fields with a space checks in one assertion that the number and the
        // password were both carried over.
        assertEquals("9876510003 secret99", ((TextInputLayout) registration.findViewById(R.id.mobileTextInputLayout)).getEditText().getText()
                + " " + ((TextInputLayout) registration.findViewById(R.id.passwordTextInputLayout)).getEditText().getText());
    }

    @Test
    public void loginRefusesBadFormWrongPasswordAndDeactivatedAccount() throws Exception {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        form.findViewById(R.id.mBtnLogin).performClick();
        assertEquals(form.getString(R.string.empty), error(form, R.id.name_TextInputLayout));
        // Six digits are refused with the ten-digit error.
        type(form, R.id.name_TextInputLayout, "987651");
        form.findViewById(R.id.mBtnLogin).performClick();
        assertEquals(form.getString(R.string.mobile_number_ten_digit), error(form, R.id.name_TextInputLayout));

        TestUsers.register("9876510002", "Ravi Kumar");
        LoginActivity wrong = logIn("9876510002", "not-it");
        assertTrue(shows(wrong, "Incorrect password"));
        // A refused login starts no activity.
        assertNull(started(wrong));

        // The admin back end switches the account off in its users/<uid> record.
        FirebaseDatabase.getInstance().getReference("users/" + StandInTokens.uidForPhone("9876510002") + "/is_active")
                .setValue(false);
        ShadowLooper.idleMainLooper();
        LoginActivity off = logIn("9876510002", TestUsers.PASSWORD);
        assertTrue(shows(off, off.getString(R.string.account_is_deactive)));
        // The progress dialog shown while logging in must be closed once the deactivated account
        // is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        assertNull(started(off));
    }
}
