/*
 * Robolectric tests for composing and scheduling SMS, sending text shared from another app,
 * browsing and picking message templates, and sending birthday and anniversary wishes. seed starts
 * the server, signs a user in, stores group g1 with two members, three local contacts with today's
 * dates or an impossible one, and templates in two database instances; tearDown stops the server
 * and clears the session and the local database. Each test builds the screens it needs with the
 * helpers below, drives them by clicks and menu items, and then checks toasts, dialogs and the
 * records written under groupsTalk, last_talk, groups and the template paths.
 */
package com.alvovan.smspad.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvovan.smspad.Screens;
import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.MessageTemplate;
import com.alvovan.smspad.model.MessageTemplateType;
import com.alvovan.smspad.util.DateFormatter;
import com.alvovan.smspad.util.SessionManager;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import server.RestServer;

import static com.alvovan.smspad.activity.JobSteps.click;
import static com.alvovan.smspad.activity.JobSteps.clickRow;
import static com.alvovan.smspad.activity.JobSteps.read;
import static com.alvovan.smspad.activity.JobSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Jobs 13 (compose to a group or to picked contacts, now or scheduled), 15 (text shared from another app),
 * 16 (message templates; pick one into the composer) and 17 (birthday and anniversary wishes).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Text of the one seeded Good Morning template, compared wherever that template is shown,
     * copied, shared or sent.
     */
    private static final String MORNING = "Good morning! Have a great day.";
    /**
     * A second database instance, separate from the default one, holding template types, templates
     * and user-created templates.
     */
    private final FirebaseDatabase templates = FirebaseDatabase.getInstance("https://app-database.example");
    private String uid;

    /** A group g1; phone contacts, Anil born, Bina born and married today; templates as the admin keeps them. */
    @Before
    public void seed() throws Exception {
        RestServer.start();
        uid = TestUsers.signIn(getApplication(), "9876513001", "Ravi Kumar");
        Map<String, Object> group = new HashMap<>();
        group.put("groupName", "Friends");
        group.put("contactsKey", members("9800000001", "9800000002"));
        FirebaseDatabase.getInstance().getReference("groups/" + uid + "/g1").setValue(group);
        // Dates are formatted with the app's DateFormatter so they match what the wishes screen
        // compares against today.
        String today = DateFormatter.formatDate(new Date());
        Contact anil = new Contact("Anil", "9800000011", false), bina = new Contact("Bina", "9800000012", false),
                chetan = new Contact("Chetan", "9800000013", false);
        anil.setDob(today);
        bina.setAnniversaryDate(today);
        bina.setDob(today);
        // A date that never exists, so this contact is never listed as a birthday even though it
        // is stored.
        chetan.setDob("31/02");
        AppDatabase.getInstance(getApplication()).getContactDao().insertContacts(Arrays.asList(anil, bina, chetan));
        templates.getReference("message_template_type/t1").setValue(new MessageTemplateType("Good Morning", null));
        templates.getReference("message_template/Good-Morning").push().setValue(new MessageTemplate(MORNING, "Good Morning", 0));
        // The birthday template goes to the default instance; its {user_name} placeholder is
        // expected to become the signed-in user's name.
        FirebaseDatabase.getInstance().getReference("message_template").push()
                .setValue(new MessageTemplate("Happy birthday from {user_name}", "birth_day", 0));
    }

    /**
     * Sets one credit field directly on the user's record.
     */
    private void credits(String key, int count) {
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/" + key).setValue(count);
    }

    private static Map<String, Boolean> members(String... numbers) {
        Map<String, Boolean> members = new HashMap<>();
        for (String number : numbers) {
            members.put(number, true);
        }
        return members;
    }

    /**
     * Opens g1's history, taps its button and starts the composer that tap launched, so the
     * composer targets g1's two members.
     */
    private static SendSmsActivity composeFromGroupHistory() {
        GroupHistoryActivity history = Robolectric.buildActivity(GroupHistoryActivity.class,
                new Intent(getApplication(), GroupHistoryActivity.class).putExtra("group_key", "g1")).setup().get();
        idleMainLooper();
        click(history.getWindow().getDecorView(), R.id.fab);
        return start(shadowOf(history).getNextStartedActivity());
    }

    private static SendSmsActivity start(Intent intent) {
        SendSmsActivity compose = Robolectric.buildActivity(SendSmsActivity.class, intent).setup().get();
        idleMainLooper();
        return compose;
    }

    private static void send(SendSmsActivity activity, String message) {
        ((EditText) activity.findViewById(R.id.messageEditText)).setText(message);
        shadowOf(activity).clickMenuItem(R.id.sendMessage);
        idleMainLooper();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Checks the dialog title before pressing the positive button, so a dialog arriving out of
     * order fails the test.
     */
    private static void agree(String title) {
        assertEquals(title, text(dialog(), R.id.alertTitle));
        click(dialog(), android.R.id.button1);
    }

    /**
     * Returns the value of the first child; used where exactly one child is expected.
     */
    private static Map<?, ?> first(Object children) {
        return (Map<?, ?>) ((Map<?, ?>) children).values().iterator().next();
    }

    @Test
    public void composeFromGroupHistorySendsNowOnTransactionalRoute() throws Exception {
        credits("remaningTransactionalMessage", 10);
        SendSmsActivity activity = composeFromGroupHistory();
        ((TextInputLayout) activity.findViewById(R.id.textInputLayout)).getEditText().setText("SHOPIN");
        activity.findViewById(R.id.transactionalCheckBox).performClick();
        send(activity, "Meeting at five");
        agree("Transactional SMS");
        // g1 has two members and the text fits in one SMS: 2 × 1 = 2.
        assertEquals("Sending this SMS will use 2 SMS. Total contact selected is 2", text(dialog(), android.R.id.message));
        agree("SMS usage");

        assertEquals("SMS Sent!", ShadowToast.getTextOfLatestToast());
        Map<?, ?> sms = first(read("groupsTalk/" + uid + "/g1"));
        assertEquals(Arrays.asList("Meeting at five", "SHOPIN", 4L, 0L), Arrays.asList(sms.get("message"),
                sms.get("senderId"), sms.get("route"), sms.get("messageLanguage")));
        // orderBy is the negated send time, so ascending order lists the newest message first.
        assertEquals(-(Long) sms.get("timeStump"), sms.get("orderBy"));
        assertEquals(Arrays.asList("Meeting at five", "Friends"), Arrays.asList(
                read("last_talk/" + uid + "/g1/lastMessage"), read("last_talk/" + uid + "/g1/groupName")));
        // The sender id typed in the composer is saved back to the user's record.
        assertEquals("SHOPIN", read("users/" + uid + "/senderId")); // a trial user's one change
    }

    @Test
    public void pickedContactsScheduledPromotionalOnlyBetweenNineAndNine() throws Exception {
        credits("remaning_count", 10);
        SendSmsActivity activity = start(new Intent(getApplication(), SendSmsActivity.class));
        Screens.show(activity, "compose-pick");
        RecyclerView list = activity.findViewById(R.id.contactBorder).findViewById(R.id.recycler_view);
        // Rows 1 and 2 of the contact list are the numbers ending 11 and 12, which the new group's
        // member map is checked against.
        clickRow(list, 1, R.id.parentView);
        clickRow(list, 2, R.id.parentView);
        ((EditText) activity.findViewById(R.id.messageEditText)).setText("Sale on Sunday");
        // Schedules 22:30 first, which is refused, then 10:30, which goes on to the usage dialog.
        for (int hour : new int[]{22, 10}) {
            shadowOf(activity).clickMenuItem(R.id.scheduleMessage);
            idleMainLooper();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2031, 4, 20);
            click(dialog(), android.R.id.button1);
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 30);
            click(dialog(), android.R.id.button1);
        }
        // The toast comes from the 22:30 attempt, and nothing is written while the schedule is
        // refused.
        assertEquals("Promotional SMS can only be sent between 9 AM and 9 PM", ShadowToast.getTextOfLatestToast());
        assertNull(read("groupsTalk/" + uid));
        agree("SMS usage"); // 10:30 is inside the hours

        Map<?, ?> talk = (Map<?, ?>) read("groupsTalk/" + uid);
        String key = (String) talk.keySet().iterator().next();
        assertEquals(members("9800000011", "9800000012"), read("groups/" + uid + "/" + key + "/contactsKey"));
        // Picked contacts become a new group marked as not actual.
        assertEquals(false, read("groups/" + uid + "/" + key + "/actualGroup"));
        assertEquals(Arrays.asList("20-05-2031 10:30 AM", 1L),
                Arrays.asList(first(talk.get(key)).get("scheduleTiming"), first(talk.get(key)).get("route")));
    }

    @Test
    public void emptyMessageAndTooLittleCreditAreRefused() throws Exception {
        // One remaining credit against a separate count of 5; the sheet must show the remaining
        // credit of 1.
        credits("remaningTransactionalMessage", 1);
        credits("transactionalMessageCount", 5);
        SendSmsActivity activity = composeFromGroupHistory();
        activity.findViewById(R.id.transactionalCheckBox).performClick();
        // Whitespace alone counts as an empty message.
        send(activity, "  ");
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.messageEditText)).getError().toString());

        // Two members need 2 credits but only 1 is left, so the low-credit sheet opens inside the
        // fragment tagged ComposeMessageFragment.
        send(activity, "Meeting at five"); // 2 members, 1 credit
        View low = activity.getSupportFragmentManager().findFragmentByTag("ComposeMessageFragment")
                .getChildFragmentManager().findFragmentByTag("LowMessageBottomDialog").getView();
        idleMainLooper();
        assertEquals("You have only 1 SMS Credits left!", text(low, R.id.lowMessageTextView));
        assertNull(read("groupsTalk/" + uid));
    }

    @Test
    public void composerAndShareScreenStillWorkAfterRotation() throws Exception {
        SendSmsActivity compose = Robolectric.buildActivity(SendSmsActivity.class).setup().recreate().get();
        idleMainLooper();
        send(compose, "");
        assertEquals("This field is required", ((EditText) compose.findViewById(R.id.messageEditText)).getError().toString());

        ShareMessageContactSelectActivity share = Robolectric.buildActivity(ShareMessageContactSelectActivity.class).setup().recreate().get();
        idleMainLooper();
        assertTrue(Screens.texts(share.findViewById(R.id.tabs)).containsAll(Arrays.asList("My contact", "Imported contact")));
    }

    @Test
    public void sharedTextGoesToPickedContacts() throws Exception {
        ShareMessageContactSelectActivity share = Robolectric.buildActivity(ShareMessageContactSelectActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Diwali offer")
                        .setClass(getApplication(), ShareMessageContactSelectActivity.class)).setup().get();
        RecyclerView list = share.findViewById(R.id.recycler_view); // the "My contact" tab
        // Waits at most 50 × 20 ms for the three local contacts to load into the list.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        Screens.show(share, "share-pick");
        // Child 1 of that layout is the screen's own send button.
        View send = ((ViewGroup) share.findViewById(R.id.activity_search_view_check)).getChildAt(1); // not a tab's FAB
        send.performClick();
        assertEquals("Please select contact", ShadowToast.getTextOfLatestToast());

        // Row 1 is the contact ending 12, the only member expected in the new group.
        clickRow(list, 1, R.id.parentView);
        send.performClick();
        Intent compose = shadowOf(share).getNextStartedActivity();
        String key = compose.getBundleExtra("bundle").getString("group_key");
        assertEquals(members("9800000012"), read("groups/" + uid + "/" + key + "/contactsKey"));
        // The composer opened for the new group arrives with the shared text already filled in.
        assertEquals("Diwali offer", text(start(compose).getWindow().getDecorView(), R.id.messageEditText));
        for (int i = 0; i < list.getChildCount(); i++) { // out of selection mode: no row looks picked or picks on a tap
            View row = list.getChildAt(i).findViewById(R.id.parentView);
            assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
            assertFalse(row.hasOnClickListeners());
        }
    }

    /** The templates row, a tap on a type as RecyclerItemClickListener reads it; returns the tab shown. */
    private static RecyclerView openType(SmsWiseSelectorActivity activity, int position) throws Exception {
        click(activity.getWindow().getDecorView(), R.id.templateRow);
        assertEquals(Arrays.asList("Select Template Type", "My Template", "Good Morning"), Screens.texts(activity.getWindow().getDecorView()));
        RecyclerView types = activity.findViewById(R.id.container).findViewById(R.id.recycler_view);
        assertEquals(View.GONE, ((View) types.getParent()).findViewById(R.id.fab).getVisibility());
        View cell = types.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        types.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        types.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleMainLooper();
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static SmsWiseSelectorActivity templateScreen(Intent intent) {
        return Robolectric.buildActivity(SmsWiseSelectorActivity.class, intent).setup().get();
    }

    @Test
    public void browseUseShareAndCopyATemplate() throws Exception {
        SmsWiseSelectorActivity activity = templateScreen(null);
        View row = openType(activity, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Arrays.asList("Good Morning", MORNING, "Send", "Share", "Copy"), Screens.texts(row));
        click(row, R.id.birthdayCopy);
        assertEquals(MORNING, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        click(row, R.id.birthdayShare);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing appends a fixed signature line after the template text.
        assertEquals(MORNING + "\nShared with Red SMS", share.getStringExtra(Intent.EXTRA_TEXT));
        click(row, R.id.selectButton);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendSmsActivity.class.getName(), send.getComponent().getClassName());
        // Without a caller waiting for a result, Send opens the composer with the template text.
        assertEquals(MORNING, send.getBundleExtra("bundle").getString("message"));
    }

    @Test
    public void aClosedTemplateTabNoLongerFollowsItsTemplates() throws Exception {
        SmsWiseSelectorActivity activity = templateScreen(null);
        RecyclerView morning = openType(activity, 1);
        // Going back must detach the tab's listener, so the template pushed afterwards leaves the
        // count at 1.
        activity.onBackPressed();
        idleMainLooper();
        templates.getReference("message_template/Good-Morning").push().setValue(new MessageTemplate("Rise and shine", "Good Morning", 0));
        idleMainLooper();
        assertEquals(1, morning.getAdapter().getItemCount());
    }

    @Test
    public void pickATemplateIntoTheComposer() throws Exception {
        SendSmsActivity compose = start(new Intent(getApplication(), SendSmsActivity.class));
        click(compose.getWindow().getDecorView(), R.id.templateButton);
        Intent pick = shadowOf(compose).getNextStartedActivity();
        // The selector is opened with the composer's own intent, so it runs in pick mode and shows
        // Select instead of Send.
        SmsWiseSelectorActivity activity = templateScreen(pick);
        assertEquals(Arrays.asList("Message templates"), Screens.texts(activity.findViewById(R.id.container)));
        View row = openType(activity, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Select", text(row, R.id.selectButton));
        click(row, R.id.selectButton);
        assertTrue(activity.isFinishing());
        // Hands the selector's result to the composer as Android would after the selector
        // finishes.
        shadowOf(compose).receiveResult(pick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idleMainLooper();
        assertEquals(MORNING, text(compose.getWindow().getDecorView(), R.id.messageEditText));
    }

    @Test
    public void createMyTemplateShowsItUnderMyTemplate() throws Exception {
        SmsWiseSelectorActivity activity = templateScreen(null);
        RecyclerView mine = openType(activity, 0);
        assertEquals(0, mine.getAdapter().getItemCount());
        click(activity.getWindow().getDecorView(), R.id.fabOne);
        View dialog = dialog();
        click(dialog, R.id.saveButton);
        // Saving with an empty field is refused with the required-field error.
        assertEquals("This field is required", ((EditText) dialog.findViewById(R.id.messageTemplateEditText)).getError().toString());

        ((EditText) dialog.findViewById(R.id.messageTemplateEditText)).setText("Shop open till 9 today");
        click(dialog, R.id.saveButton);
        assertEquals("Message template created successfully", ShadowToast.getTextOfLatestToast());
        Map<?, ?> saved = first(read(templates, "user_created_message_template/" + uid));
        // User templates are written to the template instance under the user's uid, with
        // messageType My template.
        assertEquals(Arrays.asList("Shop open till 9 today", "My template"), Arrays.asList(saved.get("message"), saved.get("messageType")));
        // The My Template list updates to one item while it is still open.
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    @Test
    public void chooseABirthdayWishWriteAnAnniversaryWishAndSendThem() throws Exception {
        SmsWiseSelectorActivity activity = templateScreen(null);
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.birthdayRow);
        // Selecting the first birthday template makes it the birthday wish.
        clickRow(activity.findViewById(R.id.container).findViewById(R.id.recycler_view), 0, R.id.selectButton);
        click(screen, R.id.anniversaryRow);
        click(activity.findViewById(R.id.container), R.id.fab);
        ((TextInputLayout) activity.findViewById(R.id.messageTextInputLayout)).getEditText().setText("Happy anniversary!");
        click(screen, R.id.saveButton);
        assertEquals("Message save", ShadowToast.getTextOfLatestToast());

        WishesCalenderActivity wishes = Robolectric.buildActivity(WishesCalenderActivity.class).setup().get();
        idleMainLooper();
        assertEquals(Arrays.asList("Birthdays", "Birthday", "Add Birthday", "Anil", "SMS", "Bina", "SMS", "Anniversary", "Add Anniversary", "Bina", "SMS"),
                Screens.texts(wishes.getWindow().getDecorView()));
        String[][] expected = {{"Happy birthday from Ravi Kumar", "9800000011"}, {"Happy anniversary!", "9800000012"}};
        for (int i = 0; i < 2; i++) {
            // Positions 1 and 4 (1 + 3 × i) are the first birthday row and the anniversary row,
            // after the birthday header, two birthday rows and the anniversary header.
            clickRow(wishes.findViewById(R.id.recycler_view), 1 + 3 * i, R.id.messageImageView);
            Bundle bundle = shadowOf(wishes).getNextStartedActivity().getBundleExtra("bundle");
            assertEquals(expected[i][0], bundle.getString("message"));
            // Each wish is sent to a new group holding only that contact's number.
            assertEquals(members(expected[i][1]), read("groups/" + uid + "/" + bundle.getString("group_key") + "/contactsKey"));
        }
    }

    @After
    public void tearDown() {
        RestServer.stop();
        SessionManager.logout(getApplication()); // the session is cached in a static too
        AppDatabase.resetInstance();
    }
}
