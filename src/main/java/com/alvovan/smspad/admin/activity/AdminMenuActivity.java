/*
 * Admin menu screen that, when created, only inflates the shared container-with-toolbar layout and
 * adds no views or behavior of its own.
 */
package com.alvovan.smspad.admin.activity;

import android.os.Bundle;

import com.alvovan.smspad.activity.BaseActivity;
import com.sunsoft.redsms.R;

public class AdminMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_with_toolbar);

    }
}
