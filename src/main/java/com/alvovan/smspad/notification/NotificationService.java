/*
 * Turns incoming Firebase data messages into a system notification, but only while a user is
 * logged in. onMessageReceived reads the text, the target page and the type from the data map.
 * getChannelId maps the type to one of the NotificationChannelHelper channels, and
 * createPageIntent picks the activity the notification opens. sendNotification wraps that intent
 * in a pending intent and builds the notification, and showNotification posts it. Every
 * notification is posted under the same id, so a new message replaces one that is still showing.
 */
package com.alvovan.smspad.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alvovan.smspad.activity.BuyCreditActivity;
import com.alvovan.smspad.activity.HomeActivity;
import com.alvovan.smspad.activity.MyProfileActivity;
import com.alvovan.smspad.activity.SendSmsActivity;
import com.alvovan.smspad.util.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sunsoft.redsms.R;

import java.util.Map;

public class NotificationService extends FirebaseMessagingService {
    private static final String LOG_TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message that arrives with no logged-in session is dropped without a notification.
        if (SessionManager.isLoggedIn(this)) {
            Map<String, String> data = remoteMessage.getData();
            String messageText = data.get("message");
            String page = data.get("page");
            String channelId = getChannelId(data);
            sendNotification(messageText, page, data, channelId);
        }
    }

    /**
     * A null page and any page not listed here both open BuyCreditActivity. For example, "home"
     * opens HomeActivity with seven extras copied from the map. A key missing from the map gives a
     * null extra.
     */
    public static Intent createPageIntent(Context context, String page, Map<String, String> map) {
        Intent intent;

        if (page != null) {
            switch (page) {
                case "buy_credit":
                    intent = new Intent(context, BuyCreditActivity.class);
                    break;
                case "my_profile":
                    intent = new Intent(context, MyProfileActivity.class);
                    break;
                case "send_message":
                    intent = new Intent(context, SendSmsActivity.class);
                    break;
                case "home":
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("low_message", map.get("low_message"));
                    intent.putExtra("show_dialog", map.get("show_dialog"));
                    intent.putExtra("title", map.get("title"));
                    intent.putExtra("description", map.get("description"));
                    intent.putExtra("image", map.get("image"));
                    intent.putExtra("button_name", map.get("button_name"));
                    intent.putExtra("button_action", map.get("button_action"));
                    break;
                default:
                    intent = new Intent(context, BuyCreditActivity.class);
                    break;
            }
        } else {
            intent = new Intent(context, BuyCreditActivity.class);
        }

        return intent;
    }

    /**
     * A null type is mapped to "" first, because a switch on a null String throws
     * NullPointerException. For example, "important" gives CHANNEL_IMPORTANT, while "promo" or a
     * missing type falls back to CHANNEL_PROMOTION.
     */
    private String getChannelId(Map<String, String> data) {
        String channelId;
        String type = data.get("type");

        switch (type != null ? type : "") {
            case "birthdays":
                channelId = NotificationChannelHelper.CHANNEL_BIRTHDAYS;
                break;
            case "important":
                channelId = NotificationChannelHelper.CHANNEL_IMPORTANT;
                break;
            default:
                channelId = NotificationChannelHelper.CHANNEL_PROMOTION;
                break;
        }

        return channelId;
    }

    private void showNotification(NotificationCompat.Builder notificationBuilder) {
        NotificationManager notifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = notificationBuilder.build();
        notification.defaults = 28;
        // This sound is set on the built notification, so it is the one played, taken from the raw
        // resource notification_sound in this package.
        notification.sound = Uri.parse("android.resource://" + getPackageName() + "/raw/notification_sound");

        // Because the id is fixed, each new message overwrites the notification posted before it.
        notifyManager.notify(12, notification);
    }

    /**
     * Create and show a simple notification containing the received message.
     */
    private void sendNotification(String messageBody, String page, Map<String, String> map, String channelId) {
        Intent intent = createPageIntent(this, page, map);

        // If the target activity is already in the task, the activities above it are closed and it
        // is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT, the pending intent can be sent only once. FLAG_UPDATE_CURRENT gives
        // it this message's extras rather than those of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;

        // On O and later, a notification must name a channel, so the channel id picked by
        // getChannelId is passed here. Older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // Auto-cancel removes the notification once it is tapped. The title is always the app
        // name, and the body is the message text, which may be null if the data had no "message"
        // key.
        notificationBuilder.setSmallIcon(R.drawable.notification_app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        showNotification(notificationBuilder);
    }
}
