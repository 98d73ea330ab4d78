/*
 * Runs the group screens end to end against a signed-in user, a local database and the running
 * RestServer: creating and naming a group, editing it on the info screen, reading its message
 * history and opening delivery reports. Each test writes its groups, messages and reports straight
 * into the Firebase database, builds the screen with the intent its caller would send, and then
 * reads the stored values back with JobSteps.read. Screens built separately are linked by hand: a
 * started intent is taken from one activity's shadow and used to build the next, and results are
 * passed back through receiveResult. Most loading is asynchronous, so the tests poll with short
 * sleeps while idling the main looper before they assert.
 */
package com.alvovan.smspad.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovan.smspad.Screens;
import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.Report;
import com.alvovan.smspad.model.SMSDetails;
import com.alvovan.smspad.network.ContactSyncer;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import server.RestServer;

import static com.alvovan.smspad.activity.JobSteps.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-12 of issue 13: create a group, group info, group history and a delivery report. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * The test Application, set in signIn and used for intents, files and the database instance.
     */
    private Application app;
    /**
     * Key of the signed-in user, under which groups, groupsTalk and last_talk nodes are written.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        // Drops any database singleton left from an earlier test, so this test starts with a fresh
        // instance.
        AppDatabase.resetInstance();
        app = RuntimeEnvironment.getApplication();
        RestServer.start();
        uid = TestUsers.signIn(app, "9876510001", "Ravi Kumar");
        // Three phone contacts are synced; their names (Meena, Arjun, Kiran) are what the lists
        // are expected to show for these numbers.
        ContactSyncer.startSync(app, true, new HashSet<>(Arrays.asList(
                new Contact("Meena", "9876510002", false), new Contact("Arjun", "9876510003", false), new Contact("Kiran", "9876510004", false))));
        // Waits at most 50 rounds of 20 ms for Arjun's number to reach the local contact table. A
        // timeout is not reported here; a test that needs the contact fails later instead.
        for (int i = 0; i < 50 && AppDatabase.getInstance(app).getContactDao().getContactsByNumber("9876510003").isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void stop() {
        RestServer.stop();
        // The database is closed before the singleton is reset, so the next getInstance builds a
        // new one.
        AppDatabase.getInstance(app).close();
        AppDatabase.resetInstance();
    }

    /**
     * A group of picked numbers as ContactActivity.proceedWithSelection writes it, named (as
     * CreateGroupActivity then saves it) when name is not null; returns its key.
     */
    private String seedGroup(String name, String... numbers) {
        // The numbers become map keys set to true, so a repeated number is stored only once.
        Map<String, Boolean> keys = new HashMap<>();
        for (String number : numbers) {
            keys.put(number, true);
        }
        Group group = new Group();
        group.setContactsKey(keys);
        group.setGroupName(name);
        // The group counts as an actual group only when it has a name; a null name leaves it as a
        // plain selection.
        group.setActualGroup(name != null);
        // push creates a new unique child under groups/uid, and its key identifies the group in
        // every later step.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("groups").child(uid).push();
        ref.setValue(group);
        // Idling lets the write be delivered before the screen that reads the group is built.
        ShadowLooper.idleMainLooper();
        return ref.getKey();
    }

    private Uri pictureFile() throws Exception {
        // Every call writes the same cache file, so a later picture replaces the earlier one.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 40 PNG at full quality is enough for the screen to accept it as an
            // image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The intent ContactActivity and GroupsInfoActivity build: "bundle" holding "group_key". */
    private Intent withBundle(Class<?> screen, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("group_key", key);
        // The screen argument only chooses the intent's target; the group key always travels
        // inside the nested bundle.
        return new Intent(app, screen).putExtra("bundle", bundle);
    }

    /** A message as SendSmsFragment stores it under groupsTalk, with the gateway's report key. */
    private void seedMessage(String key, String text, String reportKey) {
        // A null reportKey stands for a message with no report yet, and free text in its place is
        // shown to the user as the gateway's note.
        SMSDetails sms = new SMSDetails();
        sms.setMessage(text);
        sms.setSenderId("CRICKT");
        sms.setRoute(1);
        sms.setGroupKey(key);
        // The fixed timestamp keeps the stored message the same from run to run.
        sms.setTimeStump(1700000000000L);
        sms.setSmsReports(reportKey);
        FirebaseDatabase.getInstance().getReference("groupsTalk").child(uid).child(key).push().setValue(sms);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view is
        // reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message names the missing text and lists every text the list shows, to help explain
        // the failure.
        throw new AssertionError(text + " not in " + Screens.texts(list));
    }

    private static void waitFor(RecyclerView list, int rows) throws InterruptedException {
        // Waits at most 100 rounds of 20 ms for the rows to be attached. On timeout it returns
        // quietly and leaves the failure to the assertion that follows.
        for (int i = 0; i < 100 && list.getChildCount() < rows; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void createGroupWithNameAndPicture() throws Exception {
        String key = seedGroup(null, "9876510002", "9876510003");
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class,
                withBundle(CreateGroupActivity.class, key)).setup().get();
        // The two picked numbers must both be listed before the list is checked for Meena.
        waitFor((RecyclerView) activity.findViewById(R.id.recycler_view), 2);
        assertTrue(Screens.texts(activity.findViewById(R.id.recycler_view)).contains("Meena"));
        // The storage permission is granted before the tap, so the tap is expected to open the
        // picture chooser and not ask for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.imageView2).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The chooser's result is delivered by hand and carries the file Uri of the written PNG.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        TextInputLayout name = activity.findViewById(R.id.textInputLayout);
        // The spaces around the name check that it is saved trimmed, as "Cricket club".
        name.getEditText().setText("  Cricket club ");
        activity.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();

        Map<?, ?> group = (Map<?, ?>) read("groups/" + uid + "/" + key);
        assertEquals("Cricket club", group.get("groupName"));
        assertEquals(true, group.get("actualGroup"));
        // The saved picture must be a Uri whose path points to an existing file.
        assertTrue(new File(Uri.parse((String) group.get("groupProfilePic")).getPath()).isFile());
        assertEquals(SendSmsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupInfoRenamesSetsPictureAddsRemovesAndDeletes() throws Exception {
        // The group already has a name, so the info screen can show it as the title.
        String key = seedGroup("Cricket club", "9876510002", "9876510003");
        Map<String, Object> talk = new HashMap<>();
        talk.put("groupKey", key);
        talk.put("groupName", "Cricket club");
        talk.put("lastMessage", "Match at 6");
        talk.put("timestump", 1700000000000L);
        // orderBy holds the negated timestamp, so sorting it in ascending order puts newer
        // conversations first.
        talk.put("orderBy", -1700000000000L);
        // updateChildren writes these fields into last_talk, where the rename and picture steps
        // are expected to update them as well.
        FirebaseDatabase.getInstance().getReference("last_talk").child(uid).child(key).updateChildren(talk);
        Intent history = new Intent(app, GroupHistoryActivity.class).putExtra("group_key", key).putExtra("group_name", "Cricket club");
        GroupHistoryActivity historyActivity = Robolectric.buildActivity(GroupHistoryActivity.class, history).setup().get();
        historyActivity.findViewById(R.id.editGroup).performClick();
        // The info screen is built from the intent that the history screen's edit button started.
        GroupsInfoActivity info = Robolectric.buildActivity(GroupsInfoActivity.class,
                shadowOf(historyActivity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Cricket club", info.getSupportActionBar().getTitle());
        // With two numbers seeded, the count reads "2 Participants".
        assertEquals("2 Participants", text(info, R.id.noOfContact));

        info.findViewById(R.id.editName).performClick();
        ((EditText) info.findViewById(R.id.nameEditText)).setText("Cricket team");
        info.findViewById(R.id.doneNameEdit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Cricket team", read("groups/" + uid + "/" + key + "/groupName"));
        // A rename must reach both the group node and its last_talk entry.
        assertEquals("Cricket team", read("last_talk/" + uid + "/" + key + "/groupName"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.personProfilePicImage).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pictureFile()));
        ShadowLooper.idleMainLooper();
        // Uri.fromFile yields a "file:" Uri, so a value with that prefix shows that the picked
        // picture was stored in last_talk.
        assertTrue(((String) read("last_talk/" + uid + "/" + key + "/groupProfilePic")).startsWith("file:"));

        info.findViewById(R.id.addContactView).performClick();
        Intent add = shadowOf(info).getNextStartedActivity();
        AddNewUserGroupActivity picker = Robolectric.buildActivity(AddNewUserGroupActivity.class, add).setup().get();
        RecyclerView contacts = picker.findViewById(R.id.recycler_view);
        // All three synced contacts must be listed before Kiran's row can be tapped.
        waitFor(contacts, 3);
        row(contacts, "Kiran").performClick();
        picker.findViewById(R.id.addContact).performClick();
        // The picker's result code and intent are passed back to the info screen by hand, because
        // activities built one by one are not linked.
        shadowOf(info).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Contact Added to group", ShadowToast.getTextOfLatestToast());
        // Adding Kiran raises the count from 2 to 3.
        assertEquals("3 Participants", text(info, R.id.noOfContact));

        RecyclerView members = info.findViewById(R.id.recycler_view);
        // The member rows are waited for again, because the list is rebuilt after the addition.
        waitFor(members, 3);
        row(members, "Meena").findViewById(R.id.parentView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After Meena is removed, only Arjun's and Kiran's numbers remain as keys of contactsKey.
        assertEquals(new HashSet<>(Arrays.asList("9876510003", "9876510004")),
                ((Map<?, ?>) read("groups/" + uid + "/" + key + "/contactsKey")).keySet());

        // Deleting asks for confirmation too, and must remove both the group and its last_talk
        // entry before HomeActivity opens.
        info.findViewById(R.id.deleteGroupView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(read("groups/" + uid + "/" + key));
        assertNull(read("last_talk/" + uid + "/" + key));
        assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupHistoryOpensTheDeliveryReport() throws Exception {
        String key = seedGroup("Cricket club", "9876510002", "9876510003");
        seedMessage(key, "Match at 6", "rep1");
        // Reports are kept in a separate database instance, under reports/ followed by the key the
        // message carries.
        DatabaseReference reports = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference("reports").child("rep1");
        // Report numbers carry a 91 prefix while the contacts are stored with ten digits, yet a
        // row named Meena is expected to appear.
        reports.push().setValue(report("919876510002", "DELIVERED"));
        reports.push().setValue(report("919876510003", "FAILED:ABSENT"));

        Intent start = new Intent(app, GroupHistoryActivity.class).putExtra("group_key", key);
        GroupHistoryActivity history = Robolectric.buildActivity(GroupHistoryActivity.class, start).setup().get();
        RecyclerView messages = history.findViewById(R.id.recycler_view);
        // Waits for the single seeded message to be shown.
        waitFor(messages, 1);
        assertEquals("Cricket club", text(history, R.id.groupName));
        row(messages, "Match at 6").findViewById(R.id.button2).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        // The report button passes the message's report key under REPORT_KEY.
        assertEquals("rep1", open.getStringExtra(ReportActivity.REPORT_KEY));

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        RecyclerView rows = report.findViewById(R.id.recycler_view);
        // At least two rows are expected: the first holds the delivered and failed counts, and the
        // entries follow it.
        waitFor(rows, 2);
        // One entry is DELIVERED and one is FAILED:ABSENT, so each count is 1.
        assertEquals("1", ((TextView) rows.findViewById(R.id.delivered)).getText().toString());
        assertEquals("1", ((TextView) rows.findViewById(R.id.failed)).getText().toString());
        assertNotNull(row(rows, "Meena"));
        // Scrolling to position 2 attaches the row of the failed entry, which row() would not
        // otherwise find.
        rows.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        assertNotNull(row(rows, "FAILED"));

        // Every number failed: the failed count is kept.
        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference("reports/rep2").push()
                .setValue(report("919876510002", "FAILED:ABSENT"));
        // rep2 has one failed entry and no delivered one; the failed count must still read 1.
        RecyclerView failed = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)
                .putExtra(ReportActivity.REPORT_KEY, "rep2")).setup().get().findViewById(R.id.recycler_view);
        waitFor(failed, 2);
        assertEquals("1", ((TextView) failed.findViewById(R.id.failed)).getText().toString());
    }

    @Test
    public void reportRowWithoutANumberIsListed() throws Exception {
        // A report whose number is null must still produce a row showing its status.
        FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference("reports/rep3").push()
                .setValue(report(null, "DELIVERED"));
        RecyclerView rows = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)
                .putExtra(ReportActivity.REPORT_KEY, "rep3")).setup().get().findViewById(R.id.recycler_view);
        // The summary row plus one entry give the two rows waited for.
        waitFor(rows, 2);
        assertNotNull(row(rows, "DELIVERED"));
    }

    @Test
    public void leftReportNoLongerFollowsNewResults() throws Exception {
        DatabaseReference reports = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com").getReference("reports/rep3");
        reports.push().setValue(report("919876510002", "DELIVERED"));
        ActivityController<ReportActivity> screen = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class).putExtra(ReportActivity.REPORT_KEY, "rep3")).setup();
        RecyclerView rows = screen.get().findViewById(R.id.recycler_view);
        waitFor(rows, 2);
        // The adapter in use now is kept so it can be compared after the screen is destroyed.
        RecyclerView.Adapter shown = rows.getAdapter();
        // The screen is paused, stopped and destroyed in order, as it would be when the user
        // leaves.
        screen.pause().stop().destroy();
        reports.push().setValue(report("919876510003", "DELIVERED"));
        // Gives a late update up to 25 rounds of 20 ms to replace the adapter; if the adapter were
        // replaced, the listener would still be active.
        for (int i = 0; i < 25 && rows.getAdapter() == shown; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertSame(shown, rows.getAdapter());
    }

    @Test
    public void groupWhoseLastMemberIsRemovedCountsNone() throws Exception {
        // A group with a single member, so one removal leaves it empty.
        String key = seedGroup("Cricket club", "9876510002");
        GroupsInfoActivity info = Robolectric.buildActivity(GroupsInfoActivity.class,
                new Intent(app, GroupsInfoActivity.class).putExtra("group_key", key)).setup().get();
        RecyclerView members = info.findViewById(R.id.recycler_view);
        waitFor(members, 1);
        row(members, "Meena").findViewById(R.id.parentView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The count uses the singular form for zero, "0 Participant", and the list loses its
        // adapter.
        assertEquals("0 Participant", text(info, R.id.noOfContact));
        assertNull(members.getAdapter());

        GroupHistoryActivity history = Robolectric.buildActivity(GroupHistoryActivity.class,
                new Intent(app, GroupHistoryActivity.class).putExtra("group_key", key)).setup().get();
        history.findViewById(R.id.fab).performClick();
        // The compose screen is built from the intent that the history screen's floating button
        // started.
        SendSmsActivity compose = Robolectric.buildActivity(SendSmsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) compose.findViewById(R.id.messageEditText)).setText("Match at 6");
        // A route is chosen before sending; the send is expected to ask for agreement first.
        compose.findViewById(R.id.transactionalCheckBox).performClick();
        shadowOf(compose).clickMenuItem(R.id.sendMessage);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // I agree
        ShadowLooper.idleMainLooper();
        // After agreeing, the latest dialog must report that no contacts are selected.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .toString().contains("Total contact selected is 0"));
    }

    /**
     * Builds a report entry with only a number, which may be null, and a status such as DELIVERED
     * or FAILED:ABSENT.
     */
    private static Report report(String number, String desc) {
        Report report = new Report();
        report.setNumber(number);
        report.setDesc(desc);
        return report;
    }

    @Test
    public void blankGroupNamesAreRefused() throws Exception {
        String key = seedGroup(null, "9876510002");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                withBundle(CreateGroupActivity.class, key)).setup().get();
        TextInputLayout name = create.findViewById(R.id.textInputLayout);
        // A name of only spaces must be refused like an empty name.
        name.getEditText().setText("   ");
        create.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("This field is required", name.getError().toString());
        // No screen is started after the refusal.
        assertNull(shadowOf(create).getNextStartedActivity());

        GroupsInfoActivity info = Robolectric.buildActivity(GroupsInfoActivity.class,
                new Intent(app, GroupsInfoActivity.class).putExtra("group_key", key)).setup().get();
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.editName).performClick();
        EditText edit = info.findViewById(R.id.nameEditText);
        // On the info screen a single space is refused with a different message.
        edit.setText(" ");
        info.findViewById(R.id.doneNameEdit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Enter Group Name", edit.getError().toString());
        // The group was seeded without a name, and the refused rename must leave it without one.
        assertNull(read("groups/" + uid + "/" + key + "/groupName"));
    }

    @Test
    public void groupInfoListsTenMembersAndCountsTheRest() throws Exception {
        String[] numbers = new String[12];
        for (int i = 0; i < numbers.length; i++) {
            // Builds twelve numbers, 9876520010 to 9876520021, by appending 10 plus the index.
            numbers[i] = "98765200" + (10 + i);
        }
        GroupsInfoActivity info = Robolectric.buildActivity(GroupsInfoActivity.class,
                new Intent(app, GroupsInfoActivity.class).putExtra("group_key", seedGroup(null, numbers))).setup().get();
        RecyclerView members = info.findViewById(R.id.recycler_view);
        // Ten member rows plus one row for the remainder make 11.
        waitFor(members, 11);
        assertEquals("12 Participants", text(info, R.id.noOfContact));
        assertEquals(11, members.getChildCount());
        // Twelve members minus the ten listed leaves 2, shown as "+2".
        assertNotNull(row(members, "+2"));
    }

    @Test
    public void addingMembersNeedsAPick() {
        AddNewUserGroupActivity picker = Robolectric.buildActivity(AddNewUserGroupActivity.class,
                withBundle(AddNewUserGroupActivity.class, seedGroup(null, "9876510002"))).setup().get();
        picker.findViewById(R.id.addContact).performClick();
        // Tapping add with nothing picked shows a toast and keeps the picker open.
        assertEquals("Please select contact", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void historyAndReportsNotThereYet() throws Exception {
        String empty = seedGroup(null, "9876510002");
        GroupHistoryActivity none = Robolectric.buildActivity(GroupHistoryActivity.class,
                new Intent(app, GroupHistoryActivity.class).putExtra("group_key", empty)).setup().get();
        ShadowLooper.idleMainLooper();
        // A group with no messages shows the empty-history text.
        assertTrue(Screens.texts(none.getWindow().getDecorView()).contains("No messages found"));

        String key = seedGroup(null, "9876510003");
        seedMessage(key, "Queued note", null);
        GroupHistoryActivity history = Robolectric.buildActivity(GroupHistoryActivity.class,
                new Intent(app, GroupHistoryActivity.class).putExtra("group_key", key)).setup().get();
        RecyclerView messages = history.findViewById(R.id.recycler_view);
        waitFor(messages, 1);
        // A group without a name is labelled "Individual".
        assertEquals("Individual", text(history, R.id.groupName));
        row(messages, "Queued note").findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        // A message stored with no report key shows a not-ready notice and does not open a report.
        assertTrue(Screens.texts(history.getWindow().getDecorView()).contains("The report is not ready yet"));

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class).putExtra(ReportActivity.REPORT_KEY, "rep9")).setup().get();
        // Waits at most 50 rounds of 20 ms for the no-data view of a report key that holds no
        // entries.
        for (int i = 0; i < 50 && report.findViewById(R.id.noDataFound).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Report not generated yet!", text(report, R.id.textView36));
    }

    @Test
    public void editingAGroupKeepsItsPicture() throws Exception {
        String key = seedGroup("Cricket club", "9876510002", "9876510003");
        // The picture is written directly to both nodes, so the test can check that the edit keeps
        // it.
        FirebaseDatabase.getInstance().getReference("groups").child(uid).child(key).child("groupProfilePic").setValue("file:/pics/club.png");
        FirebaseDatabase.getInstance().getReference("last_talk").child(uid).child(key).child("groupKey").setValue(key);
        FirebaseDatabase.getInstance().getReference("last_talk").child(uid).child(key).child("groupProfilePic").setValue("file:/pics/club.png");
        Intent edit = withBundle(CreateGroupActivity.class, key);
        // The flag is added to the bundle already in the intent, which puts the screen into update
        // mode for an existing group.
        edit.getBundleExtra("bundle").putBoolean("is_update_group", true);
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        ((TextInputLayout) activity.findViewById(R.id.textInputLayout)).getEditText().setText("Cricket team");
        activity.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Cricket team", read("groups/" + uid + "/" + key + "/groupName"));
        // The rename must keep the picture in both the group node and last_talk.
        assertEquals("file:/pics/club.png", read("groups/" + uid + "/" + key + "/groupProfilePic"));
        assertEquals("file:/pics/club.png", read("last_talk/" + uid + "/" + key + "/groupProfilePic"));

        // Renamed on the info screen before the group has loaded: saved once it has, picture kept.
        ActivityController<GroupsInfoActivity> controller = Robolectric.buildActivity(GroupsInfoActivity.class,
                new Intent(app, GroupsInfoActivity.class).putExtra("group_key", key)).create();
        // Only create has run, so the screen has not started and the group has not loaded.
        GroupsInfoActivity info = controller.get();
        info.findViewById(R.id.editName).performClick();
        ((EditText) info.findViewById(R.id.nameEditText)).setText("Cricket squad");
        info.findViewById(R.id.doneNameEdit).performClick();
        // Starting and resuming, then idling, lets the group load before done is tapped a second
        // time.
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.doneNameEdit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Cricket squad", read("groups/" + uid + "/" + key + "/groupName"));
        // The rename saved after loading must keep the picture.
        assertEquals("file:/pics/club.png", read("groups/" + uid + "/" + key + "/groupProfilePic"));
    }

    @Test
    public void pickerSearchGoesOnAfterRotation() throws Exception {
        ActivityController<AddNewUserGroupActivity> controller = Robolectric.buildActivity(AddNewUserGroupActivity.class,
                withBundle(AddNewUserGroupActivity.class, seedGroup(null, "9876510002"))).setup();
        // The search action opens the search toolbar, whose SearchView receives the query.
        shadowOf(controller.get()).clickMenuItem(R.id.action_search);
        ShadowLooper.idleMainLooper();
        Toolbar bar = controller.get().findViewById(R.id.searchtoolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_filter_search).getActionView()).setQuery("Kir", false);
        // recreate replaces the activity and its views, so the toolbar is looked up again
        // afterwards.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        bar = controller.get().findViewById(R.id.searchtoolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_filter_search).getActionView()).setQuery("Mee", false);
        ShadowLooper.idleMainLooper();
        // The results list lives in the fragment tagged ContactSelectionFragment and is found
        // through that fragment's view.
        RecyclerView found = controller.get().getSupportFragmentManager().findFragmentByTag("ContactSelectionFragment")
                .getView().findViewById(R.id.recycler_view);
        waitFor(found, 2);
        // Only Meena matches "Mee", so the list shows the select-all row, her name and her number.
        assertEquals("[Select all, Meena, 9876510002]", Screens.texts(found).toString());
    }

    @Test
    public void closedHistoryStopsListeningAndShowsTheGatewayNote() throws Exception {
        String key = seedGroup("Cricket club", "9876510002");
        // The report key holds a gateway note, not a key, and tapping the report button is
        // expected to show that note.
        seedMessage(key, "Match at 6", "Sender ID not approved");
        ActivityController<GroupHistoryActivity> controller = Robolectric.buildActivity(GroupHistoryActivity.class,
                new Intent(app, GroupHistoryActivity.class).putExtra("group_key", key)).setup();
        RecyclerView messages = controller.get().findViewById(R.id.recycler_view);
        waitFor(messages, 1);
        row(messages, "Match at 6").findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(controller.get().getWindow().getDecorView()).contains("Sender ID not approved"));

        // The adapter in use is kept so that a change after destruction can be detected.
        RecyclerView.Adapter<?> shown = messages.getAdapter();
        controller.pause().stop().destroy();
        // A message written after the screen is destroyed must not replace the adapter.
        seedMessage(key, "Match moved to 7", null);
        ShadowLooper.idleMainLooper();
        assertSame(shown, messages.getAdapter());
    }
}
