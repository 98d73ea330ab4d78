/*
 * Hosts OTP verification for a new registration: it copies the seven registration fields from the
 * launching intent into the activity-scoped RegistrationViewModel, so fragments of this activity
 * can share them, and adds OtpFragment on first creation.
 */
package com.alvovan.smspad.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alvovan.smspad.fragment.OtpFragment;
import com.alvovan.smspad.model.viewmodel.RegistrationViewModel;
import com.sunsoft.redsms.R;

public class RegisterOtpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(RegisterOtpActivity.this, R.drawable.login_background_layer_list));

        RegistrationViewModel viewModel = ViewModelProviders.of(this)
                .get(RegistrationViewModel.class);

        // The extra keys match those put by RegistrationActivity.startOtpActivity. The fields are
        // copied again on every creation, including after rotation, from the same intent.
        viewModel.setName(getIntent().getStringExtra("name"));
        viewModel.setMobileNumber(getIntent().getStringExtra("mobile_number"));
        viewModel.setDob(getIntent().getStringExtra("dob"));
        viewModel.setPassword(getIntent().getStringExtra("password"));
        viewModel.setBusinessType(getIntent().getStringExtra("business_type"));
        viewModel.setCity(getIntent().getStringExtra("city"));
        viewModel.setEmailId(getIntent().getStringExtra("email_id"));

        // After a configuration change the fragment manager restores the existing fragment, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null)
            replaceFragmentWithTag(new OtpFragment(), "FirstPage");
    }
}
