/*
 * Runs the last registration step: Firebase phone auth sends a code to the +91-prefixed number
 * held in the activity's RegistrationViewModel, the entered or auto-verified credential is used to
 * sign in, and the collected registration fields are then posted to the backend. Control runs
 * sendOtp, then onCodeSent storing verificationId and resendToken, then the verify button,
 * verifyOtp, signInWithCredential, registerUser, onRegisterSuccess and onLoginSuccess. The
 * Firebase sign-in has to succeed first because registerUser sends the signed-in user's uid. The
 * last step plays a check animation and opens ContactActivity in a fresh task, while a 40 second
 * countdown gates the resend link.
 */
package com.alvovan.smspad.fragment;

import android.animation.Animator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.activity.ContactActivity;
import com.alvovan.smspad.model.TokenResponse;
import com.alvovan.smspad.model.viewmodel.RegistrationViewModel;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.util.NetworkUtil;
import com.alvovan.smspad.util.OtpView;
import com.alvovan.smspad.util.SessionManager;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OtpFragment extends BaseLoginFragment {
    private RegistrationViewModel registrationViewModel;
    private OtpView otpView;
    private LottieAnimationView animationView;
    private FirebaseAuth firebaseAuth;
    /**
     * Stays null until onCodeSent runs.
     */
    private String verificationId;
    /**
     * Token from the latest onCodeSent, handed back on resend for the same number.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;


    /**
     * Reached only after a successful Firebase sign-in, which the uuid field depends on since it
     * is that user's uid.
     */
    private void registerUser(){
        if(NetworkUtil.isNetworkAvailable(getContext())){
            progressDialog.show();
            Map<String ,String> fields = new HashMap<>();
            fields.put("mobile_number", registrationViewModel.getMobileNumber());
            fields.put("name", registrationViewModel.getName());
            fields.put("password", registrationViewModel.getPassword());
            fields.put("businessType", registrationViewModel.getBusinessType());
            fields.put("area", registrationViewModel.getCity());
            fields.put("dob", registrationViewModel.getDob());
            fields.put("emailId", registrationViewModel.getEmailId());
            fields.put("uuid", FirebaseAuth.getInstance().getUid());
            fields.put("osType","android");
            fields.put("register_key","YOUR_REGISTER_KEY");
            // Every callback branch dismisses the progress dialog shown above before reporting the
            // outcome.
            ApiClient.getRetrofit().create(ApiService.class).register(fields).enqueue(new ApiCallback<TokenResponse>(getContext()) {
                @Override
                public void onSuccess(TokenResponse data) {
                    dismissProgress();
                    onRegisterSuccess(data);
                }

                @Override
                public void onError(String errorMessage) {
                    dismissProgress();
                    Toast.makeText(OtpFragment.this.getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorBody(Map map) {
                    dismissProgress();
                    // The error body's msg entry is shown to the user unchanged.
                    String message = (String) map.get("msg");
                    showMessage(message);
                }
            });

        }else{
            showMessage(R.string.no_internt_connection);
        }
    }

    //shows the resend option once the 40 second countdown ends
    private void startResendTimer(final TextView textView, final View resendButton){
        // 40000 ms with a tick every 1000 ms; the label shows whole seconds left, e.g. 39400 ms
        // becomes "39 sec".
        new CountDownTimer(40000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // The int cast applies before the division; the value never exceeds 40000, so it
                // fits.
                textView.setText((int)millisUntilFinished/1000+" sec");
            }

            @Override
            public void onFinish() {
                resendButton.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }
        }.start();
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@android.support.annotation.NonNull Task<AuthResult> task) {
                // Success moves straight to backend registration with the dialog still showing;
                // failure closes it and tells a wrong code apart from other errors.
                if (task.isSuccessful()) {
                    registerUser();
                } else {
                    dismissProgress();
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        showMessage(R.string.invalid_otp);
                    } else {
                        showMessage(R.string.try_again);
                    }
                }
            }
        });
    }

    private void sendOtp(String mobileNumber) {
        // 60 second timeout; results arrive on verificationCallbacks, tied to the activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobileNumber, 60, TimeUnit.SECONDS, getActivity(), verificationCallbacks);
    }

    private void resendOtp(String mobileNumber,PhoneAuthProvider.ForceResendingToken token) {
        // Same request as sendOtp, plus the token kept from the last onCodeSent.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobileNumber, 60, TimeUnit.SECONDS, getActivity(), verificationCallbacks,token);
    }

    /**
     * verificationId is null until the code-sent callback has run; until then the user is asked
     * to wait.
     */
    private void verifyOtp(String verificationId, String otp) {
        if (verificationId == null) {
            showMessage(R.string.wait_message);
            return;
        }
        progressDialog.show();
        // Pairs the stored verification id with the typed code.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);
        signInWithCredential(credential);
    }

  private void onRegisterSuccess(TokenResponse data) {
        // Tracking and topic subscription use the returned user, then token and user go into the
        // session, the user's shouldLogout flag under users/<uid> in the Realtime Database is set
        // to false, and only then does the success animation start.
        trackLogin(data.getUser());
        subscribeToTopics(data.getUser());
        SessionManager.login(data.getToken(),data.getUser(),getContext());
    FirebaseDatabase.getInstance().getReference("users")
                .child(FirebaseAuth.getInstance().getUid()).child("shouldLogout")
                .setValue(false);
      onLoginSuccess(data);
  }

  @Override
    void onLoginSuccess(TokenResponse data) {
      dismissProgress();
      animationView.setVisibility(View.VISIBLE);
      animationView.addAnimatorListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {

          }

          @Override
          public void onAnimationEnd(Animator animator) {
              Intent intent =new Intent(getContext(),ContactActivity.class);
              intent.putExtra("go_to_home",true);
              intent.putExtra("new_register",true);
              // CLEAR_TASK with NEW_TASK makes ContactActivity the root of a new task, so back
              // does not return to the registration screens.
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                      | Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
          }

          @Override
          public void onAnimationCancel(Animator animator) {

          }

          @Override
          public void onAnimationRepeat(Animator animator) {

          }
      });
      animationView.playAnimation();
  }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_otp_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registrationViewModel = ViewModelProviders.of(getActivity()).get(RegistrationViewModel.class);

        otpView=  view.findViewById(R.id.otpView);
        ((TextView)view.findViewById(R.id.mobileNumber)).setText(registrationViewModel.getMobileNumber());
        final TextView secondCounter = view.findViewById(R.id.secoundCounter);
        final View resendOtpView = view.findViewById(R.id.resendOtpView);
        view.findViewById(R.id.resendOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is raised before the check: starting from zero, the first resend gives
                // 1, which restarts and shows the countdown; the second gives 2, so no timer runs
                // and the hidden resend link does not come back. A new code is requested both
                // times.
                registrationViewModel.setOtpRetry(registrationViewModel.getOtpRetry()+1);
                resendOtpView.setVisibility(View.GONE);
                if(registrationViewModel.getOtpRetry()<2){
                    startResendTimer(secondCounter,resendOtpView);
                    secondCounter.setVisibility(View.VISIBLE);
                }
                resendOtp("+91"+registrationViewModel.getMobileNumber(),resendToken);
            }
        });
        AppCompatButton verifyOtpButton = view.findViewById(R.id.verifyOtpButton);
        // Hidden at start; only a timer's onFinish makes it visible.
        resendOtpView.setVisibility(View.GONE);
        startResendTimer(secondCounter,resendOtpView);
        animationView = view.findViewById(R.id.animation_view);
        animationView.setAnimation("checked_done_.json");
        verifyOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes rejected by otpView.isValid never reach Firebase.
                if(otpView.isValid()){
                    verifyOtp(verificationId,otpView.getOTP());
                }else{
                    showMessage(R.string.invalid_otp);
                }
            }
        });
        firebaseAuth = FirebaseAuth.getInstance();
        // Built before sendOtp below, since that call passes these callbacks.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationFailed(FirebaseException e) {

                // Other exception types show no message.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    showMessage(R.string.invalid_phone_number);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    showMessage("Please contact developer");
                }
            }

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                signInWithCredential(credential);
            }

            @Override
            public void onCodeSent(String newVerificationId, PhoneAuthProvider.ForceResendingToken token) {
                // Both are overwritten on every send or resend, so later verification uses the id
                // of the most recent code.
                verificationId = newVerificationId;
                resendToken =token;
                showMessage(R.string.otp_sent_to_your_mobile_number);
            }
        };
        // The stored number gets the +91 prefix here, the same form used on resend.
        sendOtp("+91"+registrationViewModel.getMobileNumber());
    }
}
