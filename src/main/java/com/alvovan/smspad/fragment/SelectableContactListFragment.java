/*
 * Shows paged contacts whose rows can switch into a selection mode. The activity-scoped
 * ContactActViewModel holds the selected set and a selection-started flag, and it is shared with
 * the other fragments of the same activity. A long press raises the flag, and an observer of the
 * flag pushes it into ContactAdapter and redraws every row. The paged data comes from the
 * fragment-scoped ContactViewModel through submitList. A missing network only adds a snackbar once
 * setup is done.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.alvovan.smspad.util.RecyclerItemClickListener;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.sunsoft.redsms.R;

import java.util.HashSet;

/**
 * Paged contact list with selection. Selection state lives in the activity-scoped
 * ContactActViewModel, while the paged data lives in a ViewModel scoped to this fragment.
 */
public class SelectableContactListFragment extends BaseFragment {

    /**
     * Set to INVISIBLE during setup and not touched again in this class.
     */
    private ProgressBar progressBar;
    /**
     * Used only as the anchor view for the offline snackbar.
     */
    private View recyclerParent;
    /**
     * Kept in a field so that the long-press listener and the selection observer, created later,
     * reach the same adapter.
     */
    private ContactAdapter adapter;
    private ContactActViewModel viewModel;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.abstract_contact_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // INVISIBLE rather than GONE, so the bar still takes up its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);

        recyclerParent = view.findViewById(R.id.parentRecycleView);

        View selectAllView = view.findViewById(R.id.selectAllView);
        // The select-all row is hidden, so its click listener below acts only if the row is made
        // visible again.
        selectAllView.setVisibility(View.GONE);
        final AppDatabase database = AppDatabase.getInstance(getActivity().getApplicationContext());

        FastScroller fastScroller = (FastScroller) view.findViewById(R.id.fastscroll);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Scoped to the activity so that other fragments of the same activity share the selected
        // set and the selection flag.
        viewModel = ViewModelProviders.of(getActivity()).get(ContactActViewModel.class);
        // The adapter is given the shared view model, so it can read the same selection that this
        // fragment changes.
        adapter = new ContactAdapter(getContext(), viewModel);
        // Scoped to this fragment, so the paged list survives configuration changes but is not
        // shared.
        ContactViewModel contactViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        // Observed with the fragment as owner, so the observer lasts until the fragment is
        // destroyed rather than its view.
        contactViewModel.getPagedContacts().observe(this, new Observer<android.arch.paging.PagedList<Contact>>() {
            @Override
            public void onChanged(@Nullable android.arch.paging.PagedList<Contact> contacts) {
                adapter.submitList(contacts);
            }
        });
        recyclerView.setAdapter(adapter);
        fastScroller.setRecyclerView(recyclerView);

        final CheckBox selectAllCheckbox = (CheckBox) view.findViewById(R.id.selectAllCheckbox);

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checkbox is read before it is flipped: checked means clear the selection,
                // unchecked means select every contact in the local database.
                if (selectAllCheckbox.isChecked()) {
                    // Example: with the box checked, a click stores an empty set, unchecks the box
                    // and then turns selection mode off.
                    viewModel.setContactLiveData(new HashSet<>());
                } else {
                    // Loads every stored contact, not just the pages loaded so far, and calls the
                    // DAO directly from the click handler.
                    viewModel.setContactLiveData(new HashSet<>(database.getContactDao().getAllContacts()));
                }
                selectAllCheckbox.setChecked(!selectAllCheckbox.isChecked());

                // Selection mode follows the new checkbox state, so unchecking select-all also
                // leaves selection mode.
                viewModel.setSelectionStarted(selectAllCheckbox.isChecked());
            }
        });

        // Taps and long presses reach this listener together with the pressed row's position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press only turns selection mode on; nothing in this listener turns it
                // off, and plain taps do nothing.
                if (!adapter.isSelectionMode()) {
                    viewModel.setSelectionStarted(true);
                }
            }
        }));


        // Every change of the flag redraws all items through notifyDataSetChanged.
        viewModel.getSelectionStarted().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean selectionStarted) {

                Log.d("AbstactContact", "onChanged: " + selectionStarted);
                adapter.setSelectionMode(selectionStarted);
                adapter.notifyDataSetChanged();
            }
        });

        // The list still loads from the local source when offline; this only shows a notice.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // The check runs once, at view creation, so losing the connection later shows no
            // notice.
            Snackbar.make(recyclerParent, R.string.no_internt_connection,
                    Snackbar.LENGTH_LONG).show();
        }
    }

}
