/*
 * Shows an SmsWiseFragment under a toolbar titled with the birthday-template string, with an up
 * arrow. The fragment is added only on first creation, because a recreated activity gets it back
 * from the fragment manager.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.alvovan.smspad.fragment.SmsWiseFragment;
import com.sunsoft.redsms.R;

public class SmsWiseSelectorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_with_toolbar);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.birthday_template);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if(savedInstanceState==null){
            replaceFragmentWithTag(new SmsWiseFragment(),SmsWiseFragment.class.getSimpleName());
        }
    }
}
