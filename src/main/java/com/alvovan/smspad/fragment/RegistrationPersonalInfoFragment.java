/*
 * Collects the first page of sign-up details: name, a ten-digit mobile number, day and month of
 * birth, a password and an optional email. It checks them and asks the server about the mobile
 * number before moving on to the business-info page. The values live in an activity-scoped
 * RegistrationViewModel. Next writes them there once validation passes, and they are read back
 * into the fields when the view is created. Key listeners move focus forward as the mobile, day
 * and month fields fill, and the date picker writes day and month as two-digit text, with the year
 * always taken from defaultYear.
 */
package com.alvovan.smspad.fragment;

import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.alvovan.smspad.model.SuperResponse;
import com.alvovan.smspad.model.viewmodel.RegistrationViewModel;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.util.DateFormatter;
import com.alvovan.smspad.util.InputValidator;
import com.alvovan.smspad.util.NetworkUtil;
import com.sunsoft.redsms.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RegistrationPersonalInfoFragment extends BaseFragment {

    /**
     * Activity-scoped, so the later registration pages read the same entered values.
     */
    private RegistrationViewModel registrationViewModel;
    /**
     * Kept as fields because showDatePicker and isDobValid reach them outside onViewCreated.
     */
    private TextInputLayout dayLayout;
    private TextInputLayout monthLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_personal_info_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this as page 0 each time the fragment resumes, for example after going back from
        // the next page.
        if (registrationViewModel != null) {
            registrationViewModel.setSelectedPage(0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registrationViewModel = ViewModelProviders.of(getActivity()).get(RegistrationViewModel.class);

        AppCompatButton loginButton = (AppCompatButton) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity returns to the screen beneath it.
                getActivity().finish();
            }
        });

        final TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.nameTextInputLayout);
        final TextInputLayout mobileLayout = (TextInputLayout) view.findViewById(R.id.mobileTextInputLayout);
        final TextInputLayout passwordLayout = (TextInputLayout) view.findViewById(R.id.passwordTextInputLayout);
        final TextInputLayout emailLayout = (TextInputLayout) view.findViewById(R.id.emailTextInputLayout);

        // The custom toggle drawable is applied only on API 21 and above; older versions keep the
        // default toggle.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            passwordLayout.setPasswordVisibilityToggleDrawable(ContextCompat.getDrawable(getContext(), R.drawable.monkey_password_toggle));
        }

        dayLayout = (TextInputLayout) view.findViewById(R.id.dobDay);
        monthLayout = (TextInputLayout) view.findViewById(R.id.dobMonth);
        mobileLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Move on to the email field once the ten digit mobile number is complete
                if(keyCode != KeyEvent.KEYCODE_DEL && (mobileLayout.getEditText().length() == 10)) {
                    emailLayout.getEditText().requestFocus();
                    return true;
                }

                return false;
            }
        });

        AppCompatImageButton dobPickerButton = (AppCompatImageButton) view.findViewById(R.id.imageButton2);

        dobPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        // Same rule as the mobile field: any key other than delete, with two digits already
        // present, moves focus to the month.
        dayLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(keyCode != KeyEvent.KEYCODE_DEL && (dayLayout.getEditText().length() == 2)) {
                    monthLayout.getEditText().requestFocus();
                    return true;
                }

                return false;
            }
        });

        // Moves on to the password at two digits. Delete on an empty month steps back to the day,
        // so erasing can continue across both fields.
        monthLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                if(keyCode != KeyEvent.KEYCODE_DEL && (monthLayout.getEditText().length() == 2)) {
                    passwordLayout.getEditText().requestFocus();
                    return true;
                } else if(keyCode == KeyEvent.KEYCODE_DEL && (monthLayout.getEditText().length() == 0)) {
                    dayLayout.getEditText().requestFocus();
                    return true;
                }

                return false;
            }
        });

        AppCompatButton nextButton = (AppCompatButton) view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is stored unless every check passes.
                if(validateForm()) {

                    registrationViewModel.setName(nameLayout.getEditText().getText().toString().trim());
                    registrationViewModel.setMobileNumber(mobileLayout.getEditText().getText().toString().trim());
                    registrationViewModel.setPassword(passwordLayout.getEditText().getText().toString().trim());
                    // validateForm has already checked that day and month are present and in range
                    // before buildDob parses them.
                    registrationViewModel.setDob(buildDob(dayLayout.getEditText().getText().toString(), monthLayout.getEditText().getText().toString()));

                    // A blank email is not written, so the view model keeps whatever email it held
                    // before.
                    if(!emailLayout.getEditText().getText().toString().trim().isEmpty()) {
                        registrationViewModel.setEmailId(emailLayout.getEditText().getText().toString().trim());
                    }

                    submitRegistration(registrationViewModel.getMobileNumber());
                }
            }

            // Checks stop at the first failing field, so each tap shows one problem. The order is
            // name, mobile, birth date, password, then email.
            private boolean validateForm() {
                if(nameLayout.getEditText().getText().toString().trim().isEmpty()) {
                    nameLayout.setError(getString(R.string.empty));
                    nameLayout.setErrorEnabled(true);
                    return false;
                }

                // The raw length is used without trimming, so exactly ten characters are required.
                if(mobileLayout.getEditText().getText().length() != 10) {
                    mobileLayout.setError(getString(R.string.mobile_number_ten_digit));
                    mobileLayout.setErrorEnabled(true);
                    return false;
                }

                if(!isDobValid(dayLayout, monthLayout)) {
                    showMessage("Please enter valid dob");
                    return false;
                }

                if(passwordLayout.getEditText().getText().toString().trim().isEmpty()) {
                    passwordLayout.setError(getString(R.string.empty));
                    passwordLayout.setErrorEnabled(true);
                    return false;
                }

                // Email is optional: only a non-empty value has its format checked.
                if(!emailLayout.getEditText().getText().toString().trim().isEmpty() &&
                        !InputValidator.isValidEmail(emailLayout.getEditText().getText().toString())) {
                    emailLayout.setError(getString(R.string.invalide_email));
                    emailLayout.setErrorEnabled(true);
                    return false;
                }

                return true;
            }
        });


        // Restores values kept in the view model, for example after returning from the next page.
        nameLayout.getEditText().setText(registrationViewModel.getName());
        mobileLayout.getEditText().setText(registrationViewModel.getMobileNumber());
        passwordLayout.getEditText().setText(registrationViewModel.getPassword());
        emailLayout.getEditText().setText(registrationViewModel.getEmailId());

    }

    /**
     * The dialog opens on today's day and month in defaultYear. The picked year is set on the
     * calendar, but only day and month are written back.
     */
    private void showDatePicker() {

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, defaultYear);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Zero-padded to two digits, so 5 becomes "05", matching the two-character length
                // the key listeners watch for.
                dayLayout.getEditText().setText((day < 10) ? "0" + day : String.valueOf(day));
                // Calendar months count from 0, so 1 is added: March is 2 and shows as "03".
                int monthNumeric = calendar.get(Calendar.MONTH) + 1;
                monthLayout.getEditText().setText((monthNumeric < 10) ? "0" + monthNumeric : String.valueOf(monthNumeric));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * Only checks the mobile number with the server; the other details stay in the view model. A
     * success response sets page 1 and shows BusinessInfoFragment. A failed call shows a try-again
     * toast, and an error body shows its "msg" text.
     */
    private void submitRegistration(String mobileNumber) {

        if(NetworkUtil.isNetworkAvailable(getContext())) {
            // The progress dialog is dismissed in each of the three callback paths.
            progressDialog.show();
            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

            Map<String, String> data = new HashMap<>();
            data.put("mobile_number",  mobileNumber);

            apiService.checkMobileAvailability(data).enqueue(new ApiCallback<SuperResponse>(getContext()) {
                @Override
                public void onSuccess(SuperResponse response) {
                    dismissProgress();
                    registrationViewModel.setSelectedPage(1);
                    replaceFragmentAnimated(new BusinessInfoFragment());
                }

                @Override
                public void onError(String errorMessage) {
                    dismissProgress();
                    Toast.makeText(RegistrationPersonalInfoFragment.this.getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorBody(Map errorBody) {
                    dismissProgress();
                    // The server's error body is expected to carry its text under "msg".
                    String message = (String) errorBody.get("msg");
                    showMessage(message);
                }
            });
        } else {
            showMessage(R.string.no_internt_connection);
        }
    }

    /**
     * The month must be 1 to 12. The day must be 1 to that month's length in 2000, a leap year,
     * so "29"/"02" passes (month index 1, maximum 29). An empty month or day returns false without
     * setting a field error.
     */
    private boolean isDobValid(TextInputLayout dayLayout, TextInputLayout monthLayout) {

        boolean isValid = false;
        int month = 0;
        int maximumDate = 0;

        Calendar calendar = Calendar.getInstance();

        if(!monthLayout.getEditText().getText().toString().isEmpty()) {
            // The text is parsed as an int and shifted to Calendar's 0-based month, so "12"
            // becomes 11 and passes, while "13" becomes 12 and fails.
            month = Integer.parseInt(monthLayout.getEditText().getText().toString()) - 1;

            if(month >= 0 && month < 12) {
                isValid = true;
            } else {
                monthLayout.setError(getString(R.string.invalid_month));
                monthLayout.setErrorEnabled(true);
                isValid = false;
            }
        }

        // The day is checked only once the month has passed.
        if(isValid) {
            isValid = false;
            if(!dayLayout.getEditText().getText().toString().isEmpty()) {
                // Day 1 first, so today's day cannot roll the month over.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, defaultYear);
                // Length of that month in defaultYear, for example 31 for January (index 0) and 30
                // for April (index 3).
                maximumDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int day = Integer.parseInt(dayLayout.getEditText().getText().toString());
                if(day >= 1 && day <= maximumDate) {
                    isValid = true;
                } else {
                    dayLayout.setError(getString(R.string.invalid_day));
                    dayLayout.setErrorEnabled(true);
                    isValid = false;
                }
            }
        }

        return  isValid;
    }

    /**
     * Called only after isDobValid has passed, so both strings parse. "05" and "03" give 5 March
     * of defaultYear. The time of day is whatever Calendar.getInstance held, and DateFormatter
     * decides the output text.
     */
    private String buildDob(String day, String month) {
        int dobDay = Integer.parseInt(day);
        int dobMonth = Integer.parseInt(month);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, defaultYear);
        calendar.set(Calendar.DATE, dobDay);
        calendar.set(Calendar.MONTH,   dobMonth - 1);

        return DateFormatter.format(calendar.getTime());

    }
}
