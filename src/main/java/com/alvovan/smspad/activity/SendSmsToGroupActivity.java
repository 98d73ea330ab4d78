/*
 * Shows a SendSmsFragment under a toolbar titled for sending SMS, and forwards the send and
 * schedule menu items to it. The fragment takes the launching intent's "bundle" extra as its
 * arguments, which may be null. After recreation the restored fragment is found by its tag instead
 * of being added again.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alvovan.smspad.fragment.SendSmsFragment;
import com.sunsoft.redsms.R;

public class SendSmsToGroupActivity extends BaseActivity {
    /**
     * Both menu handlers use this reference, so it must be set on first creation or recovered by
     * tag.
     */
    private SendSmsFragment groupFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_with_toolbar);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.send_sms);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle= getIntent().getBundleExtra("bundle");
        if(savedInstanceState==null){
            groupFragment=new SendSmsFragment();
            groupFragment.setArguments(bundle);
            // Tagged with the class's simple name so the lookup in the else branch finds the same
            // instance.
            replaceFragmentWithTag(groupFragment,SendSmsFragment.class.getSimpleName());
        }else{
            groupFragment=(SendSmsFragment)getSupportFragmentManager().findFragmentByTag(SendSmsFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ic_send_message_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.sendMessage:
                groupFragment.onSendClicked();
                return true;
            case R.id.scheduleMessage:
                groupFragment.onScheduleClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
