/*
 * Shows the add-contact screen: a toolbar with an up arrow above an AddContactFragment, which is
 * built from the Contact under the intent's "contact" extra when there is one, and plain
 * otherwise.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.alvovan.smspad.fragment.AddContactFragment;
import com.alvovan.smspad.model.Contact;
import com.sunsoft.redsms.R;

public class AddNewContactActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_with_toolbar);
        Toolbar mainToolbar = (Toolbar) findViewById(R.id.toolbar);
        mainToolbar.setTitle(R.string.add_contact);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Contact contact = getIntent().getParcelableExtra("contact");

        AddContactFragment fragment;
        if (contact == null) {
            fragment = new AddContactFragment();
        } else {
            fragment = AddContactFragment.newInstance(contact);
        }
        // The fragment is built on every creation but attached only on a fresh start, because
        // after recreation the fragment manager restores the earlier one and attaching again would
        // add a second copy.
        if (savedInstanceState == null) {
            replaceFragmentWithTag(fragment, AddContactFragment.class.getSimpleName());
        }
    }

}
