/*
 * Adds a new contact, or edits one passed in through the arguments, from a mobile number, a name
 * and optional day/month pairs for birthday and anniversary. onViewCreated loads the argument,
 * wires the button, the date pickers and a key-driven focus chain, and fills the form in edit
 * mode. The button leads to saveContact, which validates the date pairs and builds a Contact;
 * uploadContact then writes it to Firebase and to the local database. The contact field is the
 * mode flag: null means a new contact, which after saving also gets a single-contact group and
 * opens SendSmsActivity. Both date paths fix the year to defaultYear from BaseFragment.
 */
package com.alvovan.smspad.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alvovan.smspad.activity.SendSmsActivity;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.util.DateFormatter;
import com.alvovan.smspad.util.InputValidator;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddContactFragment extends BaseFragment {

    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Contact being edited, set by loadContactArgument; null while adding a new one, and every
     * choice between add and edit mode tests it.
     */
    private Contact contact;
    /**
     * Day and month inputs for birthday and anniversary, assigned in onViewCreated; saveContact,
     * validateDates and both pickers read them, so none of those may run before the view exists.
     */
    private TextInputLayout dobDayLayout;
    private TextInputLayout dobMonthLayout;
    private TextInputLayout anniversaryDayLayout;
    private TextInputLayout anniversaryMonthLayout;

    /**
     * Stores the contact under the key "contact", which loadContactArgument reads back; passing
     * null gives add mode.
     */
    public static AddContactFragment newInstance(Contact contact) {

        AddContactFragment fragment = new AddContactFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("contact", contact);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens a date picker starting at today and writes only the chosen day and month into the
     * anniversary fields as two-digit text; the chosen year is dropped.
     */
    private void showAnniversaryPicker() {

        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                // Example: picking 7 March gives month index 2, so the fields read "07" and "03";
                // the +1 turns Calendar's zero-based month into the number a user would type.
                calendar.set(year, month, dayOfMonth);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                anniversaryDayLayout.getEditText().setText(day < 10 ? "0" + day : String.valueOf(day));

                day = calendar.get(Calendar.MONTH) + 1;
                anniversaryMonthLayout.getEditText().setText(day < 10 ? "0" + day : String.valueOf(day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * Clears a shown error once the field has text, on any focus change in either direction; an
     * empty field keeps its error.
     */
    private void attachFocusListener(final TextInputLayout inputLayout) {

        inputLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!inputLayout.getEditText().getText().toString().isEmpty()) {
                    inputLayout.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * Builds a Contact from the form and uploads it, or only shows a no-connection message. An
     * empty name falls back to the mobile number, and an email is stored only when InputValidator
     * accepts it.
     */
    private void saveContact(String mobile, String name, String email) {

        if (NetworkUtil.isNetworkAvailable(getContext())) {

            final Contact newContact = new Contact();
            newContact.setContactNumber(mobile);
            newContact.setName(name.isEmpty() ? mobile : name);

            if (InputValidator.isValidEmail(email)) {
                newContact.setEmailId(email);
            }

            // A new contact is flagged true; an edited one keeps its existing flag.
            newContact.setCSVcontact((contact == null) ? true : contact.isCSVcontact());

            // A date pair is saved only when both its fields have text; with just one filled, the
            // date is left unset rather than rejected.
            if (!anniversaryDayLayout.getEditText().getText().toString().isEmpty() &&
                    !anniversaryMonthLayout.getEditText().getText().toString().isEmpty()) {

                // An invalid pair stops the whole save before the progress dialog shows, leaving
                // the field error for the user to correct.
                if (!validateDates(anniversaryDayLayout, anniversaryMonthLayout)) {
                    return;
                }
                String anniversary = buildDateString(anniversaryDayLayout.getEditText().getText().toString(),
                        anniversaryMonthLayout.getEditText().getText().toString());

                newContact.setAnniversaryDate(anniversary);
            }

            if (!dobDayLayout.getEditText().getText().toString().isEmpty() &&
                    !dobMonthLayout.getEditText().getText().toString().isEmpty()) {

                if (!validateDates(dobDayLayout, dobMonthLayout)) {
                    return;
                }
                String dob = buildDateString(dobDayLayout.getEditText().getText().toString(),
                        dobMonthLayout.getEditText().getText().toString());

                newContact.setDob(dob);
            }

            // progressDialog is created in BaseFragment.onViewCreated; uploadContact's completion
            // listener dismisses it.
            progressDialog.show();
            uploadContact(newContact);
        } else {
            showMessage(R.string.no_internt_connection);
        }
    }

    /**
     * Returns true only when the month parses to 1..12 and the day is from 1 to the Calendar's
     * actual maximum for that month in year 2000. An empty field returns false without setting an
     * error. Integer.parseInt throws on non-digit text.
     */
    private boolean validateDates(TextInputLayout day, TextInputLayout month) {

        Calendar cal = Calendar.getInstance();

        if (!month.getEditText().getText().toString().isEmpty()) {

            int monthIndex = Integer.parseInt(month.getEditText().getText().toString());

            // monthIndex becomes the zero-based calendar month
            if (--monthIndex >= 0 && monthIndex < 12) {
                if (!day.getEditText().getText().toString().isEmpty()) {

                    // Day 1 first, so today's day cannot roll the month over.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, monthIndex);
                    cal.set(Calendar.YEAR, defaultYear);

                    int dayOfMonth = Integer.parseInt(day.getEditText().getText().toString());

                    // Example: month "02" and day "29" give index 1 in 2000, whose maximum is 29,
                    // so true; day "30" sets the invalid-day error and returns false. Month "13"
                    // or "00" falls outside 0..11 and sets the invalid-month error.
                    if (dayOfMonth >= 1 && dayOfMonth <= cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {

                        return true;
                    } else {
                        day.setError(getString(R.string.invalid_day));
                        day.setErrorEnabled(true);
                    }
                }
            } else {
                month.setError(getString(R.string.invalid_month));
                month.setErrorEnabled(true);
            }
        }
        return false;
    }

    /**
     * Turns day and month text into a Date in defaultYear and formats it with DateFormatter.
     * Callers validate first, since non-digit text makes parseInt throw. onViewCreated reads the
     * stored string back as day at characters 0-1 and month at 3-4, so the formatted result has to
     * keep that layout.
     */
    private String buildDateString(String day, String month) {
        int dayOfMonth = Integer.parseInt(day);
        int monthNumber = Integer.parseInt(month);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, defaultYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Converts the 1-based input to Calendar's zero-based month: "03" becomes 2.
        cal.set(Calendar.MONTH, monthNumber - 1);

        return DateFormatter.format(cal.getTime());
    }

    /**
     * Works like the anniversary picker, except it starts in defaultYear on today's day and month;
     * the picked year is again discarded.
     */
    private void showDobPicker() {

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, defaultYear);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                calendar.set(year, month, dayOfMonth);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                dobDayLayout.getEditText().setText(day < 10 ? "0" + day : String.valueOf(day));

                day = calendar.get(Calendar.MONTH) + 1;
                dobMonthLayout.getEditText().setText(day < 10 ? "0" + day : String.valueOf(day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * Writes the contact under contacts/<uid>/<mobile number>, so the number is the record key and
     * saving the same number again replaces the earlier record. Needs a signed-in user, as
     * getCurrentUser() returns null otherwise.
     */
    private void uploadContact(final Contact newContact) {
        database.getReference("contacts").child(auth.getCurrentUser().getUid())
                .child(newContact.getContactNumber()).setValue(newContact, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, final DatabaseReference databaseReference) {
                // Runs after the write completes: mirrors the contact into the local database
                // through the DAO, then hides the progress dialog.
                AppDatabase.getInstance(getActivity().getApplicationContext()).getContactDao().insertContact(newContact);
                dismissProgress();

                // Only for a new contact: a group holding just this number is created so
                // SendSmsActivity can open on it by group key.
                if (contact == null) {
                    Group group = new Group();
                    group.setActualGroup(false);

                    Map<String, Boolean> contactKeyMap = new HashMap<>();
                    contactKeyMap.put(newContact.getContactNumber(), true);
                    group.setContactsKey(contactKeyMap);

                    // push() generates a fresh child key locally, so the key is known before
                    // setValue and the activity starts without waiting for the group write.
                    DatabaseReference groupRef = database.getReference("groups").child(auth.getCurrentUser().getUid()).push();
                    String groupKey = groupRef.getKey();
                    groupRef.setValue(group);

                    Bundle bundle = new Bundle();
                    bundle.putString("group_key", groupKey);
                    Intent intent = new Intent(getContext(), SendSmsActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                // Both modes end by closing the host activity.
                getActivity().finish();
            }
        });
    }

    /**
     * Without arguments, contact stays null and the form works in add mode.
     */
    private void loadContactArgument() {

        Bundle args = getArguments();

        if (args != null) {
            contact = args.getParcelable("contact");
        }

    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.add_contact_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run first: BaseFragment.onViewCreated creates progressDialog and finds parentView,
        // which saving and messages rely on.
        super.onViewCreated(view, savedInstanceState);

        loadContactArgument();

        final TextInputLayout nameTextInputLayout = (TextInputLayout) view.findViewById(R.id.name_TextInputLayout);
        final TextInputLayout mobileTextInputLayout = (TextInputLayout) view.findViewById(R.id.mobile_TextInputLayout);
        AppCompatButton addContactButton = (AppCompatButton) view.findViewById(R.id.sendMessage);


        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                // Counts characters before trimming, so ten characters including spaces pass;
                // shorter input shows the ten-digit error and saves nothing.
                if (mobileTextInputLayout.getEditText().getText().length() < 10) {
                    mobileTextInputLayout.setError(getString(R.string.mobile_number_ten_digit));
                    mobileTextInputLayout.setErrorEnabled(true);
                } else {
                    // The form has no email field: a new contact has none, an edited one keeps its own.
                    saveContact(mobileTextInputLayout.getEditText().getText().toString().trim(),
                            nameTextInputLayout.getEditText().getText().toString().trim(), contact == null ? null : contact.getEmailId());
                }
            }
        });
        AppCompatImageButton dobPickerButton = (AppCompatImageButton) view.findViewById(R.id.imageButton2);
        AppCompatImageButton anniversaryPickerButton = (AppCompatImageButton) view.findViewById(R.id.imageButton3);
        dobDayLayout = (TextInputLayout) view.findViewById(R.id.dobDay);
        dobMonthLayout = (TextInputLayout) view.findViewById(R.id.dobMonth);
        anniversaryDayLayout = (TextInputLayout) view.findViewById(R.id.anniversaryDate);
        anniversaryMonthLayout = (TextInputLayout) view.findViewById(R.id.anniversaryMonth);

        // All four date fields get the error-clearing listener, since validateDates may set an
        // error on any of them.
        attachFocusListener(dobDayLayout);
        attachFocusListener(dobMonthLayout);
        attachFocusListener(anniversaryDayLayout);
        attachFocusListener(anniversaryMonthLayout);

        // focus moves to the next field after two digits and back on delete in an empty field
        dobDayLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // With two characters already entered, a non-delete key jumps to the month field
                // and is consumed by returning true, so the day never gets a third character. As
                // the first field in the chain, it has no backward step.
                if (keyCode != KeyEvent.KEYCODE_DEL && dobDayLayout.getEditText().length() == 2) {
                    dobMonthLayout.getEditText().requestFocus();

                    return true;
                }

                return false;
            }
        });

        dobMonthLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                EditText requestEditText;
                // Forward goes to the anniversary day, so the four fields form one chain: birthday
                // day, birthday month, anniversary day, anniversary month.
                if (keyCode != KeyEvent.KEYCODE_DEL && dobMonthLayout.getEditText().length() == 2) {
                    requestEditText = anniversaryDayLayout.getEditText();
                } else if (keyCode == KeyEvent.KEYCODE_DEL && dobMonthLayout.getEditText().length() == 0) {
                    requestEditText = dobDayLayout.getEditText();
                } else {
                    return false;
                }

                requestEditText.requestFocus();
                return true;
            }
        });

        anniversaryDayLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                EditText requestEditText;
                if (keyCode != KeyEvent.KEYCODE_DEL && anniversaryDayLayout.getEditText().length() == 2) {
                    requestEditText = anniversaryMonthLayout.getEditText();
                } else if (keyCode == KeyEvent.KEYCODE_DEL && anniversaryDayLayout.getEditText().length() == 0) {
                    requestEditText = dobMonthLayout.getEditText();
                } else {
                    return false;
                }

                requestEditText.requestFocus();
                return true;
            }
        });

        anniversaryMonthLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Last field in the chain: it only steps back on delete and takes any further
                // input itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && anniversaryMonthLayout.getEditText().length() == 0) {
                    anniversaryDayLayout.getEditText().requestFocus();

                    return true;
                }

                return false;
            }
        });

        dobPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDobPicker();
            }
        });

        anniversaryPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnniversaryPicker();
            }
        });

        // Edit mode: the mobile number is locked because it is the database key, the cursor goes
        // to the end of the name, and the button text switches to update.
        if (contact != null) {
            mobileTextInputLayout.getEditText().setText(contact.getContactNumber());
            mobileTextInputLayout.getEditText().setClickable(false);
            mobileTextInputLayout.getEditText().setFocusable(false);
            mobileTextInputLayout.setFocusableInTouchMode(false);
            nameTextInputLayout.getEditText().setText(contact.getName());
            nameTextInputLayout.getEditText().setSelection(contact.getName().length());

            if (contact.getDob() != null && !contact.getDob().isEmpty()) {

                String dob = contact.getDob();
                // Stored dates are read as day at characters 0-1 and month at 3-4, matching what
                // buildDateString produced; a string shorter than five characters makes substring
                // throw.
                dobDayLayout.getEditText().setText(dob.substring(0, 2));
                dobMonthLayout.getEditText().setText(dob.substring(3, 5));
            }

            if (contact.getAnniversaryDate() != null && !contact.getAnniversaryDate().isEmpty()) {

                String anniversary = contact.getAnniversaryDate();
                anniversaryDayLayout.getEditText().setText(anniversary.substring(0, 2));
                anniversaryMonthLayout.getEditText().setText(anniversary.substring(3, 5));
            }

            addContactButton.setText(R.string.update_contact);
        }

    }

}
