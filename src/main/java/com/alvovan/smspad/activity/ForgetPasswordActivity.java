/*
 * Lets the user enter a mobile number, checks it is exactly ten characters long, and asks the
 * server through checkMobileRegistered whether that number is known. A button click runs
 * validateMobileNumber and then requestOtp. A successful reply hands the number to
 * ResetPasswordActivity and closes this screen. An error reply shows a toast and keeps the user
 * here. The single progressDialog is shown just before the request, and each callback branch hides
 * it through dismissProgress.
 */
package com.alvovan.smspad.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Toast;

import com.alvovan.smspad.app.LoadingDialog;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.model.SuperResponse;
import com.alvovan.smspad.util.NetworkUtil;
import com.sunsoft.redsms.R;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {

    private TextInputLayout mobileInputLayout;
    /**
     * Created once in onCreate and reused for every request, so repeated taps show and hide the
     * same dialog.
     */
    private ProgressDialog progressDialog;
    private static final String logTag = "ForgetPassword";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.wait_message));
        mobileInputLayout = findViewById(R.id.mobile_TextInputLayout);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.login_background_layer_list));
        final AppCompatButton otpButton = findViewById(R.id.getOtpButton);
        otpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text is read before validation runs, but it is only used once
                // validateMobileNumber has accepted it.
                String mobileNumber = mobileInputLayout.getEditText().getText().toString();
                if(validateMobileNumber())
                {
                    //validation success
                    requestOtp(mobileNumber);
                }
            }
        });

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.login_background_layer_list));
    }

    /**
     * The network check comes first. When offline, no dialog is shown and no request is queued;
     * only a toast appears.
     */
    private void requestOtp(String mobileNumber)
    {
        hideKeyboard();
        // The server reads the number under the key "mobile_number"; the same key is used for the
        // extra passed to the reset screen.
        final Map<String , String> requestParams = new HashMap<>();
        requestParams.put("mobile_number",mobileNumber);
        if(NetworkUtil.isNetworkAvailable(this))
        {
            progressDialog.show();
            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
            apiService.checkMobileRegistered(requestParams)
                    .enqueue(new ApiCallback<SuperResponse>(this) {
                        @Override
                        public void onSuccess(SuperResponse response)
                        {
                            // The dialog is hidden before the next screen opens, because
                            // openResetPassword finishes this activity.
                            dismissProgress();
                            openResetPassword(mobileNumber);
                        }

                        @Override
                        public void onError(String errorMsg)
                        {
                            // A failure with no readable body gets a generic retry message instead
                            // of server text.
                            dismissProgress();
                            Toast.makeText(ForgetPasswordActivity.this , R.string.try_again , Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onErrorBody(Map errorBody)
                        {
                            dismissProgress();
                            // The server's message is expected under "msg" and cast to String; a
                            // missing key gives a null toast text.
                            String error = (String) errorBody.get("msg");
                            Toast.makeText(ForgetPasswordActivity.this , error , Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        else
            Toast.makeText(this ,R.string.no_internt_connection , Toast.LENGTH_SHORT).show();

    }

    /**
     * Only emptiness and length are checked, not the characters. For example "98765" fails with
     * the ten-digit message, and any 10-character entry passes. Each failing branch turns the
     * layout's error display on.
     */
    private boolean validateMobileNumber()
    {
        if(mobileInputLayout.getEditText().getText().toString().isEmpty())
        {
            mobileInputLayout.setErrorEnabled(true);
            mobileInputLayout.setError(getString(R.string.empty));
            return false;
        }
        if(mobileInputLayout.getEditText().getText().toString().length() != 10)
        {
            mobileInputLayout.setErrorEnabled(true);
            mobileInputLayout.setError(getString(R.string.mobile_number_ten_digit));
            return false;
        }
        else {
            // Turning the error off clears any message left by an earlier failed attempt.
            mobileInputLayout.setErrorEnabled(false);
            return true;
        }

    }

    private void dismissProgress()
    {
        // The dialog is hidden only when it is showing, so calling this from any callback branch
        // is harmless even if the dialog is already gone.
        if(progressDialog!=null && progressDialog.isShowing())
        {
            progressDialog.hide();
        }
    }

    private void openResetPassword(String mobileNumber)
    {
        Intent resetPassword = new Intent(ForgetPasswordActivity.this , ResetPasswordActivity.class);
        resetPassword.putExtra("mobile_number" , mobileNumber);
        startActivity(resetPassword);
        // Finishing removes this screen from the back stack, so Back on the reset screen does not
        // return here.
        finish();

    }

}
