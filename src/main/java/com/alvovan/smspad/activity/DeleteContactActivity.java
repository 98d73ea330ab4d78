/*
 * Screen for choosing contacts to delete, driven by the search callbacks of SearchBaseActivity. A
 * list fragment is added on first creation; opening search puts a DeleteContactFragment under its
 * class simple name as tag, query changes filter it, and closing search or pressing back removes
 * it. The toolbar title follows the selected set held in an activity-scoped
 * DeleteContactViewModel.
 */
package com.alvovan.smspad.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.alvovan.smspad.fragment.DeleteContactFragment;
import com.alvovan.smspad.fragment.DeleteContactListFragment;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.DeleteContactViewModel;
import com.sunsoft.redsms.R;

import java.util.Set;

public class DeleteContactActivity extends SearchBaseActivity {


    /**
     * The search fragment that receives query changes; null before search first opens.
     */
    private DeleteContactFragment contactFragment;


    /**
     * Removes the fragment tagged with DeleteContactFragment's simple name, if one is present.
     * Returns true only when such a fragment was found; onBackPressed uses this to decide whether
     * to leave the screen.
     */
    private boolean popSelectionFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DeleteContactFragment.class
                .getSimpleName());
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            // Also pops the top back stack entry; that pop happens asynchronously.
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onSearchOpened() {
        // Each opening makes a new fragment, so filtering starts fresh rather than resuming the
        // last query.
        contactFragment = new DeleteContactFragment();
        replaceFragmentWithTag(contactFragment, DeleteContactFragment.class.getSimpleName());
    }

    @Override
    public void onSearchQueryChanged(String query) {
        Log.i("query", "" + query);
        // contactFragment is set in onSearchOpened, or found again after recreation; none is
        // there when search was closed before the screen was recreated.
        if (contactFragment != null) {
            contactFragment.filterContacts(query);
        }

    }

    @Override
    public void onSearchClosed() {
        popSelectionFragment();
    }

    @Override
    public void onBackPressed() {
        // When a search fragment was removed, back only closes search and hides the bar; otherwise
        // the screen is left as usual.
        if (!popSelectionFragment()) {
            super.onBackPressed();
        } else {
            hideSearchBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragments itself, so only the search
        // fragment reference is looked up again.
        if(savedInstanceState == null){
            replaceFragmentWithTag(new DeleteContactListFragment(), "ContactList");
        } else {
            contactFragment = (DeleteContactFragment) getSupportFragmentManager().findFragmentByTag(DeleteContactFragment.class.getSimpleName());
        }

        DeleteContactViewModel viewModel = ViewModelProviders.of(this).get
                (DeleteContactViewModel.class);

        viewModel.getSelectedContacts().observe(this, new Observer<Set<Contact>>() {
            @Override
            public void onChanged(@Nullable Set<Contact> selectedContacts) {
                // An empty set shows the delete_contact title; three selected contacts show
                // "Selected:3".
                getSupportActionBar().setTitle(selectedContacts.isEmpty() ?
                        DeleteContactActivity.this.getString(R.string.delete_contact)
                        : "Selected:" + selectedContacts.size());
            }
        });
    }
}
