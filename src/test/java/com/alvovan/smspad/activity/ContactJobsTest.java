/*
 * Drives the contact screens end to end against the REST server, the Firebase database and the
 * local contact DAO. Each test signs in a user on a freshly reset database and seeds data through
 * a fake contacts provider, files in external storage, the server or ContactSyncer. It then clicks
 * through the contact, add, details and delete screens. Checks read back both the DAO and the
 * server records under contacts/<uid> and groups/<uid>. The helpers poll while idling the main
 * looper, since sync, import and search answer from other threads.
 */
package com.alvovan.smspad.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.Screens;
import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.network.ContactSyncer;
import com.alvovan.smspad.repository.ContactDao;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import server.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-9 of issue 13: the contacts screen, adding and editing, browsing, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Test files are written straight into this directory because the import chooser lists its
     * files.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Fetched again in each setup after the database reset, so it never points at a previous
     * test's database.
     */
    private ContactDao dao;
    /**
     * The signed-in user's key in server paths such as contacts/<uid>/<number>.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        RestServer.start();
        // Resetting before getInstance gives each test an empty contact table; the reset in
        // stopServer does the same for whatever runs next.
        AppDatabase.resetInstance();
        dao = AppDatabase.getInstance(app).getContactDao();
        uid = TestUsers.signIn(app, "9876510001", "Ravi Kumar");
        // Granted up front, as the sync reads phone contacts and the import and template steps use
        // files in external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage.mkdirs();
    }

    @After
    public void stopServer() {
        RestServer.stop();
        AppDatabase.resetInstance();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s, idling the main looper between checks.
     * It returns silently on timeout, so the next assertion is what fails; an exception thrown by
     * the condition propagates.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Registers a one-shot listener and idles the main looper so the value is delivered; the
     * one-element array lets the anonymous listener hand it out. The result is null when the path
     * holds nothing, when onCancelled fires, or when the answer did not arrive within that single
     * idle.
     */
    private static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    private static String text(Activity activity) {
        // Flattens every text on the screen into one list string such as "[Title, Name]", so tests
        // can use contains and indexOf on it.
        return Screens.texts(activity.getWindow().getDecorView()).toString();
    }

    private static TextInputLayout input(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        input(activity, id).getEditText().setText(text);
    }

    /** Searches and returns the list of the search fragment with the given tag once it shows that many rows. */
    private static RecyclerView search(SearchBaseActivity activity, String tag, String query, int rows) throws Exception {
        // Idling after the menu click lets the search fragment come up before query looks it up by
        // tag.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        ShadowLooper.idleMainLooper();
        return query(activity, tag, query, rows);
    }

    /** Types into the open search bar; returns the list of the search fragment with the tag once it shows that many rows. */
    private static RecyclerView query(SearchBaseActivity activity, String tag, String query, int rows) throws Exception {
        // setQuery with false filters without submitting. The wait needs both the adapter count
        // and the attached child views to equal rows, so row views exist when the caller reads or
        // clicks them. A header row is counted too, so "Select all" plus one match gives 2.
        Toolbar bar = activity.findViewById(R.id.searchtoolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_filter_search).getActionView()).setQuery(query, false);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /**
     * The latest dialog must be a support AlertDialog or the cast throws; idling afterwards runs
     * what the click posted.
     */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the first file in the chooser the import menu opens (entry 0 is ".."). */
    private static void importFile(ContactActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.importContact);
        // This relies on the storage directory listing only the one file the test wrote, which
        // then sits right after "..".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    }

    /**
     * Writes each rows[r][c] as a string cell in row r, column c of the first sheet of a new
     * workbook, so two rows of two values fill A1:B2. The try closes both the workbook and the
     * stream.
     */
    private void xlsx(String name, String[]... rows) throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(new File(storage, name))) {
            book.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = book.getSheetAt(0).createRow(r);
                for (int c = 0; c < rows[r].length; c++) row.createCell(c).setCellValue(rows[r][c]);
            }
            book.write(out);
        }
    }

    /**
     * Waits for the count dialog fragment, asserts its three texts exactly, for example count 2
     * gives "2 contact found in the Excel file.", then returns the button with the given id. In
     * these tests button7 imports the rows and button8 starts group creation.
     */
    private static View countDialogButton(ContactActivity activity, int count, int id) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ContactCountDialog") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("ContactCountDialog").getView();
        assertEquals(Arrays.asList(count + " contact found in the Excel file.", "Create group", "Import"), Screens.texts(dialog));
        return dialog.findViewById(id);
    }

    /** Drags the fast scroller's handle to the given share of its height; returns the bubble's text. */
    private static List<String> drag(View scroller, float share) {
        // Only an ACTION_DOWN is sent, at x 0 and y = share × height, so share 0 touches the top
        // and share 1 the bottom; a 400 px scroller gives y 400. The returned list holds every
        // text inside the scroller, which the tests expect to be just the bubble's letter.
        long t = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, share * scroller.getHeight(), 0));
        return Screens.texts(scroller);
    }

    private void seed(Contact... contacts) throws Exception {
        // If fewer contacts than passed reach the DAO, the wait ends at its limit and the caller's
        // later assertions fail.
        ContactSyncer.startSync(app, true, new HashSet<>(Arrays.asList(contacts)));
        waitFor(() -> dao.getAllContacts().size() == contacts.length);
    }

    private String groupMembers(Intent intent) {
        // Follows the bundle's group_key to groups/<uid>/<key>/contactsKey; String.valueOf renders
        // the map as "{number=true}" and a missing record as "null".
        return String.valueOf(read("groups/" + uid + "/" + intent.getBundleExtra("bundle").getString("group_key") + "/contactsKey"));
    }

    @Test
    public void contactsScreenSyncsPhoneAndServerContactsImportsCsvAndSendsToSearchedOnes() throws Exception {
        String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        // Five values per row; the first two share contact id 1, so a phone row and an email row
        // describe one person, and the third row holds a four-digit number.
        Object[][] rows = {{phone, 1L, "Meena Shah", "+91 98200 11111", 2},
                {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, 1L, "Meena Shah", "meena@example.com", 1},
                {phone, 2L, "Landline", "2345", 1}};
        // The provider returns the same rows for every query, whatever the uri, selection or
        // order. MatrixCursor.addRow throws when a row's length differs from the requested
        // columns, so this only works for five-column queries.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (Object[] row : rows) cursor.addRow(row);
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // One contact that exists only on the server, for the load menu item to fetch.
        FirebaseDatabase.getInstance().getReference("contacts/" + uid + "/9811122222").setValue(new Contact("Server Guy", "9811122222"));
        // The header plus two rows: the first is valid, and the second has a two-digit number that
        // the import is expected to skip.
        Files.write(new File(storage, "friends.csv").toPath(), ("Mobile Number,Name,Email Id,dob,anniversary\n"
                + "9833344444,Priya Nair,priya@example.com,07/03/1990,\n12,Bad Row,,,\n").getBytes());
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Before any sync the screen shows its empty-state texts.
        assertTrue(text(activity).contains("My contacts, Imported contacts, Sync the contacts of this phone."));

        shadowOf(activity).clickMenuItem(R.id.syncContact);
        waitFor(() -> text(activity).contains("Meena Shah"));
        // One contact: the email row merged into the phone row of the same id, the short number
        // was dropped, and the stored number lost its "+91" and spaces.
        assertEquals(1, dao.getAllContacts().size());
        assertEquals("meena@example.com", dao.getContactsByNumber("9820011111").get(0).getEmailId());
        String panel = "Import contacts from a CSV or Excel file.";
        // indexOf equal to lastIndexOf proves the import panel text shows only once.
        assertEquals(text(activity).indexOf(panel), text(activity).lastIndexOf(panel));
        shadowOf(activity).clickMenuItem(R.id.loadContact);
        // Loading adds the server contact to the DAO, making 2.
        waitFor(() -> dao.getAllContacts().size() == 2);
        importFile(activity);
        // Count 1 because the bad CSV row is not counted; button7 imports it, taking the DAO to 3.
        countDialogButton(activity, 1, R.id.button7).performClick();
        waitFor(() -> dao.getAllContacts().size() == 3);
        assertTrue(ShadowToast.showedToast("1 contact imported from file."));

        // Two rows are expected: the "Select all" header and the single match for "pri".
        RecyclerView list = search(activity, "ContactSelectionFragment", "pri", 2);
        assertEquals("[Select all, Priya Nair, 9833344444, Birthday: , 07 March]", Screens.texts(list).toString());
        // Index 1 skips the header row.
        list.getChildAt(1).findViewById(R.id.parentView).performClick();
        assertEquals("Selected:1", activity.getSupportActionBar().getTitle());
        ((View) list.getParent()).findViewById(R.id.sendMessageFab).performClick();
        // The send button opens SendSmsActivity with a new group whose contactsKey holds just the
        // selected number.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendSmsActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("{9833344444=true}", groupMembers(send));
    }

    @Test
    public void excelRowsReadByTheServerCanBecomeAGroup() throws Exception {
        // The number sits in the first column in one row and in the second column in the next; the
        // third row has none and is expected to be skipped, giving a count of 2.
        xlsx("clients.xlsx", new String[]{"9844455555", "Arun Das"}, new String[]{"Kiran", "9855566666"},
                new String[]{"no number", "here"});
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        importFile(activity);
        countDialogButton(activity, 2, R.id.button8).performClick();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), group.getComponent().getClassName());
        // Map order is not fixed, so the pattern accepts the two numbers in either order.
        assertTrue(groupMembers(group).matches("\\{98(44455555|55566666)=true, 98(44455555|55566666)=true}"));
        // The rows also reach the DAO, with the name taken from the first column when the number
        // is in the second.
        waitFor(() -> dao.getAllContacts().size() == 2);
        assertEquals("Kiran", dao.getContactsByNumber("9855566666").get(0).getName());
    }

    @Test
    public void excelImportAfterRecreationStoresSecondColumnNumbersNormalized() throws Exception {
        // The number is in the second column, with a country code and spaces.
        xlsx("clients.xlsx", new String[]{"Kiran", "+91 98555 66666"});
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        importFile(controller.get());
        countDialogButton(controller.get(), 1, R.id.button7);
        // The count dialog is open during recreation, and the test expects it gone afterwards, so
        // the import is started again from the menu.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ContactCountDialog"));

        importFile(controller.get());
        countDialogButton(controller.get(), 1, R.id.button7).performClick();
        waitFor(() -> dao.getAllContacts().size() == 1);
        // Stored under the ten-digit number without "+91" and spaces.
        assertEquals("Kiran", dao.getContactsByNumber("9855566666").get(0).getName());
    }

    @Test
    public void excelWithoutNumbersOffersTheTemplateDownload() throws Exception {
        // The template's address is a Remote Config value: the launcher sets the app's defaults
        // (they name the REST stand-in on the default port).
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Neither cell holds a number, so the import takes its invalid-format path.
        xlsx("notes.xlsx", new String[]{"hello", "world"});
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        importFile(activity);
        // A toast reports the bad format and a support AlertDialog offers the template; confirm
        // presses its positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals(app.getString(R.string.invalid_excel_format), ShadowToast.getTextOfLatestToast());
        confirm();
        // The VIEW intent is not started at once, so the test polls for it before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("sample_template.csv"));
        // The template is saved in an "SMS Pad" folder under external storage and starts with the
        // same CSV header the import reads.
        File template = new File(storage, "SMS Pad/sample_template.csv");
        assertTrue(new String(Files.readAllBytes(template.toPath())).startsWith("Mobile Number,Name"));
    }

    @Test
    public void addContactFromTheContactsScreen() throws Exception {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // On this screen the second child of the search container is visible, while
        // FullContactDetailsActivity hides it.
        assertEquals(View.VISIBLE, ((ViewGroup) contacts.findViewById(R.id.activity_search_view_check)).getChildAt(1).getVisibility());
        contacts.findViewById(R.id.fab).performClick();
        // Building the add screen from the intent the fab started gives it the same extras.
        AddNewContactActivity add = Robolectric.buildActivity(AddNewContactActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        type(add, R.id.name_TextInputLayout, "Sunita Rao");
        type(add, R.id.mobile_TextInputLayout, "98123");
        add.findViewById(R.id.sendMessage).performClick();
        // Five digits fail the ten-digit check and put the error on the mobile field.
        assertEquals(add.getString(R.string.mobile_number_ten_digit), input(add, R.id.mobile_TextInputLayout).getError());

        type(add, R.id.mobile_TextInputLayout, "9812345678");
        // Day and month typed separately are stored together as "15/04".
        type(add, R.id.dobDay, "15");
        type(add, R.id.dobMonth, "04");
        add.findViewById(R.id.sendMessage).performClick();
        waitFor(() -> !dao.getContactsByNumber("9812345678").isEmpty());
        // Saving finishes the screen, starts one that carries a one-member group with the new
        // number, and writes the name to the server.
        assertTrue(add.isFinishing());
        assertEquals("{9812345678=true}", groupMembers(shadowOf(add).getNextStartedActivity()));
        assertEquals("Sunita Rao", read("contacts/" + uid + "/9812345678/name"));
        assertEquals("15/04", dao.getContactsByNumber("9812345678").get(0).getDob());
    }

    @Test
    public void editKeepsTheNumberAndChecksTheDates() throws Exception {
        Contact amit = new Contact("Amit Joshi", "9822233333", false);
        amit.setDob("30/01");
        amit.setEmailId("amit@example.com");
        // Passing a Contact in the "contact" extra opens the screen for editing: the number field
        // is not focusable and the fields are filled, so "30/01" splits into day "30".
        AddNewContactActivity edit = Robolectric.buildActivity(AddNewContactActivity.class,
                new Intent(app, AddNewContactActivity.class).putExtra("contact", amit)).setup().get();
        assertFalse(input(edit, R.id.mobile_TextInputLayout).getEditText().isFocusable());
        assertEquals("30", input(edit, R.id.dobDay).getEditText().getText().toString());
        type(edit, R.id.name_TextInputLayout, "Amit J");
        type(edit, R.id.dobMonth, "02");
        // 30/02 is not a valid date, so the day field gets the error.
        edit.findViewById(R.id.sendMessage).performClick();
        assertEquals(edit.getString(R.string.invalid_day), input(edit, R.id.dobDay).getError());
        type(edit, R.id.anniversaryDate, "10");
        type(edit, R.id.anniversaryMonth, "13");
        edit.findViewById(R.id.sendMessage).performClick();
        // Month 13 is out of range, so the anniversary month gets the error.
        assertEquals(edit.getString(R.string.invalid_month), input(edit, R.id.anniversaryMonth).getError());

        type(edit, R.id.dobDay, "29");
        type(edit, R.id.anniversaryMonth, "12");
        // 29/02 is accepted, so the check allows February 29.
        edit.findViewById(R.id.sendMessage).performClick();
        waitFor(() -> !dao.getContactsByNumber("9822233333").isEmpty());
        Contact saved = dao.getContactsByNumber("9822233333").get(0);
        // The saved record keeps the number, the false CSV flag and the email, and takes the new
        // name and both dates.
        assertEquals("Amit J 29/02 10/12 false amit@example.com", saved.getName() + " " + saved.getDob() + " "
                + saved.getAnniversaryDate() + " " + saved.isCSVcontact() + " " + saved.getEmailId());
    }

    @Test
    public void browseAndSearchContactsAndUseTheirActions() throws Exception {
        seed(new Contact("Amit Joshi", "9822233333", false), new Contact("Zoya Khan", "9877788888"),
                new Contact("Abroad", "12345678901"));
        // Registers an activity that handles https VIEW links, so the app finds a handler for the
        // chat link built below.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(whatsapp);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        packages.addIntentFilterForActivity(whatsapp, links);
        FullContactDetailsActivity activity = Robolectric.buildActivity(FullContactDetailsActivity.class).setup().get();
        waitFor(() -> text(activity).contains("Amit Joshi"));
        assertEquals(View.GONE, ((ViewGroup) activity.findViewById(R.id.activity_search_view_check)).getChildAt(1).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // For the first row the chat action shows a not-registered toast instead of starting an
        // intent.
        list.getChildAt(0).findViewById(R.id.whatsappImageView).performClick();
        assertEquals("This number is not register on Whatsapp", ShadowToast.getTextOfLatestToast());

        View amit = list.getChildAt(1);
        amit.findViewById(R.id.callImageView).performClick();
        assertEquals("tel:9822233333", shadowOf(activity).getNextStartedActivity().getDataString());
        amit.findViewById(R.id.whatsappImageView).performClick();
        // The link carries the number with a +91 prefix and empty text.
        assertEquals("https://api.whatsapp.com/send?phone=+919822233333&text=",
                shadowOf(activity).getNextStartedActivity().getDataString());
        amit.findViewById(R.id.messageImageView).performClick();
        // The SMS action opens a group holding just this number.
        assertEquals("{9822233333=true}", groupMembers(shadowOf(activity).getNextStartedActivity()));
        amit.findViewById(R.id.editImageView).performClick();
        // Edit passes the Contact as a parcelable "contact" extra.
        assertEquals("Amit Joshi", shadowOf(activity).getNextStartedActivity().<Contact>getParcelableExtra("contact").getName());

        RecyclerView found = search(activity, "ContactSelectionFragment", "zoy", 1);
        // Rows on this screen carry the action labels and have no "Select all" header.
        assertEquals("[Zoya Khan, 9877788888, Edit, SMS, WhatsApp, Call]", Screens.texts(found).toString());
        activity.onBackPressed(); // closes the search
        ShadowLooper.idleMainLooper();
        // The first back press only closed the search, so the screen stays open; the second
        // finishes it.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fastScrollerPassesAContactWithoutAName() throws Exception {
        // A contact with an empty name sits among named ones; both list screens must still show a
        // letter when the scroller is dragged.
        seed(new Contact("", "9811100000"), new Contact("Zoya Khan", "9877788888"));
        FullContactDetailsActivity full = Robolectric.buildActivity(FullContactDetailsActivity.class).setup().get();
        waitFor(() -> text(full).contains("Zoya Khan"));
        // Touching the top first and then the bottom must show "Z", the initial of the last name.
        drag(full.findViewById(R.id.fastscroll), 0);
        assertEquals(Arrays.asList("Z"), drag(full.findViewById(R.id.fastscroll), 1));
        shadowOf(full).clickMenuItem(R.id.delete_button);
        DeleteContactActivity delete = Robolectric.buildActivity(DeleteContactActivity.class,
                shadowOf(full).getNextStartedActivity()).setup().get();
        waitFor(() -> text(delete).contains("Zoya Khan"));
        drag(delete.findViewById(R.id.fastscroll), 0);
        assertEquals(Arrays.asList("Z"), drag(delete.findViewById(R.id.fastscroll), 1));
    }

    @Test
    public void deleteContactsFromTheListAndFromSearch() throws Exception {
        seed(new Contact("Amit Joshi", "9822233333"), new Contact("Zoya Khan", "9877788888"));
        FullContactDetailsActivity full = Robolectric.buildActivity(FullContactDetailsActivity.class).setup().get();
        shadowOf(full).clickMenuItem(R.id.delete_button);
        DeleteContactActivity activity = Robolectric.buildActivity(DeleteContactActivity.class,
                shadowOf(full).getNextStartedActivity()).setup().get();
        waitFor(() -> text(activity).contains("Zoya Khan"));
        activity.findViewById(R.id.fab).performClick();
        // With nothing selected the fab only shows a toast.
        assertEquals("Select contact to be deleted", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        assertEquals("Selected:1", activity.getSupportActionBar().getTitle());
        // Confirming the one selected row removes that contact from the DAO, finishes the screen,
        // and leaves the server record in place marked isDeleted.
        activity.findViewById(R.id.fab).performClick();
        confirm();
        assertEquals("1 contacts deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("Amit Joshi", dao.getAllContacts().get(0).getName());
        assertEquals(true, read("contacts/" + uid + "/9877788888/isDeleted"));

        // A fresh screen deletes the remaining contact from its search results, leaving the DAO
        // empty.
        DeleteContactActivity again = Robolectric.buildActivity(DeleteContactActivity.class).setup().get();
        RecyclerView found = search(again, "DeleteContactFragment", "am", 1);
        assertEquals("[Amit Joshi, 9822233333]", Screens.texts(found).toString());
        found.getChildAt(0).performClick();
        ((View) found.getParent()).findViewById(R.id.fab).performClick();
        confirm();
        assertEquals(0, dao.getAllContacts().size());
    }

    /** Searches "am", recreates the screen, then searches "zo"; returns what the search list shows. */
    private static List<String> searchAcrossRecreation(ActivityController<? extends SearchBaseActivity> screen,
            String tag, int rows) throws Exception {
        // setup runs here, so callers pass a controller that has not been built yet.
        search(screen.setup().get(), tag, "am", rows);
        screen.recreate();
        // The search stays open through recreation, so query types straight into it without
        // reopening it from the menu.
        RecyclerView found = query(screen.get(), tag, "zo", rows);
        // Waits for the new match, because a row count that equals rows can still belong to the
        // old results.
        waitFor(() -> Screens.texts(found).contains("Zoya Khan"));
        return Screens.texts(found);
    }

    @Test
    public void searchGoesOnAfterRotation() throws Exception {
        seed(new Contact("Amit Joshi", "9822233333"), new Contact("Zoya Khan", "9877788888"));
        ActivityController<DeleteContactActivity> delete = Robolectric.buildActivity(DeleteContactActivity.class);
        // One row: "zo" matches one contact, and this list has no header.
        assertEquals("[Zoya Khan, 9877788888]", searchAcrossRecreation(delete, "DeleteContactFragment", 1).toString());
        delete.get().onBackPressed(); // closes the search
        ShadowLooper.idleMainLooper();
        // Back only closed the search.
        assertFalse(delete.get().isFinishing());

        // Selection screens count the "Select all" header, hence 2 rows.
        assertEquals("[Select all, Zoya Khan, 9877788888]", searchAcrossRecreation(
                Robolectric.buildActivity(ContactActivity.class), "ContactSelectionFragment", 2).toString());
        assertEquals("[Zoya Khan, 9877788888, Edit, SMS, WhatsApp, Call]", searchAcrossRecreation(
                Robolectric.buildActivity(FullContactDetailsActivity.class), "ContactSelectionFragment", 1).toString());
        assertEquals("[Select all, Zoya Khan, 9877788888]", searchAcrossRecreation(
                Robolectric.buildActivity(ShareMessageContactSelectActivity.class), "ContactSelectionFragment", 2).toString());
    }
}
