package com.alvovan.smspad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovan.smspad.Screens;
import com.alvovan.smspad.TestUsers;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.dialog.EditSenderIdDialog;
import com.alvovan.smspad.dialog.PaytmPurchaseDialog;
import com.alvovan.smspad.fragment.BuyCreditsFragment;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.util.SessionManager;
import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.FirebaseAuth;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.RestServer;

import static com.alvovan.smspad.activity.JobSteps.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18-20 of issue 13: buy credits, my profile, FAQ / contact us / developer page. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The signed-in user's uid, used to build the users/<uid> paths and to match the payment log.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        RestServer.start();
        uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "9876512001", "Ravi Kumar");
    }

    @After
    public void stop() {
        RestServer.stop();
        // Resetting the Room singleton stops contacts written in one test from showing up in the
        // next.
        AppDatabase.resetInstance();
    }

    // Job 18: rates from Remote Config, quantity and total, hand-off to a UPI app that answers unpaid.
    @Test
    public void buyCreditsHandsTheTotalToAUpiApp() throws Exception {
        BuyCreditActivity activity = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        assertEquals("25", text(activity, R.id.msgOnePromotionalRate));
        assertEquals("30", text(activity, R.id.msgOneTransactionalRate));
        activity.findViewById(R.id.promotionalBuyButton).performClick();
        ShadowLooper.idleMainLooper();
        // After promotional is chosen, the per-message rate reads 0.25, the displayed 25 divided
        // by 100.
        assertEquals("0.25 Paisa", text(activity, R.id.perSMSrateTextView));
        ((EditText) activity.findViewById(R.id.noOfMessageEditText)).setText("4000");
        // setText fires the screen's text watcher at once, so the total already reads 4000 × 0.25
        // = 1000 without idling.
        assertEquals("₹ 1000", text(activity, R.id.totalAmount));
        // A payment method must be picked before pay; otherwise the pay button only shows a
        // snackbar, as the next test checks.
        activity.findViewById(R.id.googlePay).performClick();
        activity.findViewById(R.id.payButton).performClick();
        ShadowLooper.idleMainLooper();
        Screens.show(activity, "buy-credits");

        // The payment app is started for a result, and the amount travels in the upi: URI's am
        // parameter with two decimals, so 1000 becomes 1000.00.
        Intent upi = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.getPackage());
        assertEquals("upi", upi.getData().getScheme());
        assertEquals("1000.00", upi.getData().getQueryParameter("am"));
        // The payment log goes to a second database instance. Its pushed key is unknown, so the
        // entry is taken as the first value, which assumes one log per test.
        Map<?, ?> log = (Map<?, ?>) ((Map<?, ?>) read(FirebaseDatabase.getInstance("https://report-db.example"),
                "payment_logs")).values().iterator().next();
        assertEquals(uid, log.get("uuid"));
        assertEquals(4000L, ((Number) log.get("noOfMessages")).longValue());

        // The UPI app answers without a SUCCESS status: back to the rates, no credits added.
        Fragment buy = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Calls the fragment's result handler directly with request code 2, RESULT_CANCELED and a
        // null data intent, because no real payment app runs under Robolectric.
        buy.onActivityResult(2, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // The container no longer holds BuyCreditsFragment, the activity stays open, and
        // message_count is still 0.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BuyCreditsFragment);
        assertFalse(activity.isFinishing());
        assertEquals(0L, read(FirebaseDatabase.getInstance(), "users/" + uid + "/message_count"));
    }

    // The checks before paying, and the Paytm dialog, whose payment answers unpaid.
    @Test
    public void buyCreditsChecksQuantityAndMethodAndPaytmAnswersUnpaid() throws Exception {
        BuyCreditActivity activity = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        // On the transactional route, the displayed rate of 30 gives 0.30 per message, so 5000
        // messages cost 1500.
        activity.findViewById(R.id.transactionalBuyButton).performClick();
        ShadowLooper.idleMainLooper();
        EditText quantity = activity.findViewById(R.id.noOfMessageEditText);
        quantity.setText("4000");
        // Below the minimum, the error text appears as soon as the quantity changes, and pay is
        // refused with a snackbar instead.
        assertEquals("Minimum SMS qty: 5000", text(activity, R.id.errorMessageTextView));
        activity.findViewById(R.id.payButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Minimum message purchase Qty: 5000", text(activity, R.id.snackbar_text));

        quantity.setText("5000");
        assertEquals("₹ 1500", text(activity, R.id.totalAmount));
        activity.findViewById(R.id.payButton).performClick();
        ShadowLooper.idleMainLooper();
        // A valid quantity without a payment method is refused the same way.
        assertEquals("Select payment Method", text(activity, R.id.snackbar_text));

        activity.findViewById(R.id.paytm).performClick();
        activity.findViewById(R.id.payButton).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog belongs to the container fragment, so it is found through that fragment's
        // child manager, with its simple class name as the tag.
        DialogFragment paytm = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag(PaytmPurchaseDialog.class.getSimpleName());
        AlertDialog dialog = (AlertDialog) paytm.getDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Amount to pay: ₹1500"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0L, read(FirebaseDatabase.getInstance(), "users/" + uid + "/transactionalMessageCount"));
    }

    // Job 19: details, edit name, edit sender id (a second change refused in the trial version), log out.
    @Test
    public void myProfileEditsNameAndSenderIdAndLogsOut() throws Exception {
        // A stored contact is inserted up front so the logout at the end can be shown to empty the
        // local contact table.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getContactDao()
                .insertContacts(Collections.singletonList(new Contact("Meena", "9000000001")));
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Ravi Kumar", text(activity, R.id.textView12));
        // The initial sender id shown matches the registered name's first six letters,
        // upper-cased, with the space dropped.
        assertEquals("RAVIKU", text(activity, R.id.textView15));

        activity.findViewById(R.id.editName).performClick();
        ((EditText) activity.findViewById(R.id.nameEditText)).setText("Ravi K");
        activity.findViewById(R.id.doneNameEdit).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the new name writes it to users/<uid>/name, and the header follows once the
        // looper has run.
        assertEquals("Ravi K", read(FirebaseDatabase.getInstance(), "users/" + uid + "/name"));
        assertEquals("Ravi K", text(activity, R.id.textView12));

        AlertDialog dialog = openSenderIdDialog(activity);
        editText(dialog.getWindow().getDecorView()).setText("ravisms");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The entered sender id is upper-cased and cut to six characters, so ravisms becomes
        // RAVISM.
        assertEquals("RAVISM", text(activity, R.id.textView15));
        Screens.show(activity, "my-profile");
        // This successful change used up the trial allowance, so tapping the edit button again
        // only shows the refusal toast.
        activity.findViewById(R.id.imageButton).performClick();
        assertEquals("You cannot update Sender ID in Trial version!", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.logout);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(SessionManager.isLoggedIn(activity));
        // The contact table is cleared off the main thread, so this polls up to 50 times, 20 ms
        // apart, for about one second at most, idling the looper between tries.
        for (int i = 0; i < 50 && !AppDatabase.getInstance(activity).getContactDao().getAllIncludingDeleted().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AppDatabase.getInstance(activity).getContactDao().getAllIncludingDeleted().isEmpty());
        // With the intro already shown, a new splash can only choose between home and login;
        // landing on login proves the session did not survive.
        new SessionPreferences(activity).setAppIntroShown(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // A sender id that is not six characters is refused and not counted; a premium user is never refused.
    @Test
    public void senderIdMustHaveSixCharactersAndPremiumMayChangeAgain() throws Exception {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = openSenderIdDialog(activity);
        editText(dialog.getWindow().getDecorView()).setText("RAVI");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sender ID must be 6 characters", ShadowToast.getTextOfLatestToast());
        assertEquals("RAVIKU", read(FirebaseDatabase.getInstance(), "users/" + uid + "/senderId"));
        // A refused change leaves the stored sender id as it was and does not count against the
        // trial allowance.
        assertEquals(0, new SessionPreferences(activity).getSenderIdChangeCount());

        SessionPreferences preferences = new SessionPreferences(activity);
        preferences.setSenderIdChangeCount(1);
        preferences.setPremiumUser(true);
        // With one change already counted, a trial user would be refused, but the premium flag
        // lets the dialog open; openSenderIdDialog asserts that it is showing.
        openSenderIdDialog(activity);
    }

    // Job 19: purchase history lists this user's purchases only; none shows the no-data view.
    @Test
    public void purchaseHistoryListsOwnPurchases() throws Exception {
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        profile.findViewById(R.id.purchaseHistoryView).performClick();
        // The started intent is reused for both history screens, so each one gets the same extras
        // from the profile.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        UserPurchaseHistoryActivity empty = Robolectric.buildActivity(UserPurchaseHistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataFoundView).getVisibility());

        // One purchase is for this user and one for another uid; only the first may be listed.
        FirebaseDatabase.getInstance().getReference("purchase_history").push().setValue(purchase(uid, 4000, 0.25));
        FirebaseDatabase.getInstance().getReference("purchase_history").push().setValue(purchase("someone-else", 9000, 0.2));
        UserPurchaseHistoryActivity history = Robolectric.buildActivity(UserPurchaseHistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Screens.show(history, "purchase-history");
        assertEquals(View.GONE, history.findViewById(R.id.noDataFoundView).getVisibility());
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> row = Screens.texts(list.getChildAt(0));
        // Route 1 is shown as Promotional, and the total as 4000 × 0.25 = 1000.
        assertTrue(row.toString(), row.contains("4000") && row.contains("Promotional") && row.contains("₹1000"));
    }

    // Left screens let go of their listeners: later changes no longer reach them.
    @Test
    public void leftProfileAndPurchaseHistoryNoLongerFollowTheDatabase() throws Exception {
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
        // The history screen is given the user's uid under the extra key uuid.
        ActivityController<UserPurchaseHistoryActivity> history = Robolectric.buildActivity(UserPurchaseHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPurchaseHistoryActivity.class).putExtra("uuid", uid)).setup();
        ShadowLooper.idleMainLooper();
        // Both screens are destroyed first, so the name change and the new purchase are written
        // after their listeners should be gone; the old name and the no-data view must remain.
        profile.pause().stop().destroy();
        history.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/name").setValue("Ravi K");
        FirebaseDatabase.getInstance().getReference("purchase_history").push().setValue(purchase(uid, 4000, 0.25));
        ShadowLooper.idleMainLooper();
        assertEquals("Ravi Kumar", text(profile.get(), R.id.textView12));
        assertEquals(View.VISIBLE, history.get().findViewById(R.id.noDataFoundView).getVisibility());
    }

    // Job 20: FAQ by category, contact us, developer page.
    @Test
    public void faqByCategoryContactUsAndDeveloperPage() throws Exception {
        FirebaseDatabase.getInstance().getReference("faq").push().setValue(faq("Promotional SMS", "What is promotional SMS?"));
        FirebaseDatabase.getInstance().getReference("faq").push().setValue(faq("Payment", "How do I pay?"));
        BuyCreditActivity buy = Robolectric.buildActivity(BuyCreditActivity.class).setup().get();
        buy.findViewById(R.id.whatIsPromotional).performClick();
        // Opening the FAQ from the promotional help link starts it filtered to that category,
        // which is why one question out of two is listed.
        Intent open = shadowOf(buy).getNextStartedActivity();
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        Screens.show(faq, "faq");
        RecyclerView faqs = faq.findViewById(R.id.recyclerView);
        assertEquals(1, faqs.getAdapter().getItemCount());
        assertTrue(Screens.texts(faqs).contains("What is promotional SMS?"));
        // The first category chip shows every question, so both entries come back.
        tap(faq.findViewById(R.id.categoryRecycleView), 0);
        assertEquals(2, faqs.getAdapter().getItemCount());

        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contactUs.findViewById(R.id.callView).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(contactUs).getNextStartedActivity().getAction());
        contactUs.findViewById(R.id.websiteView).performClick();
        assertEquals("https://www.company.example", shadowOf(contactUs).getNextStartedActivity().getDataString());

        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        Screens.show(developer, "developer");
        developer.findViewById(R.id.callView).performClick();
        assertEquals("tel:+910000000000", shadowOf(developer).getNextStartedActivity().getDataString());
        developer.findViewById(R.id.emailView).performClick();
        Intent chooser = shadowOf(developer).getNextStartedActivity();
        assertEquals("contact@company.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
    }

    @Test
    public void faqChipTappedBeforeTheListArrives() throws Exception {
        FirebaseDatabase.getInstance().getReference("faq").push().setValue(faq("Promotional SMS", "What is promotional SMS?"));
        FirebaseDatabase.getInstance().getReference("faq").push().setValue(faq("Payment", "How do I pay?"));
        // Idling first lets both pushes settle before the screen starts listening.
        ShadowLooper.idleMainLooper();
        // Only create() runs, so the screen has no adapter yet; Screens.show gives the chips a
        // size so tap can find the second one.
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).create().get();
        Screens.show(faq, "faq-loading"); // laid out while the list is still on its way
        assertNull(((RecyclerView) faq.findViewById(R.id.recyclerView)).getAdapter());
        tap(faq.findViewById(R.id.categoryRecycleView), 1); // Promotional SMS
        // The category picked before any data arrived is kept and applied once the list comes in,
        // leaving one question.
        assertEquals(1, ((RecyclerView) faq.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void contactUsCallWithoutADialer() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so this test passes only if the screen handles that and stays
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contactUs.findViewById(R.id.callView).performClick();
        assertFalse(contactUs.isFinishing());
    }

    /**
     * Taps the sender id edit button, runs the looper so the dialog fragment is shown, finds it by
     * its simple class name tag and asserts that its dialog is showing. Tests use it both to edit
     * the sender id and to check that the dialog opens.
     */
    private static AlertDialog openSenderIdDialog(MyProfileActivity activity) {
        activity.findViewById(R.id.imageButton).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EditSenderIdDialog.class.getSimpleName());
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * Builds a purchase_history entry with the fields the history rows are built from, always on
     * route 1 and stamped with the current time.
     */
    private static Map<String, Object> purchase(String uuid, int messages, double charge) {
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("uuid", uuid);
        purchase.put("noOfMessages", messages);
        purchase.put("perMessageCharges", charge);
        purchase.put("route", 1);
        purchase.put("created", System.currentTimeMillis());
        return purchase;
    }

    private static Map<String, Object> faq(String category, String question) {
        Map<String, Object> faq = new HashMap<>();
        faq.put("category", category);
        faq.put("question", question);
        faq.put("answer", "See the help pages.");
        return faq;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the tree depth-first for the first EditText, returning null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list's child at the position, as a finger does (down, then up). */
    private static void tap(RecyclerView list, int position) {
        // getChildAt counts laid-out children, so position matches the adapter position only while
        // the list is scrolled to the top.
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same spot, which makes a short tap rather
        // than a long press; idling then runs the click it triggers.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
