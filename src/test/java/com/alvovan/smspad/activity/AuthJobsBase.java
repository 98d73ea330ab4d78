/*
 * Supplies the shared steps of the sign-in tests. Each test starts with the REST server running
 * and no session, drives a fresh LoginActivity through logIn, and inspects the result through
 * next, started and shows. Waits poll a condition while idling the main looper, because answers
 * come back on other threads and only reach the screen once the looper runs.
 */
package com.alvovan.smspad.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.alvovan.smspad.Screens;
import com.alvovan.smspad.util.SessionManager;
import com.sunsoft.redsms.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.RestServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup and steps of the login, registration, password and admin job tests. */
abstract class AuthJobsBase {

    @Before
    public void startServer() {
        RestServer.start();
        // Logging out here and again after the test keeps one test's session from skipping the
        // login screen in the next.
        SessionManager.logout(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        RestServer.stop();
        SessionManager.logout(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until done (REST stand-in and background threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 150 times with 20 ms sleeps, about 3 s, and returns without failing when
        // the condition never holds, so the caller's assertion is what reports a timeout.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static void type(Activity activity, int layoutId, String text) {
        ((TextInputLayout) activity.findViewById(layoutId)).getEditText().setText(text);
    }

    static CharSequence error(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    /** Types into a new login screen, taps Login and waits for the answer. */
    static LoginActivity logIn(String number, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.name_TextInputLayout, number);
        type(login, R.id.password_TextInputLayout, password);
        login.findViewById(R.id.mBtnLogin).performClick();
        // Any of three outcomes ends the wait: a started screen, a toast or a snackbar, which
        // covers both success and refusal.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0
                || login.findViewById(R.id.snackbar_text) != null);
        return login;
    }

    static Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Unlike the peek in the wait, this takes the intent off the queue; it is null if nothing
        // started before the wait ran out.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Also takes the intent off the queue, so a later call sees the next one or null.
        return next == null ? null : next.getComponent().getClassName();
    }

    static boolean shows(Activity activity, String text) {
        return Screens.texts(activity.getWindow().getDecorView()).contains(text);
    }
}
