/*
 * Shows a paged, fast-scrollable list of contacts filtered by the subclass's select mode, plus a
 * select-all toggle and a check for network access. A fragment-scoped ContactViewModel supplies
 * the paged list and the contact count. An activity-scoped ContactActViewModel holds the selected
 * contacts and a selection-started flag that shows or hides the select-all row and switches the
 * adapter's mode. Subclasses decide which rows are listed through isSelectMode and draw their own
 * empty and filled states.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.alvovan.smspad.adapter.ContactAdapter;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.alvovan.smspad.repository.ContactViewModel;
import com.alvovan.smspad.util.NetworkUtil;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.sunsoft.redsms.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A fragment representing a selectable list of contacts.
 */
public abstract  class AbstractContactFragment extends BaseFragment {

    /**
     * Scoped to the activity, so the selected contact set it holds is shared with the host
     * activity; the adapter also receives it so rows can read and change the selection.
     */
    private ContactActViewModel contactViewModel;
    private ProgressBar progressBar;
    private View parentRecyclerView;
    private ContactAdapter contactAdapter;

    /**
     * Called when the count observer gets null or zero; showContacts is called for any other
     * count.
     */
    protected abstract void showEmptyState();
    protected abstract void showContacts();
    /**
     * Read once in onViewCreated; that single value picks the csv flag that the paged list, the
     * count and the select-all query all filter on, so the three stay consistent.
     */
    public abstract boolean isSelectMode();

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
                             @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.abstract_contact_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        parentRecyclerView = view.findViewById(R.id.parentRecycleView);
        final AppDatabase database = AppDatabase.getInstance(getActivity().getApplicationContext());

        final FastScroller fastScroller = view.findViewById(R.id.fastscroll);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        contactViewModel = ViewModelProviders.of(getActivity()).get(ContactActViewModel.class);
        contactAdapter =new ContactAdapter(getContext(),contactViewModel);
        final Boolean selectMode = isSelectMode();

        // Scoped to this fragment, unlike contactViewModel, so the list and count it supplies are
        // not shared through the activity.
        ContactViewModel contactListViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        LiveData<android.arch.paging.PagedList<Contact>> contactLiveData = contactListViewModel.getPagedCsvContacts(selectMode);
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view does not stack a second observer.
        contactLiveData.observe(getViewLifecycleOwner(), new Observer<android.arch.paging.PagedList<Contact>>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable android.arch.paging.PagedList<Contact> contacts) {
                contactAdapter.submitList(contacts);
            }
        });
        recyclerView.setAdapter(contactAdapter);
        fastScroller.setRecyclerView(recyclerView);

        final CheckBox selectAllCheckbox =view.findViewById(R.id.selectAllCheckbox);
        final View selectAllView = view.findViewById(R.id.selectAllView);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is read before it is toggled below: checked means all are selected,
                // so this click clears the selection; otherwise every contact matching selectMode
                // is fetched from the DAO and becomes the selection.
                if(selectAllCheckbox.isChecked()){
                    contactViewModel.setContactLiveData(new HashSet<Contact>());
                }else{
                    Set<Contact> contacts =new HashSet<>(database.getContactDao().getContactsByCsvFlag(selectMode));
                    contactViewModel.setContactLiveData(contacts);
                }
                selectAllCheckbox.setChecked(!selectAllCheckbox.isChecked());
            }
        });
        contactViewModel.getSelectionStarted().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable Boolean selectionStarted) {
                Log.d("AbstactContact", "onChanged: " + selectionStarted);
                // notifyDataSetChanged is needed because every bound row has to redraw in the new
                // selection mode, not just changed items.
                selectAllView.setVisibility(selectionStarted ? View.VISIBLE : View.GONE);
                contactAdapter.setSelectionMode(selectionStarted);
                contactAdapter.notifyDataSetChanged();
            }
        });
        LiveData<Integer> contactCount  =contactListViewModel.getCsvContactCount(selectMode);
        contactCount.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@android.support.annotation.Nullable Integer count) {
                // A null count is treated the same as zero.
                if(count==null||count==0){
                    showEmptyState();
                }else{
                    showContacts();
                }
            }
        });
        // Only a warning; the list, observers and select-all are already set up above regardless.
        if(!NetworkUtil.isNetworkAvailable(getContext())){
            Snackbar.make(parentRecyclerView, R.string.no_internt_connection,Snackbar.LENGTH_LONG).show();
        }
    }

}
