/*
 * Creates the app's three notification channels on Android O and later, and records in shared
 * preferences that this was done. A caller checks isChannelCreated, or isChannelReady, which
 * returns the same flag, and calls createChannels while it is false. The notification manager is
 * looked up once in the constructor and then used by createChannel.
 */
package com.alvovan.smspad.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import com.sunsoft.redsms.R;

public class NotificationChannelHelper extends ContextWrapper {

    public static final String CHANNEL_PROMOTION = "promotion";
    public static final String CHANNEL_BIRTHDAYS = "birthdays";
    public static final String CHANNEL_IMPORTANT = "important";
    private static final String PREFS_NAME = "SHARED_PREFRENCE";
    private static final String KEY_CHANNEL_CREATED = "notification_channel";
    /**
     * Package-private, so other classes in this package can read or edit the same preferences file
     * directly.
     */
    SharedPreferences prefs;
    private NotificationManager notificationManager;

    public NotificationChannelHelper(Context base) {
        super(base);
        prefs = base.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * NotificationChannel exists only from API O. The only caller, createChannels, reaches this
     * method behind an SDK check.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId, String name, int importance, int color) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
        notificationChannel.setLightColor(color);
        // Public visibility shows the notification's full content on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public void setChannelCreated(boolean create) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CHANNEL_CREATED, create);
        // commit writes to disk synchronously on the calling thread, so the flag is stored before
        // this method returns.
        editor.commit();

    }

    public boolean isChannelReady() {
        return isChannelCreated();
    }

    public void createChannels() {
        // The channels differ only in importance: birthdays is high, important is default and
        // promotion is low. All three use a green light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CHANNEL_PROMOTION,
                    getString(R.string.promotion),
                    NotificationManager.IMPORTANCE_LOW, Color.GREEN);
            createChannel(CHANNEL_BIRTHDAYS,
                    getString(R.string.birthday),
                    NotificationManager.IMPORTANCE_HIGH, Color.GREEN);
            createChannel(CHANNEL_IMPORTANT,
                    getString(R.string.important),
                    NotificationManager.IMPORTANCE_DEFAULT, Color.GREEN);
        }
        // Set on every API level, so below O the flag reads true even though no channel was made
        // there.
        setChannelCreated(true);
    }

    public boolean isChannelCreated() {
        return prefs.getBoolean(KEY_CHANNEL_CREATED, false);
    }
}
