/*
 * Lists contacts for multiple selection, with a leading "Select all" row, and offers a floating
 * button that starts either a message send or a group action. Selection state lives in a
 * ContactActViewModel scoped to the activity, and the adapter is given that view model. The button
 * is shown only if setSendMessageListener was called before onViewCreated, and both its icon and
 * its click path follow the view model's action-to-perform value. loadContacts runs the search
 * synchronously and rebuilds the item list on every call.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.adapter.SelectableContactAdapter;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectionFragment extends BaseFragment {


    private SelectableContactAdapter adapter;
    /**
     * Raw list: index 0 holds the String "Select all" and the rest are Contact objects, so code
     * reading it must not assume every item is a Contact.
     */
    private List items = new ArrayList<Contact>();
    private AppDatabase database;
    /**
     * Must be set before the view is created, or the send button is never shown or wired.
     */
    private SendMessageListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycleview_with_fast_scroll, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        database = AppDatabase.getInstance(getActivity().getApplicationContext());

        view.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);

        FastScroller fastScroller = (FastScroller) view.findViewById(R.id.fastscroll);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fastScroller.setRecyclerView(recyclerView);

        // Activity scope lets this view model outlive the fragment and share its state with other
        // fragments of the same activity.
        final ContactActViewModel viewModel = ViewModelProviders.of(getActivity()).get(ContactActViewModel.class);
        viewModel.setSelectionStarted(true);

        adapter = new SelectableContactAdapter(items, viewModel, getContext());
        adapter.setSelectionMode(true);

        recyclerView.setAdapter(adapter);

        if (listener != null) {
            final FloatingActionButton sendMessageFab = (FloatingActionButton) view.findViewById(R.id.sendMessageFab);
            sendMessageFab.setVisibility(View.VISIBLE);
            sendMessageFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checked again at click time, because setSendMessageListener may have been
                    // called with null since.
                    if (listener != null) {
                        String actionType = viewModel.getActionToPerform().getValue();
                        // A null action and the send_message string both mean send. Any other
                        // string goes to onGroupAction.
                        if (actionType == null || actionType.equals(getString(R.string.send_message))) {
                            listener.onSendMessage();
                        } else {
                            listener.onGroupAction();
                        }
                    }
                }
            });

            // Uses the same null-or-send rule as the click handler, so the icon matches what a
            // click will do.
            viewModel.getActionToPerform().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String type) {

                    if (type == null || type.equals(getString(R.string.send_message))) {
                        sendMessageFab.setImageResource(R.drawable.ic_send_line_icon);
                    } else {
                        sendMessageFab.setImageResource(R.drawable.ic_group);
                    }
                }
            });
        }

        loadContacts("");
    }

    public void setSendMessageListener(SendMessageListener listener) {
        this.listener = listener;
    }


    /**
     * Uses the same %query% pattern, but it reads once on the calling thread and does not refresh
     * when the database changes. It does nothing until onViewCreated has set the adapter, and a
     * null result leaves the list as it was.
     */
    public void loadContacts(String query) {

        if (adapter != null) {

            List<Contact> data = database.getContactDao().searchContacts("%" + query + "%");

            if (data != null) {
                // Rebuilt from scratch on each call, so the header row never appears twice.
                items.clear();
                // First row lets the user select every contact at once
                items.add("Select all");
                items.addAll(data);
                // The same list object is handed back, and a full notify then redraws every row.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Implemented by the host: onSendMessage for the send action and onGroupAction for any other
     * action value.
     */
    public interface SendMessageListener {

        void onSendMessage();

        void onGroupAction();
    }
}
