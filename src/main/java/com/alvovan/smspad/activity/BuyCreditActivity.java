/*
 * Shows the credit purchase screen: a toolbar titled with the buy-credit string and an up arrow,
 * above a CreditListFragment in the container.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.alvovan.smspad.fragment.CreditListFragment;
import com.sunsoft.redsms.R;

public class BuyCreditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_with_toolbar);
        Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
        mainToolbar.setTitle(R.string.buy_credit);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing CreditListFragment.
        if (savedInstanceState == null)
        {
            replaceFragmentWithTag(new CreditListFragment(), CreditListFragment.class.getSimpleName());
        }
    }

}
