/*
 * Hosts a ComposeMessageFragment under a toolbar titled for sending SMS, and forwards the send and
 * schedule menu items to it. The launching intent's "bundle" extra, when present, becomes the
 * fragment's arguments. Back asks for confirmation whenever the fragment reports unsaved changes.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alvovan.smspad.fragment.ComposeMessageFragment;
import com.sunsoft.redsms.R;

public class SendSmsActivity extends BaseActivity {

    /**
     * Kept so the menu and back handlers can reach the fragment. After recreation it is looked up
     * by its class-name tag.
     */
    private ComposeMessageFragment composeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_with_toolbar);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.send_sms);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       Bundle bundle= getIntent().getBundleExtra("bundle");
        // On recreation the fragment manager restores the existing fragment, so no second one is
        // added and the field is looked up by its tag.
        if(savedInstanceState==null){
            composeFragment =new ComposeMessageFragment();
            // Arguments are attached only when the intent carried a bundle.
            if(bundle!=null){
                composeFragment.setArguments(bundle);
            }
            replaceFragmentWithTag(composeFragment,ComposeMessageFragment.class.getSimpleName());
        }else{
            composeFragment=(ComposeMessageFragment)getSupportFragmentManager().findFragmentByTag(ComposeMessageFragment.class.getSimpleName());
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
                // The fragment does the work, and returning true marks the item as handled.
                composeFragment.onSendClicked();
                return true;
            case R.id.scheduleMessage:
                composeFragment.onScheduleClicked();
                return  true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // "Yes" calls finish directly instead of super.onBackPressed. "No" and cancelling leave
        // the message in place.
        if(composeFragment!=null && composeFragment.hasUnsavedChanges()){
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to discard the message?")
                    .setPositiveButton("Yes",(dialog, which) -> {
                        finish();
                    })
                    .setNegativeButton("No",(dialog, which) -> {

                    })
                    .setCancelable(true)
                    .setIcon(R.mipmap.ic_launcher)
                    .show();
        }else{
            super.onBackPressed();
        }
    }
}
