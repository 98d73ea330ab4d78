/*
 * Resets a user's password after verifying their phone, in two stages shown within one layout.
 * onCreate reads the mobile number from the launching intent, builds the Firebase phone-auth
 * callbacks and requests an OTP for "+91" plus that number. onCodeSent stores the verification id
 * and resend token that verifyOtp and the resend link rely on. A credential, whether from
 * automatic verification or from the typed code, goes through signInWithCredential, which on
 * success replaces the OTP view with the password view. updatePassword then gets a fresh ID token
 * for the signed-in user and posts the number, password and token to the API. On success it signs
 * out and opens the login screen in a cleared task.
 */
package com.alvovan.smspad.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.app.LoadingDialog;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.sunsoft.redsms.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ResetPasswordActivity extends BaseActivity {
    private static final String TAG = "ResetPassword";
    /**
     * Intent extra key for the mobile number. The bare value is shown on screen and sent to the
     * API, while "+91" is prepended to it before each phone-auth request.
     */
    public static final String MOBILE_NUMBER_KEY = "mobile_number";
    private String mobileNumber;
    /**
     * One dialog is shared by OTP verification and the password update. hideProgress dismisses it
     * only while it is showing, so repeated dismiss calls do no harm.
     */
    private ProgressDialog progressDialog;
    private View updatePasswordView;
    private View otpVerifyView;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmPasswordLayout;
    private TextInputLayout otpLayout;
    /**
     * Set only in onCodeSent, so it is null until a code has been sent. verifyOtp passes it as is
     * to PhoneAuthProvider.getCredential.
     */
    private String verificationId;
    /**
     * Token from onCodeSent that resendOtp passes to force a new SMS. It is null before the first
     * code arrives.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        mobileNumber = getIntent().getStringExtra(MOBILE_NUMBER_KEY);
        // LoadingDialog is stored in a ProgressDialog field, so it must extend ProgressDialog.
        progressDialog=new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.wait_message));
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.login_background_layer_list));
        TextView mobileNumberTextView=findViewById(R.id.mobileNumberTextView);
        String mobileNumberText="We have sent an OTP on "+ mobileNumber;
        mobileNumberTextView.setText(mobileNumberText);
        updatePasswordView=findViewById(R.id.updatePasswordView);
        otpVerifyView=findViewById(R.id.otpVerifyView);
        passwordLayout=findViewById(R.id.password_TextInputLayout);
        confirmPasswordLayout=findViewById(R.id.confrimPasswordTextInputLayout);
        otpLayout=findViewById(R.id.otp_TextInputLayout);
        // The OTP stage is shown first, so the OTP field takes focus. The password field takes
        // focus later, when signInWithCredential switches views.
        otpLayout.getEditText().requestFocus();
        AppCompatButton updatePasswordButton=findViewById(R.id.updatePasswordButton);
        updatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validatePasswords sets the error on the offending field itself. Nothing is sent
                // unless it returns true.
                if (validatePasswords()) {
                    String password = passwordLayout.getEditText().getText().toString().trim();
                    updatePassword(password);
                }
            }
        });
        AppCompatButton verifyOtpButton=findViewById(R.id.verifyOtpButton);
        verifyOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code must be exactly six characters before a credential is built. Anything
                // else, including an empty field, only shows the invalid-OTP toast and never
                // contacts Firebase.
                if(otpLayout.getEditText().getText().toString().length()==6){
                   verifyOtp(verificationId,otpLayout.getEditText().getText().toString().trim());
                }else{
                    showToast(R.string.invalid_otp);
                }

            }
        });
        TextView countDown = (TextView) findViewById(R.id.secoundCounter);
        View resendOtpView=findViewById(R.id.resendOtpView);
        // The resend link stays hidden until the 40-second countdown finishes and swaps it in.
        startResendCountdown(countDown,resendOtpView);
        findViewById(R.id.resendOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The resend uses the token saved by onCodeSent. The link then hides and the
               // countdown label is shown again.
               resendOtp("+91"+mobileNumber,resendToken);
                resendOtpView.setVisibility(View.GONE);
                countDown.setVisibility(View.VISIBLE);

            }
        });
        firebaseAuth = FirebaseAuth.getInstance();
        // The callbacks must exist before sendOtp runs at the end of onCreate, because sendOtp
        // passes this field to Firebase.
        verificationCallbacks=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationFailed(FirebaseException e) {
                // These two failure types have their own message. Any other FirebaseException asks
                // to try again.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                   showToast(R.string.invalid_phone_number);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                   Toast.makeText(ResetPasswordActivity.this,"Please contact developer",Toast.LENGTH_SHORT).show();
                } else {
                   showToast(R.string.try_again);
                }
            }
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // With instant or automatic verification, the typed code is skipped and the user
                // is signed in directly.
                signInWithCredential(credential);
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The field is qualified because the parameter of the same name shadows it.
                ResetPasswordActivity.this.verificationId = verificationId;
                resendToken = token;
                showToast(R.string.otp_sent_to_your_mobile_number);
            }

        };
        // Sent last, after firebaseAuth and verificationCallbacks are both assigned.
        sendOtp("+91"+mobileNumber);
    }

    private void showToast(int message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    private void startResendCountdown(TextView countdownView, View  resendView ){
        // Runs for 40000 ms and ticks every 1000 ms. With 39500 ms left, (int)39500/1000 gives 39,
        // so the label shows "39 sec". The cast applies before the division.
        new CountDownTimer(40000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                String counter=(int)millisUntilFinished/1000+" sec";
                countdownView.setText(counter);
            }

            @Override
            public void onFinish() {
                // When the timer ends, the countdown label is replaced by the resend link.
                resendView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Both fields are assigned in onCreate before any OTP request. signInWithCredential uses
     * firebaseAuth.
     */
    private FirebaseAuth firebaseAuth;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private void sendOtp(String mobileNumber){
        // Uses a 60-second timeout and ties the callbacks to this activity. Every outcome arrives
        // through verificationCallbacks.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mobileNumber,
                60,
                TimeUnit.SECONDS,
                ResetPasswordActivity.this,
                verificationCallbacks
        );
    }

    private void resendOtp(String mobileNumber,PhoneAuthProvider.ForceResendingToken resendToken){
        // Same request as sendOtp, plus the token from onCodeSent so Firebase sends a new SMS.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mobileNumber,
                60,
                TimeUnit.SECONDS,
                ResetPasswordActivity.this,
                verificationCallbacks,
                resendToken
        );
    }
    private void verifyOtp(String verificationId,String otp){
        progressDialog.show();
        // The verification id must be the one from onCodeSent. Both it and the typed code are
        // needed to build the credential.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId,otp);
        signInWithCredential(credential);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        progressDialog.show();
        // The listener is registered against this activity, so Firebase drops it when the activity
        // stops.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            hideProgress();
                            otpVerifyView.setVisibility(View.GONE);
                            // A successful sign-in moves to the second stage. The OTP view is
                            // hidden and the password fields are shown.
                            updatePasswordView.setVisibility(View.VISIBLE);
                            passwordLayout.getEditText().requestFocus();


                        } else {
                            hideProgress();
                            // An invalid-credentials failure means the code was wrong. Any other
                            // failure shows the generic try-again message.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                showToast(R.string.invalid_otp);
                            } else {
                                showToast(R.string.try_again);
                            }
                        }
                    }
                });
    }


    private void updatePassword(String password) {
        progressDialog.show();
        // Stops the user from dismissing the dialog while the token and API calls are in flight.
        // The setting stays in place for any later show.
        progressDialog.setCancelable(false);
        // getCurrentUser relies on the phone sign-in done in signInWithCredential, which is what
        // reveals the update button. Passing true forces a fresh ID token, which is then sent to
        // the server.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            Map<String, String> params = new HashMap<>();
                            // The server receives the number without the "+91" prefix used for
                            // phone auth.
                            params.put("mobileNumber", mobileNumber);
                            params.put("password", password);
                            params.put("id_token", idToken);
                            ApiClient.getRetrofit()
                                    .create(ApiService.class).updatePassword(params)
                                    .enqueue(new ApiCallback(ResetPasswordActivity.this) {
                                        @Override
                                        public void onSuccess(Object response) {
                                            onBodyReceived((Map<String, String>) response);

                                        }

                                        @Override
                                        public void onError(String message) {
                                            hideProgress();
                                            showToast(R.string.try_again);
                                        }

                                        @Override
                                        public void onErrorBody(Map errorMap) {
                                            hideProgress();
                                            showToast(R.string.try_again);
                                        }

                                        public void onBodyReceived(Map<String, String> body) {
                                            Toast.makeText(ResetPasswordActivity.this,"Password updated successfully.",Toast.LENGTH_SHORT).show();
                                            // Signs out of the phone-auth session before going to
                                            // login, since the password is now set through the
                                            // API.
                                            FirebaseAuth.getInstance().signOut();
                                            ResetPasswordActivity.this.hideProgress();
                                            // NEW_TASK plus CLEAR_TASK empties the back stack, so
                                            // Back cannot return to this screen.
                                            startActivity(new Intent(ResetPasswordActivity.this,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            finish();
                                        }
                                    });
                        } else {
                            // If the token request fails, only the dialog is dismissed and no
                            // message is shown.
                            hideProgress();
                        }
                    }
                });
    }



    /**
     * Rejects an empty or all-space password first, then any mismatch. The comparison uses
     * untrimmed text, while updatePassword receives the trimmed password.
     */
    private boolean validatePasswords() {
        if (passwordLayout.getEditText().getText().toString().trim().isEmpty()) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.empty));
            return false;
        } else if (!confirmPasswordLayout.getEditText().getText().toString().equals(passwordLayout.getEditText().getText().toString())) {
            confirmPasswordLayout.setErrorEnabled(true);
            confirmPasswordLayout.setError(getString(R.string.password_missmatch));
            return false;
        } else {
            return true;
        }
    }


    /**
     * Asks the app's own API, not Firebase, to send an OTP for the bare number. The call is built
     * first, but it is enqueued and the dialog shown only when a network is available.
     */
    private void requestOtp(final String mobileNumber) {
        ApiService forgotPasswordService = ApiClient.getRetrofit().create(ApiService.class);
        hideKeyboard();

        Map<String, String> params = new HashMap<>();
        params.put("mobileNumber", mobileNumber);

        retrofit2.Call call = forgotPasswordService.sendOtp(params);
        if (NetworkUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            call.enqueue(new ApiCallback(this) {
                @Override
                public void onSuccess(Object response) {
                    onBodyReceived((Map<String, String>) response);
                }

                @Override
                public void onError(String message) {
                    hideProgress();
                    Log.d(TAG, "showErrorMessage: " + message);
                    Toast.makeText(ResetPasswordActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorBody(Map errorMap) {
                    hideProgress();
                    // The server's "msg" entry is shown to the user as is.
                    String message = (String) errorMap.get("msg");
                    Toast.makeText(ResetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Error is " + errorMap.toString());
                }

                public void onBodyReceived(Map<String, String> body) {
                    hideProgress();
                    // A null success body is only logged and no toast is shown.
                    if (body != null) {
                        Toast.makeText(ResetPasswordActivity.this, "OTP is resend to " + mobileNumber, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG, "onSuccess: There was some problem with forgot password request");
                    }
                }
            });
        } else {
            Toast.makeText(ResetPasswordActivity.this, R.string.no_internt_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Guards against a null dialog and against dismissing one that is not showing.
     */
    private void hideProgress(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
