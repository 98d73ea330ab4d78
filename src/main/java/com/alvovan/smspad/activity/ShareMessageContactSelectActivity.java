/*
 * Lets a logged-in user pick contacts, from two tabs or from a selection list opened by search,
 * and send a shared text to them. The selection is read from the contact set in
 * ContactActViewModel, which is scoped to this activity and reset to empty in onCreate.
 * sendSelectedContacts runs from the floating button or the search fragment's send callback. It
 * saves the selection as a Group under the user's uid in the "groups" Firebase node, then opens
 * SendSmsActivity with the new key and any EXTRA_TEXT as the message. A user who is not logged in
 * is sent to login and this screen finishes.
 */
package com.alvovan.smspad.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alvovan.smspad.fragment.ContactSelectionFragment;
import com.alvovan.smspad.fragment.CsvUploadFragment;
import com.alvovan.smspad.fragment.SyncContactFragment;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.alvovan.smspad.util.SessionManager;
import com.alvovan.smspad.util.TabPagerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ShareMessageContactSelectActivity extends SearchBaseActivity {
    private ViewPager viewPager;
    private FirebaseAuth auth;
    private ContactActViewModel contactViewModel;
    private ContactSelectionFragment contactFragment;
    private FirebaseDatabase database;


    /**
     * The Firebase singletons are fetched in the constructor, before onCreate runs. The current
     * user is read only when contacts are sent.
     */
    public ShareMessageContactSelectActivity() {
        auth= FirebaseAuth.getInstance();
        database=FirebaseDatabase.getInstance();
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Fragment syncContactFragment = new SyncContactFragment();
        Fragment csvContactFragment = new CsvUploadFragment();
        // The titles passed here label the tabs once setupWithViewPager links the TabLayout to
        // this pager.
        adapter.addFragment(syncContactFragment, "My contact");
        adapter.addFragment(csvContactFragment, "Imported contact");
        viewPager.setAdapter(adapter);
    }
    @Override
    public void onSearchOpened() {
        // A new selection fragment is created each time search opens. Its group action is empty,
        // so only send has an effect.
        contactFragment=new ContactSelectionFragment();
        contactFragment.setSendMessageListener(new ContactSelectionFragment.SendMessageListener() {
            @Override
            public void onSendMessage() {
                sendSelectedContacts();
            }
            @Override
            public void onGroupAction() {
            }
        });
        // The class-name tag is how onSearchClosed and onCreate find this fragment again.
        replaceFragmentWithTag(contactFragment,ContactSelectionFragment.class.getSimpleName());
    }

    @Override
    public void onSearchQueryChanged(String query) {
        Log.i("query",""+ query);
        // contactFragment is created in onSearchOpened, or found again after recreation; none is
        // there when search was closed before the screen was recreated.
        if(contactFragment!=null)
            contactFragment.loadContacts(query);
    }

    @Override
    public void onSearchClosed() {
        // Does nothing when no selection fragment is attached. Otherwise it removes the fragment
        // and pops the back stack once.
        Fragment fragment=getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());
        if(fragment!=null){
            FragmentManager fm= getSupportFragmentManager();
            FragmentTransaction ft=fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            fm.popBackStack();
        }
    }

    public void sendSelectedContacts(){
        // An empty selection only shows a toast, so nothing is written to Firebase.
        if(!contactViewModel.getContactLiveData().getValue().isEmpty()){
            Map<String,Boolean> contactsMap=new HashMap<>();
            for(Contact contact: contactViewModel.getContactLiveData().getValue()){
                // Contact numbers become map keys with the value true, so repeated numbers
                // collapse into one entry.
                contactsMap.put(contact.getContactNumber(),true);
            }
            Group group=new Group();
            group.setActualGroup(false);
            group.setContactsKey(contactsMap);
            DatabaseReference reference=database.getReference("groups");
            // push() creates the child key on the device, so the key can be read at once. setValue
            // is not awaited before SendSmsActivity starts.
            reference=reference.child(auth.getCurrentUser().getUid()).push();
            String key =reference.getKey();
            reference.setValue(group);
            Bundle bundle=new Bundle();
            bundle.putString("group_key",key);
            Intent intent=new Intent(this, SendSmsActivity.class);
            // Text given to this activity as EXTRA_TEXT is passed on as the message when present.
            String msg= getIntent().getStringExtra(Intent.EXTRA_TEXT);
            if(msg!=null){
                bundle.putString("message",msg);
            }
            intent.putExtra("bundle",bundle);
            startActivity(intent);
            // Selection mode is switched off once the send screen has been launched.
            contactViewModel.setSelectionStarted(false);
        }else {
            Toast.makeText(this,"Please select contact",Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, this branch opens login and finishes, and none of the setup below runs.
        if(!SessionManager.isLoggedIn(getApplicationContext())){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else{
            // On recreation the new adapter finds the restored tab fragments by their tags, and an
            // open search is found again.
            contactFragment=(ContactSelectionFragment)getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());
            TabLayout tabLayout;
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            contactViewModel= ViewModelProviders.of(this).get(ContactActViewModel.class);
            // The selection is reset to an empty set on every creation, recreation included.
            contactViewModel.setContactLiveData(new HashSet<>());
            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setImageResource(R.drawable.ic_send_arrow);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendSelectedContacts();
                }
            });
            // Selection mode is switched on only after the view model and views are set up.
            contactViewModel.setSelectionStarted(true);
        }
    }

}
