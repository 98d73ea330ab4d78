/*
 * Runs the launch steps on every start: it makes sure the notification channels exist and loads
 * the Remote Config defaults. It then uses a saved preference to choose between two paths. On the
 * first launch it sets that preference and shows three intro slides in a ViewPager. On later
 * launches it shows no layout at all: it starts the chosen screen and finishes.
 */
package com.alvovan.smspad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alvovan.smspad.BuildConfig;
import com.alvovan.smspad.admin.activity.AdminMenuActivity;
import com.alvovan.smspad.fragment.IntroSlideFactory;
import com.alvovan.smspad.model.ApplicationType;
import com.alvovan.smspad.notification.NotificationChannelHelper;
import com.alvovan.smspad.util.SessionManager;
import com.alvovan.smspad.util.SessionPreferences;
import com.alvovan.smspad.util.TabPagerAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sunsoft.redsms.R;

/**
 * Launcher. The first time it shows the intro slides, whose last one leads to login; after that
 * it opens home (the admin menu in the admin build) when a session exists and login otherwise.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NotificationService posts to these channels.
        NotificationChannelHelper channelHelper = new NotificationChannelHelper(this);
        // Channels are created only when the helper reports they are missing, so repeated launches
        // do not create them again.
        if (!channelHelper.isChannelCreated()) {
            channelHelper.createChannels();
        }
        // Screens read Remote Config values (e.g. csv_template_url) before any fetch.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.firebase_defualt_config);

        SessionPreferences sessionPreferences = new SessionPreferences(this);
        if (!sessionPreferences.isAppIntroShown()) {
            // The flag is saved before the slides appear, so leaving the intro early still sends
            // the next launch straight to routing.
            sessionPreferences.setAppIntroShown(true);
            setContentView(R.layout.activity_splash);
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            // All three slides share one colour and differ in title, text and icon; only the third
            // passes true as its last argument.
            adapter.addFragment(IntroSlideFactory.newInstance(R.color.colorPrimary, "Send SMS to your contacts",
                    "Write once and reach every contact of a group.", R.drawable.ic_message_red, null, false), "");
            adapter.addFragment(IntroSlideFactory.newInstance(R.color.colorPrimary, "Make groups",
                    "Import contacts from your phone or an Excel file.", R.drawable.ic_group_red, null, false), "");
            adapter.addFragment(IntroSlideFactory.newInstance(R.color.colorPrimary, "Never miss a wish",
                    "See today's birthdays and anniversaries and send your wishes.", R.drawable.ic_birthday_cake, null, true), "");
            ViewPager viewPager = findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);
        } else {
            // Being logged out sends the user to login in every build. A logged-in user goes to
            // AdminMenuActivity when BuildConfig.APP_TYPE is ADMIN, and to HomeActivity otherwise.
            startActivity(new Intent(this, !SessionManager.isLoggedIn(this) ? LoginActivity.class
                    : BuildConfig.APP_TYPE == ApplicationType.ADMIN ? AdminMenuActivity.class : HomeActivity.class));
            // Finishing takes the splash screen off the back stack, so Back from the next screen
            // leaves the app.
            finish();
        }
    }
}
