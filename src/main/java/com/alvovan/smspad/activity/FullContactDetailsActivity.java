/*
 * Shows the full contact list when the screen first opens, and swaps in a filterable
 * ContactListFragment while search is active. The search callbacks add that fragment, forward each
 * query to its filterContacts, and remove it when search closes. Back also removes it and hides
 * the search bar instead of leaving. The tag taken from ContactSelectionFragment's simple name
 * links the lookup after recreation, the replace in onSearchOpened and the removal in
 * removeContactFragment.
 */
package com.alvovan.smspad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.alvovan.smspad.fragment.ContactListFragment;
import com.alvovan.smspad.fragment.ContactSelectionFragment;
import com.alvovan.smspad.fragment.FullContactDetailsListFragment;
import com.sunsoft.redsms.R;

public class FullContactDetailsActivity extends SearchBaseActivity
{

    /**
     * Holds the search-result fragment so queries can be forwarded to it; it is null until search
     * opens or a restored one is found.
     */
    private ContactListFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On a fresh start the full list is added. After recreation the fragment manager restores
        // the fragments, so only the search fragment is looked up again by its tag, which may find
        // none.
        if(savedInstanceState == null)
        {
            // open fragment here for phone contact
            replaceFragmentWithTag(new FullContactDetailsListFragment(),"ContactList");
        }
        else
            contactFragment = (ContactListFragment) getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_contact_page_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // The delete action opens a separate screen without finishing this one, so Back
            // returns here.
            case R.id.delete_button:
                startActivity(new Intent(FullContactDetailsActivity.this , DeleteContactActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSearchOpened()
    {
        // A new fragment is created on each open, and the field is updated so later queries reach
        // the one now shown.
        contactFragment = new ContactListFragment();
        replaceFragmentWithTag(contactFragment, ContactSelectionFragment.class.getSimpleName());
    }

    @Override
    public void onSearchQueryChanged(String query)
    {
        Log.i("query", query + "");
        // contactFragment is assigned in onSearchOpened, or found again after recreation; none is
        // there when search was closed before the screen was recreated.
        if(contactFragment != null)
            contactFragment.filterContacts(query);
    }

    @Override
    public void onSearchClosed()
    {
        removeContactFragment();
    }

    @Override
    public void onBackPressed()
    {
        // When a search fragment was removed, Back only closes the search bar. When none exists,
        // normal Back handling runs.
        if(!removeContactFragment())
        {
            super.onBackPressed();
        }
        else
        {
            hideSearchBar();
        }
    }

    /**
     * Returns true only when a fragment with the search tag was found and removed. The
     * popBackStack call also pops the last back-stack entry so Back does not land on an empty
     * state.
     */
    private boolean removeContactFragment()
    {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());
            if(fragment != null)
            {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
                fragmentManager.popBackStack();
                return true;
            }
            else
                return false;
    }

}
