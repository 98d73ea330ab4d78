/*
 * Robolectric tests that drive the home screen, the send-to-groups screen and the two messaging
 * services against a local REST server and the Firebase database. They check both what the screens
 * show and what ends up under paths such as groupsTalk, last_talk and notification_token. Before
 * every test, signIn starts the server, drops the cached local database, signs a test user in and
 * seeds three groups, two chat summaries and the credit counters; stopServer ends the server
 * afterwards. Asynchronous work is advanced by idling the main looper, with short sleep-and-idle
 * polls where results arrive from another thread. Private helpers build the seed records, open the
 * send screen for g1 and g2, find fragments by class and simulate a long press.
 */
package com.alvovan.smspad.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovan.smspad.Screens;
import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.util.DateFormatter;
import com.alvovan.smspad.fragment.GroupsFragment;
import com.alvovan.smspad.fragment.SendSmsFragment;
import com.alvovan.smspad.fragment.SmsHistoryFragment;
import com.alvovan.smspad.notification.ChangeTokenService;
import com.alvovan.smspad.notification.NotificationService;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sunsoft.redsms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.RestServer;

import static com.alvovan.smspad.activity.JobSteps.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 (home tabs, pick groups), 14 (send to several groups) and 21 (push message, token refresh). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Robolectric's application context, shared by sign-in, the local database, resource lookups
     * and the notification manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Default database instance; every seed write here and every read through JobSteps.read go to
     * this same instance.
     */
    private final FirebaseDatabase db = FirebaseDatabase.getInstance();
    /**
     * Set by signIn and used as the per-user segment of every database path the tests write or
     * read.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        // Started before sign-in and stopped in stopServer, so every test gets a fresh server run.
        RestServer.start();
        // Clears the cached local database so contacts inserted by one test cannot change counters
        // such as the contact count checked in another.
        AppDatabase.resetInstance();
        uid = TestUsers.signIn(context, "9876510001", "Ravi Kumar");
        // Seeded as the app writes them: groups as CreateGroupActivity (plus a one-contact chat of
        // ContactCardViewHolder), the chat summary as SendSmsFragment; credits as the admin back end.
        db.getReference("groups").child(uid).child("g1").setValue(group("Family", true, "9876520001", "9876520002"));
        // Office starts with one member, so g1 and g2 together hold the three recipients that
        // startSend announces.
        db.getReference("groups").child(uid).child("g2").setValue(group("Office", true, "9876520003"));
        // g3 has no name and actualGroup false, the shape of a one-contact chat; the groups tab is
        // expected to hide it, which is why only Family and Office are counted there.
        db.getReference("groups").child(uid).child("g3").setValue(group(null, false, "9876520004"));
        // g1's time is the larger of the two, so its chat is the newer one and must be listed
        // above Office's.
        lastTalk("g1", "Family", "Dinner at eight", 1700000000000L);
        lastTalk("g2", "Office", "Report due Friday", 1600000000000L);
        // 120 promotional plus 30 transactional gives the 150 the menu is expected to show.
        setCredits(120, 30);
    }

    @After
    public void stopServer() {
        RestServer.stop();
    }

    @Test
    public void homeShowsChatsGroupsAndCountersAndSendsToPickedGroups() throws Exception {
        // Today's date as the date of birth makes this the one birthday counted on the menu.
        Contact birthday = new Contact("Meera", "9876520001", false);
        birthday.setDob(DateFormatter.formatDate(new Date()));
        // Two contacts in the local database give the expected contact count of 2.
        AppDatabase.getInstance(context).getContactDao().insertContacts(Arrays.asList(birthday, new Contact("Arjun", "9876520002", false)));
        // Deletes Office's member map after seeding; the home screen must still list Office.
        db.getReference("groups/" + uid + "/g2/contactsKey").removeValue(); // its last member was removed
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Page 2 holds the menu with the credit, birthday and contact counters.
        pager.setCurrentItem(2);
        TextView contacts = home.findViewById(R.id.noOfContact);
        // Waits at most 50 × 20 ms for the contact count, because it is filled from another
        // thread; each round idles the looper so the result gets delivered to the view.
        for (int i = 0; i < 50 && !"2".equals(contacts.getText().toString()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Chats from last_talk (newest first), groups (actual ones only) from groups, menu counters:
        // 120 + 30 SMS left, 1 birthday today, 2 contacts.
        List<String> texts = Screens.texts(pager);
        assertTrue(texts.indexOf("Dinner at eight") < texts.indexOf("Report due Friday"));
        assertTrue(texts.containsAll(Arrays.asList("Dinner at eight", "Family", "Office", "150")));
        assertTrue(!texts.contains("Individual"));
        assertEquals("1", ((TextView) home.findViewById(R.id.birthDayCount)).getText().toString());
        assertEquals("2", contacts.getText().toString());
        // The buy-credit row must open BuyCreditActivity.
        home.findViewById(R.id.buyCreditView).performClick();
        assertEquals(BuyCreditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView groups = fragment(home, GroupsFragment.class).getView().findViewById(R.id.recycler_view);
        // A long press on the first group enters selection mode: its check circle appears and the
        // toolbar gains the send item.
        longPress(groups, groups.getChildAt(0));
        assertEquals(View.VISIBLE, groups.getChildAt(0).findViewById(R.id.circleWithCheck).getVisibility());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.sendMessage));
        longPress(groups, groups.getChildAt(1));
        // The send item is tapped once both g1 and g2 have been picked.
        shadowOf(home).clickMenuItem(R.id.sendMessage);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SendSmsToGroupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBundleExtra("bundle").getStringArrayList("groups_key").containsAll(Arrays.asList("g1", "g2")));
        // g1's two numbers plus none left in g2 after its member map was deleted give a user_count
        // of 2.
        assertEquals(2, next.getBundleExtra("bundle").getInt("user_count"));
    }

    @Test
    public void sendToSeveralGroupsWritesGroupsTalkAndLastTalk() throws Exception {
        // The arguments from startSend announce 3 recipients, so usage is computed as 3 contacts ×
        // 1 SMS for this short text.
        SendSmsToGroupActivity send = startSend();
        ((EditText) send.findViewById(R.id.messageEditText)).setText("Meeting moved to 5 pm");
        // Ticking transactional sends the form through the transactional terms dialog first.
        send.findViewById(R.id.transactionalCheckBox).performClick();
        shadowOf(send).clickMenuItem(R.id.sendMessage);
        ShadowLooper.idleMainLooper();
        // The first positive click accepts the transactional terms; the next dialog is the SMS
        // usage confirmation.
        clickPositive(); // "I agree" to the transactional terms
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                "Sending this SMS will use 3 SMS. Total contact selected is 3"));
        clickPositive(); // Send
        assertEquals("SMS Sent!", ShadowToast.getTextOfLatestToast());

        // Each picked group gets its own entry under groupsTalk and its own chat summary under
        // last_talk.
        for (String key : new String[]{"g1", "g2"}) {
            Map<?, ?> talks = (Map<?, ?>) read("groupsTalk/" + uid + "/" + key);
            Map<?, ?> sms = (Map<?, ?>) talks.values().iterator().next();
            assertEquals("Meeting moved to 5 pm", sms.get("message"));
            assertEquals("RAVIKU", sms.get("senderId"));
            // Route 4 is what a transactional send stores; the scheduled promotional send in
            // MessageJobsTest stores 1.
            assertEquals(4L, ((Number) sms.get("route")).longValue());
            assertEquals("Meeting moved to 5 pm", read("last_talk/" + uid + "/" + key + "/lastMessage"));
        }
        // The summary keeps the group name that was seeded for g2.
        assertEquals("Office", read("last_talk/" + uid + "/g2/groupName"));
    }

    @Test
    public void tooLittleCreditIsRefusedWithTheLowCreditSheet() throws Exception {
        // Two transactional credits are fewer than the three recipients, so sending must be
        // refused.
        setCredits(120, 2);
        SendSmsToGroupActivity send = startSend();
        ((EditText) send.findViewById(R.id.messageEditText)).setText("Meeting moved to 5 pm");
        send.findViewById(R.id.transactionalCheckBox).performClick();
        shadowOf(send).clickMenuItem(R.id.sendMessage);
        ShadowLooper.idleMainLooper();
        // The low-credit sheet lives in SendSmsFragment's child fragment manager, not the
        // activity's.
        Fragment sheet = fragment(send, SendSmsFragment.class).getChildFragmentManager().findFragmentByTag("LowMessageBottomDialog");
        assertTrue(Screens.texts(sheet.getView()).contains("You have only 2 SMS Credits left!"));
        // Nothing at all is written under groupsTalk for this user when the send is refused.
        assertNull(read("groupsTalk/" + uid));
    }

    @Test
    public void pushMessageOpensItsPage() throws Exception {
        // setupService creates the service with Robolectric's lifecycle so onMessageReceived can
        // be called directly.
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "important")
                .addData("message", "Your SMS credits are running low").addData("page", "home")
                .addData("low_message", "true").addData("show_dialog", "true").addData("title", "Festival offer")
                .addData("description", "Double credits today").addData("button_name", "OK").addData("button_action", "my_profile").build());
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(12);
        assertEquals("Your SMS credits are running low", shadowOf(notification).getContentText());
        // The saved intent is the one the notification would launch; it is reused below to open
        // the home screen with the push data.
        Intent page = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), page.getComponent().getClassName());

        // Opening home with the push intent shows the low-credit sheet because low_message is true
        // and the offer dialog because show_dialog is true.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("LowMessageBottomDialog");
        // 30 is the transactional credit seeded in signIn.
        assertTrue(Screens.texts(sheet.getView()).contains("You have only 30 SMS Credits left!"));
        Dialog offer = ShadowDialog.getShownDialogs().get(0);
        assertTrue(Screens.texts(offer.getWindow().getDecorView())
                .containsAll(Arrays.asList("Festival offer", "Double credits today", "OK")));
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second push opens with its own data.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "important")
                .addData("message", "New year sale").addData("page", "home").addData("title", "New year").build());
        notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        // The second push's title must reach the notification's intent, not the first push's
        // title.
        assertEquals("New year", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("title"));

        // A push without a type is still shown.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "Hello").addData("page", "home").build());
        notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        assertEquals("Hello", shadowOf(notification).getContentText());
    }

    @Test
    public void homeOpensWithAnUnnamedGroupAndNoUserRecordYet() throws Exception {
        // An actual group with no name and a deleted users record must not stop the groups tab
        // from listing the named groups.
        db.getReference("groups").child(uid).child("g0").setValue(group(null, true, "9876520005"));
        db.getReference("users").child(uid).removeValue();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(pager).containsAll(Arrays.asList("Family", "Office")));
    }

    @Test
    public void tokenRefreshIsStoredForTheSignedInUser() throws Exception {
        // onTokenRefresh runs outside the normal service start, and the looper is idled so the
        // database write completes.
        Robolectric.setupService(ChangeTokenService.class).onTokenRefresh();
        ShadowLooper.idleMainLooper();
        Map<?, ?> tokens = (Map<?, ?>) read("notification_token/" + uid + "/android");
        // Only the values are compared, because the token's key under android is not known in
        // advance; exactly one entry equal to the current token is expected.
        assertEquals(Arrays.asList(FirebaseInstanceId.getInstance().getToken()), new ArrayList<>(tokens.values()));
    }

    @Test
    public void withoutGroupsOrChatsHomeSaysSo() throws Exception {
        // With both lists gone, each tab must show its empty-state string.
        db.getReference("groups").child(uid).removeValue();
        db.getReference("last_talk").child(uid).removeValue();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(home.findViewById(R.id.viewpager)).containsAll(Arrays.asList(
                context.getString(R.string.no_chat_history_found), context.getString(R.string.group_not_found))));
        View groups = fragment(home, GroupsFragment.class).getView();
        String tip = "Tap the contacts button to pick contacts and make a group.";
        assertTrue(Screens.texts(groups).contains(tip));
        // The tip stays until its ok button is tapped.
        groups.findViewById(R.id.ok).performClick();
        assertFalse(Screens.texts(groups).contains(tip));
    }

    @Test
    public void closedHomeNoLongerFollowsChatsAndGroups() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The list views are kept before the activity is destroyed so their adapters can still be
        // inspected afterwards.
        RecyclerView chats = fragment(controller.get(), SmsHistoryFragment.class).getView().findViewById(R.id.recycler_view);
        RecyclerView groups = fragment(controller.get(), GroupsFragment.class).getView().findViewById(R.id.recycler_view);
        // After destroy, the new chat and group written below must not reach the adapters.
        controller.pause().stop().destroy();
        lastTalk("g4", "Trip", "Bus at six", 1800000000000L);
        db.getReference("groups").child(uid).child("g4").setValue(group("Trip", true, "9876520005"));
        ShadowLooper.idleMainLooper();
        // Both counts stay at 2: the two seeded chats, and g1 and g2 as the only actual groups.
        assertEquals(2, chats.getAdapter().getItemCount());
        assertEquals(2, groups.getAdapter().getItemCount());
    }

    @Test
    public void sendFormRefusesEmptyMessageShortSenderIdAndBlockedAccount() throws Exception {
        SendSmsToGroupActivity send = startSend();
        EditText message = send.findViewById(R.id.messageEditText);
        EditText senderId = ((TextInputLayout) send.findViewById(R.id.textInputLayout)).getEditText();
        // Validation runs without idling: the empty message is flagged straight away.
        shadowOf(send).clickMenuItem(R.id.sendMessage);
        assertEquals(context.getString(R.string.empty), message.getError());

        message.setText("Meeting moved to 5 pm");
        // A four-letter sender id is refused with the six-character error under the sender field.
        senderId.setText("RAVI");
        shadowOf(send).clickMenuItem(R.id.sendMessage);
        assertTrue(Screens.texts(send.findViewById(R.id.textInputLayout)).contains(context.getString(R.string.sender_id_six_digit)));

        // The account is switched off only after the form has passed validation, so the next send
        // reaches the account check.
        db.getReference("users").child(uid).child("is_active").setValue(false);
        senderId.setText("RAVIKU");
        send.findViewById(R.id.transactionalCheckBox).performClick();
        shadowOf(send).clickMenuItem(R.id.sendMessage);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Your Account is Temporarily Blocked!"));
        // A blocked account must leave groupsTalk untouched.
        assertNull(read("groupsTalk/" + uid));
    }

    @Test
    public void sendFormStillAnswersAfterRotation() throws Exception {
        // recreate rebuilds the activity as a configuration change would, and the same intent
        // extras must still wire up the menu.
        SendSmsToGroupActivity send = Robolectric.buildActivity(SendSmsToGroupActivity.class, startSend().getIntent())
                .setup().recreate().get();
        ShadowLooper.idleMainLooper();
        shadowOf(send).clickMenuItem(R.id.sendMessage);
        assertEquals(context.getString(R.string.empty), ((EditText) send.findViewById(R.id.messageEditText)).getError());
    }

    @Test
    public void afterLogoutFromTheMenuPushAndTokenAreDropped() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // The logout row on page 2 returns to LoginActivity.
        home.findViewById(R.id.logoutRow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "promotion").addData("message", "Hello").addData("page", "home").build());
        // Once logged out, a push posts no notification at all.
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Robolectric.setupService(ChangeTokenService.class).onTokenRefresh();
        // A token refresh after logout writes nothing under notification_token.
        assertNull(read("notification_token"));
    }

    /**
     * Opens the send screen as home does after g1 and g2 are picked, with 3 as the recipient
     * count, and idles so the form finishes loading.
     */
    private SendSmsToGroupActivity startSend() {
        Intent intent = new Intent(context, SendSmsToGroupActivity.class);
        intent.putExtra("bundle", SendSmsFragment.newArguments(new ArrayList<>(Arrays.asList("g1", "g2")),
                new ArrayList<>(Arrays.asList("Family", "Office")), 3));
        SendSmsToGroupActivity send = Robolectric.buildActivity(SendSmsToGroupActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return send;
    }

    /**
     * Writes one chat summary the way the app does, including the timestump spelling;
     * updateChildren merges into an existing record rather than replacing it.
     */
    private void lastTalk(String key, String name, String message, long time) {
        Map<String, Object> talk = new HashMap<>();
        talk.put("lastMessage", message);
        talk.put("timestump", time);
        // The negated time lets an ascending order query list the newest chat first:
        // −1700000000000 sorts before −1600000000000.
        talk.put("orderBy", -time);
        talk.put("groupName", name);
        talk.put("groupKey", key);
        db.getReference("last_talk").child(uid).child(key).updateChildren(talk);
    }

    /**
     * Both transactional fields get the same count; the looper is idled so the writes are in place
     * before any screen reads them.
     */
    private void setCredits(int promotional, int transactional) {
        Map<String, Object> credits = new HashMap<>();
        credits.put("remaning_count", promotional);
        credits.put("remaningTransactionalMessage", transactional);
        credits.put("transactionalMessageCount", transactional);
        db.getReference("users").child(uid).updateChildren(credits);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the most recent dialog, then idles so whatever the click
     * posts has run.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches only the activity's top-level fragments, so child fragments are not found; returns
     * null when none matches.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void longPress(RecyclerView list, View child) {
        // The same down time is used for both events so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // Touches 5 px inside the row's top-left corner so the gesture lands on that row.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the looper 100 ms past the long-press timeout so the pending long-press
        // callback fires before the finger lifts.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a group record with contactsKey mapping each number to true; the name may be null.
     */
    private static Map<String, Object> group(String name, boolean actual, String... numbers) {
        Map<String, Object> group = new HashMap<>();
        group.put("groupName", name);
        group.put("actualGroup", actual);
        Map<String, Boolean> keys = new HashMap<>();
        for (String number : numbers) {
            keys.put(number, true);
        }
        group.put("contactsKey", keys);
        return group;
    }
}
