package com.alvovan.smspad;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alvovan.smspad.activity.HomeActivity;
import com.alvovan.smspad.activity.LoginActivity;
import com.alvovan.smspad.activity.SplashActivity;
import com.alvovan.smspad.util.SessionManager;
import com.alvovan.smspad.util.SessionPreferences;
import com.sunsoft.redsms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.RestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start (README): the launcher's first screen, printed and written as a PNG, then login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartShowsIntroSlidesThenLogin() throws Exception {
        // SessionManager caches the token statically: no sign-in of an earlier test may carry over.
        SessionManager.logout(RuntimeEnvironment.getApplication());
        RestServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.show(splash, "launcher");

        ViewPager pager = splash.findViewById(R.id.viewpager);
        // Jumps to the last intro page; idling the main looper then lets the pager attach that
        // page's fragment before its button is looked up.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        splash.getSupportFragmentManager().getFragments().get(pager.getAdapter().getCount() - 1)
                .getView().findViewById(R.id.button).performClick();
        // Reads the intent the click recorded; Robolectric does not launch it, so the login screen
        // is built separately below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The intro shows once: the next start goes straight to login.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.show(login, "login");
    }

    @Test
    public void signedInUserGoesStraightHome() throws Exception {
        RestServer.start();
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "9876500001", "Asha Rao");
        new SessionPreferences(RuntimeEnvironment.getApplication()).setAppIntroShown(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void stopServer() {
        RestServer.stop();
    }
}
