/*
 * Collects sign-up details over two on-screen steps and hands them to RegisterOtpActivity. Step
 * one validates the name, mobile number, password and e-mail, stores them in the
 * RegistrationViewModel and asks the server whether the number is available; only a success
 * switches the layout to step two. Step two takes a city, autocompleted from the city.json asset,
 * and a business type from the industry.json list, then passes every field on as intent extras.
 * The ViewModel keeps entered values across configuration changes. The shared progressDialog
 * covers the network call and is closed through hideProgress.
 */
package com.alvovan.smspad.activity;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alvovan.smspad.app.LoadingDialog;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.model.SuperResponse;
import com.alvovan.smspad.model.viewmodel.RegistrationViewModel;
import com.alvovan.smspad.util.InputValidator;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.android.gms.common.AccountPicker;
import com.sunsoft.redsms.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RegistrationActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    /**
     * Panels for step one and step two; the handlers below show one and hide the other.
     */
    private View firstContent;
    private View secondContent;
    /**
     * Step-one number marker and its check mark; a successful availability check swaps them.
     */
    private View oneTextView;
    private View oneCheckImageView;
    private TextInputLayout emailInputLayout;
    private RegistrationViewModel viewModel;

    /**
     * Request code matched in onActivityResult to recognise the account picker's result.
     */
    private static final int ACCOUNT_PICKER_REQUEST = 2;

    /**
     * Every extra key here must match the key RegisterOtpActivity reads. email_id is whatever the
     * ViewModel holds, and step one sets it only for non-empty input.
     */
    private void startOtpActivity() {
        Intent intent = new Intent(RegistrationActivity.this, RegisterOtpActivity.class);
        intent.putExtra("name", viewModel.getName());
        intent.putExtra("mobile_number", viewModel.getMobileNumber());
        intent.putExtra("dob", viewModel.getDob());
        intent.putExtra("password", viewModel.getPassword());
        intent.putExtra("business_type", viewModel.getBusinessType());
        intent.putExtra("city", viewModel.getCity());
        intent.putExtra("email_id", viewModel.getEmailId());
        startActivity(intent);
    }

    private void openUrl(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; used for the terms and
        // privacy policy links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Checks with the server whether the number can be registered. With no network it shows a
     * message and never opens the dialog. Each of the three callbacks closes the dialog first.
     */
    private void requestOtp(String number) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
            Map<String, String> params = new HashMap<>();
            params.put("mobile_number", number);
            apiService.checkMobileAvailability(params).enqueue(new ApiCallback<SuperResponse>(this) {
                @Override
                public void onSuccess(SuperResponse superResponse) {
                    RegistrationActivity.this.hideProgress();
                    // Success records page 1 in the ViewModel and moves the form from step one to
                    // step two.
                    viewModel.setSelectedPage(1);
                    firstContent.setVisibility(View.GONE);
                    secondContent.setVisibility(View.VISIBLE);
                    oneTextView.setVisibility(View.GONE);
                    oneCheckImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String message) {
                    RegistrationActivity.this.hideProgress();
                    // Transport failures get a generic retry toast, while onErrorBody below shows
                    // the server's own "msg" text.
                    Toast.makeText(RegistrationActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorBody(Map errorBody) {
                    RegistrationActivity.this.hideProgress();
                    String msg = (String) errorBody.get("msg");
                    Toast.makeText(RegistrationActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            showMessage(R.string.no_internt_connection);
        }
    }

    /**
     * Reads a whole asset into a UTF-8 string, sizing the buffer from available(). It returns null
     * when opening or reading throws an IOException. The callers below parse the result as a JSON
     * array.
     */
    public String readAssetFile(String fileName) {
        String json = null;
        try {
            InputStream inputStream = getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    protected void hideProgress() {
        // Dismisses only when shown, so every callback can call it without checking first.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Prefers a Snackbar on parentView and falls back to a Toast when the current layout has no
     * such view.
     */
    protected void showMessage(int msgId) {
        View v = findViewById(R.id.parentView);
        if (v != null)
            Snackbar.make(v, msgId, Snackbar.LENGTH_LONG)
                    .show();
        else
            Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();

    }

    /**
     * Same fallback as the resource-id version, for literal text.
     */
    protected void showMessage(String message) {
        View v = findViewById(R.id.parentView);
        if (v != null)
            Snackbar.make(v, message, Snackbar.LENGTH_LONG)
                    .show();
        else
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the account picker's result is handled. A cancelled pick leaves the e-mail field as
        // it was; otherwise the chosen account name fills it.
        if (requestCode == ACCOUNT_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                emailInputLayout.getEditText().setText(accountName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        viewModel = ViewModelProviders.of(this)
                .get(RegistrationViewModel.class);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(RegistrationActivity.this, R.drawable.login_background_layer_list));

        View terms = findViewById(R.id.termsAndCondition);
        View privacyPolicy = findViewById(R.id.privacyPolicy);

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.smspad_terms_and_conditions));
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.smspad_privacy_policy));
            }
        });

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.wait_message));

        firstContent = findViewById(R.id.firstContent);
        secondContent = findViewById(R.id.secondContent);

        View firstTitle = findViewById(R.id.firstViewTitle);
        View secondTitle = findViewById(R.id.secondViewTitle);

        oneTextView = findViewById(R.id.oneTextView);
        oneCheckImageView = findViewById(R.id.oneCheckImageView);

        final View twoTextView = findViewById(R.id.twoTextView);
        final View twoCheckImageView = findViewById(R.id.secondCheckImageView);

        View nextButtonOne = findViewById(R.id.nextButtonOne);
        View nextButtonTwo = findViewById(R.id.nextButtonTwo);

        final TextInputLayout nameLayout = (TextInputLayout) findViewById(R.id.nameTextInputLayout);
        final TextInputLayout mobileLayout = (TextInputLayout) findViewById(R.id.mobileTextInputLayout);
        final TextInputLayout passwordLayout = (TextInputLayout) findViewById(R.id.passwordTextInputLayout);

        emailInputLayout = (TextInputLayout) findViewById(R.id.emailTextInputLayout);

        // The field cannot take focus, so it cannot be typed into; a tap opens the account picker
        // instead, and the pick arrives in onActivityResult.
        emailInputLayout.getEditText().setFocusable(false);
        emailInputLayout.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "com.google" accounts are offered, and true makes the chooser appear even
                // when just one account exists.
                Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                        true, null, null, null, null);
                startActivityForResult(intent, ACCOUNT_PICKER_REQUEST);
            }
        });

        // The custom toggle icon is applied only on API 21 and later; older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            passwordLayout.setPasswordVisibilityToggleDrawable(ContextCompat.getDrawable(
                    RegistrationActivity.this, R.drawable.monkey_password_toggle));
        }

        final Spinner industrySpinner = (Spinner) findViewById(R.id.industryType);
        final AutoCompleteTextView city = (AutoCompleteTextView) findViewById(R.id.cityAutocompleteTextView);

        List<String> cities = new ArrayList<>();
        List<String> industryList = new ArrayList<>();

        // A malformed file leaves the list empty or partly filled, and the error is only logged.
        try {
            JSONArray jsonArray = new JSONArray(readAssetFile("city.json"));
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                cities.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jsonArray = new JSONArray(readAssetFile("industry.json"));
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                industryList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, cities);

        ArrayAdapter<String> industryTypeAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, industryList);

        // Suggestions appear after the first typed character.
        city.setThreshold(1);
        city.setAdapter(cityAdapter);
        industrySpinner.setAdapter(industryTypeAdapter);

        // Move on to the e-mail field once ten digits are entered
        mobileLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Delete is always let through so a full number can be corrected. Any other key,
                // when the field already holds ten characters, moves focus to e-mail and is
                // consumed.
                if (keyCode != KeyEvent.KEYCODE_DEL) {
                    if (mobileLayout.getEditText().length() == 10) {
                        emailInputLayout.getEditText().requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        // The ViewModel outlives configuration changes, so entered values survive rotation and are
        // restored here. At first the number and password come from login.
        if (viewModel.getMobileNumber() == null) {
            // Any values already in the ViewModel, including ones restored after rotation, take
            // priority over the intent extras.
            viewModel.setMobileNumber(getIntent().getStringExtra("mobile_number"));
            viewModel.setPassword(getIntent().getStringExtra("password"));
        }
        nameLayout.getEditText().setText(viewModel.getName());
        mobileLayout.getEditText().setText(viewModel.getMobileNumber());
        passwordLayout.getEditText().setText(viewModel.getPassword());
        emailInputLayout.getEditText().setText(viewModel.getEmailId());

        nextButtonOne.setOnClickListener(new View.OnClickListener() {
            // Checks fields in a fixed order and stops at the first failure, marking only that
            // field. For example, a trimmed name of "Ann B" has 5 characters and fails before the
            // number is looked at.
            private boolean validateInputs() {
                if (nameLayout.getEditText().getText().
                        toString().
                        trim().
                        length() < 6) {
                    nameLayout.setError(getString(R.string.enter_full_name));
                    nameLayout.setErrorEnabled(true);
                    return false;
                }
                // The raw, untrimmed text must be exactly ten characters long.
                if (mobileLayout.getEditText().
                        getText().
                        length() != 10) {
                    mobileLayout.setError(getString(R.string.mobile_number_ten_digit));
                    mobileLayout.setErrorEnabled(true);
                    return false;
                }

                if (passwordLayout.getEditText().
                        getText().toString().trim().isEmpty()) {
                    passwordLayout.setError(getString(R.string.empty));
                    passwordLayout.setErrorEnabled(true);
                    return false;
                }
                if (!InputValidator.isValidEmail(emailInputLayout.getEditText().
                        getText().toString())) {
                    emailInputLayout.setError(getString(R.string.invalide_email));
                    emailInputLayout.setErrorEnabled(true);
                    return false;
                }
                return true;
            }

            @Override
            public void onClick(View view) {
                // Saves the trimmed values; the e-mail is saved only when non-empty. The
                // availability check then decides whether step two opens.
                if (validateInputs()) {
                    viewModel.setName(nameLayout.
                            getEditText().
                            getText().toString().trim());
                    viewModel.setMobileNumber(mobileLayout.
                            getEditText().
                            getText().toString().trim());
                    viewModel.setPassword(passwordLayout.
                            getEditText().getText().toString().trim());
                    if (!emailInputLayout.getEditText().getText().toString().trim().isEmpty())
                        viewModel.setEmailId(emailInputLayout.getEditText().getText().toString().trim());
                    requestOtp(viewModel.getMobileNumber());
                }
            }
        });

        nextButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step-two marker becomes a check before the city is examined, so it stays
                // checked even when the city error appears.
                twoTextView.setVisibility(View.GONE);
                twoCheckImageView.setVisibility(View.VISIBLE);
                // Only emptiness is checked, so any typed text is accepted, not just entries from
                // the list. The business type is the spinner's selected string, which is null if
                // the industry list loaded empty.
                if (city.getText().toString().trim().isEmpty()) {
                    showMessage(R.string.error_select_city);
                } else {
                    viewModel.setCity(city.getText().toString().trim());
                    viewModel.setBusinessType((String) industrySpinner.getSelectedItem());
                    startOtpActivity();
                }
            }
        });

        firstTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to step one without clearing what was entered in step two.
                firstContent.setVisibility(View.VISIBLE);
                secondContent.setVisibility(View.GONE);
            }
        });

        final AppCompatButton loginButton = (AppCompatButton) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes registration and returns to whatever is beneath it in the back stack.
                finish();
            }
        });
    }
}
