/*
 * Sets up the login screen: a plain container layout with a layered background on the window. On
 * the first create it places LoginFragment in the container through BaseActivity, and
 * LoginFragment does the actual login.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.alvovan.smspad.fragment.LoginFragment;
import com.sunsoft.redsms.R;

/**
 * Hosts LoginFragment.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);

        // The background is set on the window rather than on the layout, so it stays behind the
        // whole fragment area.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.login_background_layer_list));

        // After recreation the fragment manager restores LoginFragment itself.
        if (savedInstanceState == null)
            replaceFragmentWithTag(new LoginFragment(), LoginFragment.class.getSimpleName());
    }
}
