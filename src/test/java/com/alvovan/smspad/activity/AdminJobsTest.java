/*
 * Checks that a build whose app type is ADMIN refuses a user without admin rights. Once the users
 * record sets is_admin, both the login and the launcher must open the admin menu. The test writes
 * ADMIN into BuildConfig.APP_TYPE before its steps, and an @After method writes the captured built
 * value back, so later tests in the same run see the original type.
 */
package com.alvovan.smspad.activity;

import com.alvovan.smspad.BuildConfig;
import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.admin.activity.AdminMenuActivity;
import com.alvovan.smspad.model.ApplicationType;
import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.StandInTokens;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: the admin build. The build writes BuildConfig.APP_TYPE from -Dapp.type; so that the admin
 * branch also runs in the default (CLIENT) test run, this test sets that one field to ADMIN while it
 * runs and puts the built value back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest extends AuthJobsBase {

    /**
     * Read when the class initializes, before any test writes the field, so it holds the value the
     * build produced.
     */
    private static final ApplicationType BUILT = BuildConfig.APP_TYPE;

    /**
     * Gets the Unsafe singleton by reflection, then uses the field's static base and offset to
     * store the new value with a volatile write, which Field.set would refuse on a static final
     * field. Because an enum value is not a constant expression, code that reads
     * BuildConfig.APP_TYPE fetches the field and sees the stored value.
     */
    private static void setAppType(ApplicationType type) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Field field = BuildConfig.class.getField("APP_TYPE");
        unsafeClass.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe,
                unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, field),
                unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field), type);
    }

    @After
    public void restoreAppType() throws Exception {
        setAppType(BUILT);
    }

    @Test
    public void adminBuildLetsOnlyAdminsIn() throws Exception {
        setAppType(ApplicationType.ADMIN);
        // Confirms the write took effect before the login screen reads the type.
        assertEquals(ApplicationType.ADMIN, BuildConfig.APP_TYPE);
        TestUsers.register("9876540001", "Sunil Verma");
        LoginActivity refused = logIn("9876540001", TestUsers.PASSWORD);
        // Without is_admin the login stays on its screen with the admin error and starts nothing.
        assertTrue(shows(refused, refused.getString(R.string.admin_app_error)));
        assertNull(started(refused));

        // The admin back end grants admin rights in the users/<uid> record.
        FirebaseDatabase.getInstance().getReference("users/" + StandInTokens.uidForPhone("9876540001") + "/is_admin")
                .setValue(true);
        // Runs what the database write posted on the main looper before the second login reads the
        // record.
        ShadowLooper.idleMainLooper();
        assertEquals(AdminMenuActivity.class.getName(),
                next(logIn("9876540001", TestUsers.PASSWORD)).getComponent().getClassName());
        // The next start of the launcher opens the admin menu too.
        new SessionPreferences(RuntimeEnvironment.getApplication()).setAppIntroShown(true);
        // The splash screen builds with the session from the admin login still active, and its
        // first started activity must be the admin menu.
        assertEquals(AdminMenuActivity.class.getName(), shadowOf(Robolectric.buildActivity(SplashActivity.class)
                .setup().get()).getNextStartedActivity().getComponent().getClassName());
    }
}
