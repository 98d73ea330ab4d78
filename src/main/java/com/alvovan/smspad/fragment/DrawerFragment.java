/*
 * Builds a navigation drawer with three live counters at the top and rows that open other screens
 * or call methods on the host activity. The counters are the number of contacts with an event on
 * today's date, the total number of contacts, and the remaining SMS count. onViewCreated attaches
 * LiveData observers, using this fragment as lifecycle owner, to the contact DAO and to an
 * activity-scoped UserInfoViewModel. It then wires every row's click handler. A collapsible
 * contact section is driven by the contactsCollapsed flag. The send button starts hidden, and the
 * host shows or hides it later through setSendFabVisible. logout signs the user out, clears the
 * session, restarts at the login screen and starts a data-clearing task.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.activity.AddNewContactActivity;
import com.alvovan.smspad.activity.BuyCreditActivity;
import com.alvovan.smspad.activity.ContactActivity;
import com.alvovan.smspad.activity.ContactImportActivity;
import com.alvovan.smspad.activity.FaqActivity;
import com.alvovan.smspad.activity.FullContactDetailsActivity;
import com.alvovan.smspad.activity.LoginActivity;
import com.alvovan.smspad.activity.MyProfileActivity;
import com.alvovan.smspad.activity.SendSmsActivity;
import com.alvovan.smspad.activity.SmsWiseSelectorActivity;
import com.alvovan.smspad.activity.WishesCalenderActivity;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.repository.UserInfoViewModel;
import com.alvovan.smspad.util.DateFormatter;
import com.google.firebase.auth.FirebaseAuth;
import com.sunsoft.redsms.R;

import java.util.Date;

public class DrawerFragment extends BaseFragment {

    /**
     * True means the contact dropdown is hidden; it is reset to true on each onViewCreated, and a
     * click flips it.
     */
    private boolean contactsCollapsed;
    /**
     * Kept as a field so that setSendFabVisible can reach it after the view exists; it is null
     * until onViewCreated runs.
     */
    private FloatingActionButton sendFab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        AppDatabase database = AppDatabase.getInstance(getActivity().getApplicationContext());
        final TextView birthDayCount = view.findViewById(R.id.birthDayCount);
        final TextView smsRemainingText = view.findViewById(R.id.smsRemaining);
        final TextView noOfContactText = view.findViewById(R.id.noOfContact);
        LifecycleOwner owner = this;
        // The date is formatted once when the view is created, so this query stays keyed to that
        // day for as long as this observer lives.
        database.getContactDao().observeCountByDateEvent(DateFormatter.formatDate(new Date())).observe(owner, new Observer<Integer>() {

            @Override
            public void onChanged(@Nullable Integer birthDays) {
                birthDayCount.setText(birthDays.toString());
            }
        });

        database.getContactDao().countContacts().observe(owner, new Observer<Integer>() {

            // Helper declared inside the anonymous observer, so onChanged is its only caller.
            public void updateContactCount(@Nullable Integer contacts) {
                noOfContactText.setText(contacts.toString());
            }

            @Override
            public void onChanged(@Nullable Integer contacts) {
                updateContactCount(contacts);
            }
        });


        // Scoping the ViewModel to the activity returns the same instance to every fragment of
        // that activity, so they all see one user LiveData.
        UserInfoViewModel userInfo = ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class);
        userInfo.getUser().observe(owner, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A null user leaves the previously shown total unchanged.
                if (user != null) {
                    // The displayed figure is the sum of both remaining counters, for example 120
                    // plus 30 shows 150.
                    int total = user.getRemaningCount() + user.getRemaningTransactionalMessage();
                    smsRemainingText.setText(String.valueOf(total));
                }
            }
        });

        sendFab = view.findViewById(R.id.sendFab);
        // The button starts hidden and appears only after a call to setSendFabVisible(true).
        sendFab.hide();
        sendFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SendSmsActivity.class));
            }
        });

        final View birthdayView = view.findViewById(R.id.birthdayView);
        final View smsRemainingView = view.findViewById(R.id.smsRemainingView);
        final View contactView = view.findViewById(R.id.contactView);
        final View viewBirthdayRow = view.findViewById(R.id.viewBirthdayRow);
        final View myProfileRow = view.findViewById(R.id.myProfileRow);
        final View addContactRow = view.findViewById(R.id.addContactRow);
        final View editContactRow = view.findViewById(R.id.editContactRow);
        final View smsTemplatesRow = view.findViewById(R.id.smsTemplatesRow);
        final View syncContactRow = view.findViewById(R.id.syncContactRow);
        final View downloadCsvRow = view.findViewById(R.id.downloadCsvRow);
        final View importContactRow = view.findViewById(R.id.importContactRow);
        final View buyCreditView = view.findViewById(R.id.buyCreditView);
        final View faqRow = view.findViewById(R.id.faqRow);
        final View logoutRow = view.findViewById(R.id.logoutRow);


        // The birthday counter and the view-birthday row below both open WishesCalenderActivity,
        // and the SMS counter and the profile row both open MyProfileActivity.
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WishesCalenderActivity.class));
            }
        });
        smsRemainingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyProfileActivity.class));
            }
        });
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ContactActivity.class));
            }
        });
        viewBirthdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), WishesCalenderActivity.class));
            }
        });
        myProfileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyProfileActivity.class));
            }
        });
        addContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddNewContactActivity.class));
            }
        });
        editContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FullContactDetailsActivity.class));
            }
        });
        smsTemplatesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsWiseIntent = new Intent(getContext(), SmsWiseSelectorActivity.class);
                // select_message false opens the template screen for browsing rather than for
                // choosing a message.
                smsWiseIntent.putExtra("select_message", false);
                startActivity(smsWiseIntent);
            }
        });
        syncContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three rows assume the host is a ContactImportActivity; any other host
                // makes the cast throw ClassCastException.
                ContactImportActivity activity = (ContactImportActivity) getActivity();
                activity.onImportContactsClick();
            }
        });
        downloadCsvRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactImportActivity activity = (ContactImportActivity) getActivity();
                activity.onDownloadTemplateClick();
            }
        });

        importContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactImportActivity activity = (ContactImportActivity) getActivity();
                activity.onImportFileClick();
            }
        });


        buyCreditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BuyCreditActivity.class));
            }
        });

        faqRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FaqActivity.class));
            }
        });

        logoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // Resetting the flag here keeps it in step with the arrow and dropdown state of a newly
        // inflated view.
        contactsCollapsed = true;
        final View contactDropDown = view.findViewById(R.id.contactDropDown);
        View contactRow = view.findViewById(R.id.contactRow);
        final ImageView arrowImage = view.findViewById(R.id.arrowImage);
        contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One flag drives both the dropdown's visibility and the arrow's direction, so the
                // two cannot disagree.
                contactsCollapsed = !contactsCollapsed;
                contactDropDown.setVisibility(contactsCollapsed ? View.GONE : View.VISIBLE);
                arrowImage.setImageResource(contactsCollapsed ? R.drawable.ic_keyboard_arrow_down : R.drawable.ic_keyboard_arrow_up);
            }
        });

        View myContactRow = view.findViewById(R.id.myContactRow);
        View csvContactRow = view.findViewById(R.id.csvContactRow);

        myContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both contact rows open ContactActivity and differ only in the open_csv_tab extra
                // that openContactTab sets.
                openContactTab(false);
            }
        });

        csvContactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactTab(true);
            }
        });

    }

    private void logout() {
        // Order matters here: sign out of Firebase, clear the local session, start the login
        // screen, finish this activity, and then start the data-clearing task.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();
        com.alvovan.smspad.util.SessionManager.logout(getContext());
        Intent login = new Intent(getContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from the login
        // screen cannot return to signed-in screens.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        getActivity().finish();
        // The task gets the application context, which stays valid after the finishing activity
        // goes away.
        new MyProfileActivity.ClearDataTask(getActivity().getApplicationContext()).execute();
    }

    private void openContactTab(boolean openCsvTab) {
        Intent contactIntent = new Intent(getContext(), ContactActivity.class);
        // The boolean chooses which tab ContactActivity is asked to open: true for the CSV tab,
        // false for the device contacts tab.
        contactIntent.putExtra("open_csv_tab", openCsvTab);
        startActivity(contactIntent);
    }

    public void setSendFabVisible(boolean visible) {
        // The call is silently ignored before the view is created, when sendFab is still null, or
        // after the fragment is detached, when getContext returns null.
        if (sendFab != null && getContext() != null) {
            if (visible) {
                sendFab.show();
            } else {
                sendFab.hide();
            }
        }
    }
}
