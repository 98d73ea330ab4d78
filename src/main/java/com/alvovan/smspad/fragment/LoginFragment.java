/*
 * Signs a user in with a ten-digit mobile number and a password. The form is checked locally, then
 * the fields go to ApiService.authenticate through Retrofit. The reply is checked for an active
 * account, and for admin rights in admin builds, before the base class's loginWithToken takes
 * over. When the base class's success hook runs, admin builds go straight to the admin menu, while
 * other builds first sync contacts in a dialog whose outcome picks the next screen. Server errors
 * are shown as messages, and an unregistered number leads to registration.
 */
package com.alvovan.smspad.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvovan.smspad.BuildConfig;
import com.alvovan.smspad.activity.ContactActivity;
import com.alvovan.smspad.activity.ForgetPasswordActivity;
import com.alvovan.smspad.activity.HomeActivity;
import com.alvovan.smspad.activity.RegistrationActivity;
import com.alvovan.smspad.admin.activity.AdminMenuActivity;
import com.alvovan.smspad.model.ApplicationType;
import com.alvovan.smspad.model.TokenResponse;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.util.NetworkUtil;
import com.sunsoft.redsms.R;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseLoginFragment {

    private static final String TAG = "t";
    private TextInputLayout nameLayout;
    private TextInputLayout passwordLayout;

    /**
     * The click lambda reads nameLayout and passwordLayout only when pressed, and both are
     * assigned further down before any click can happen.
     */
    private void setupViews(View view) {

        final AppCompatButton login = view.findViewById(R.id.mBtnLogin);
        login.setOnClickListener(v -> {
            final String mobileNumber = nameLayout.getEditText().getText().toString();
            final String password = passwordLayout.getEditText().getText().toString();

            // Checks stop at the first failure, so only one error shows at a time. For "98765" the
            // number gets the ten-digit error and the password is not checked. Only the character
            // count is tested.
            if (mobileNumber.isEmpty()) {
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(getString(R.string.empty));
            } else if (mobileNumber.length() != 10) {
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(getString(R.string.mobile_number_ten_digit));
            } else if (password.isEmpty()) {
                passwordLayout.setErrorEnabled(true);
                passwordLayout.setError(getString(R.string.empty));
            } else {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("mobile_number", mobileNumber);
                loginParams.put("password", password);
                loginParams.put("osType", "android");
                login(loginParams);
            }
        });

        final AppCompatButton forgotPassword = view.findViewById(R.id.forgetPassword);
        forgotPassword.setOnClickListener(v -> openForgotPassword());

        nameLayout = view.findViewById(R.id.name_TextInputLayout);
        passwordLayout = view.findViewById(R.id.password_TextInputLayout);
        // On any focus change, gained or lost, a non-empty field clears its own error; an empty
        // one keeps it.
        nameLayout.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!nameLayout.getEditText().getText().toString().isEmpty()) {
                nameLayout.setErrorEnabled(false);
            }
        });
        passwordLayout.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!passwordLayout.getEditText().getText().toString().isEmpty()) {
                passwordLayout.setErrorEnabled(false);
            }
        });

        AppCompatButton signUpButton = view.findViewById(R.id.signUp);
        signUpButton.setOnClickListener(v -> startActivity(new Intent(getContext(), RegistrationActivity.class)));
    }

    /**
     * A new user with no contacts goes to ContactActivity, flagged to continue to home afterwards.
     * Other users go to the admin menu or to home, depending on the build. The login activity is
     * finished so back does not return here.
     */
    private void navigateAfterLogin(TokenResponse response, boolean isNewAssistant) {
        Intent intent;
        if (isNewAssistant) {
            intent = new Intent(getContext(), ContactActivity.class);
            intent.putExtra("go_to_home", true);

        } else {
            if (BuildConfig.APP_TYPE == ApplicationType.ADMIN) {
                intent = new Intent(getContext(), AdminMenuActivity.class);
            } else {
                intent = new Intent(getContext(), HomeActivity.class);
            }
        }
        startActivity(intent);
        getActivity().finish();
    }

    private void login(final Map map) {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        retrofit2.Call loginCall = apiService.authenticate(map);
        // The call is enqueued only when a network is reported. Otherwise a message is shown and
        // no progress dialog appears.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            progressDialog.show();
            loginCall.enqueue(new ApiCallback<TokenResponse>(getContext()) {
                @Override
                public void onSuccess(TokenResponse response) {
                    // Inactive accounts, and non-admin users in the admin build, stop here with
                    // the progress dialog dismissed. Only the rest reach loginWithToken, which
                    // leaves the progress dialog up.
                    if (response.getUser().isActive()) {
                        if (BuildConfig.APP_TYPE == ApplicationType.ADMIN && !response.getUser().isAdmin()) {
                            dismissProgress();
                            showMessage(R.string.admin_app_error);
                            return;
                        }
                        if (response != null) {
                            loginWithToken(response);
                        }
                    } else {
                        dismissProgress();
                        showMessage(R.string.account_is_deactive);
                    }
                }

                @Override
                public void onError(String error) {
                    dismissProgress();
                    Log.d(TAG, "showErrorMessage: " + error);
                    showMessage(getString(R.string.try_again));

                }

                // The server's msg field is shown as it is. For "not_register" the registration
                // screen is also opened, prefilled with the number and password typed here. A body
                // without msg shows nothing beyond closing the progress dialog.
                @Override
                public void onErrorBody(Map errorBody) {
                    dismissProgress();
                    final String errorMessage = (String) errorBody.get("msg");
                    if (errorMessage != null) {
                        if (errorMessage.equals("not_register")) {
                            Toast.makeText(getContext(), "This mobile number is not register with RedSMS. Please register to continue", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getContext(), RegistrationActivity.class);
                            intent.putExtra("mobile_number", (String) map.get("mobile_number"));
                            intent.putExtra("password", (String) map.get("password"));
                            startActivity(intent);
                        }
                        showMessage(errorMessage);
                    }
                }
            });
        } else {
            showMessage(getString(R.string.no_internt_connection));
        }
    }

    private void openForgotPassword() {
        Intent intent = new Intent(getContext(), ForgetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * The progress dialog that login left open closes here.
     */
    @Override
    void onLoginSuccess(final TokenResponse response) {
        dismissProgress();
        if (BuildConfig.APP_TYPE == ApplicationType.ADMIN) {
            navigateAfterLogin(response, false);
        } else {
            // The sync dialog cannot be cancelled, so the user waits for one of its three
            // outcomes. Contacts found lead home, none found leads to the contacts screen, and a
            // failure shows a toast and keeps the user on this screen.
            SyncingContactDialog syncingContactDialog = new SyncingContactDialog();
            syncingContactDialog.setCancelable(false);
            syncingContactDialog.setSyncListener(new SyncingContactDialog.SyncListener() {
                @Override
                public void onSuccess() {
                    navigateAfterLogin(response, false);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(getContext(), "Error while loading the contact. Please try again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEmpty() {
                    navigateAfterLogin(response, true);
                }
            });
            syncingContactDialog.show(getChildFragmentManager(), "sync_contact");
        }



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }
}
