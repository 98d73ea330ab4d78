/*
 * Shows every stored contact in a fast-scroll list and narrows it by a search text. The fragment
 * owns one list and hands it to ContactAdapter by reference. filterContacts refills that same list
 * from the database's observable search query and tells the adapter to redraw, so the adapter
 * never holds a copy of its own. onViewCreated has to run first, because it sets the database and
 * adapter that filterContacts uses, and it then loads the full list with an empty query.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.holder.ContactDetailViewHolder;
import com.alvovan.smspad.model.Contact;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment {

    /**
     * Shared with the adapter: it is cleared and refilled in place and never replaced, so the
     * adapter always reads the current rows.
     */
    private List contacts = new ArrayList<Contact>();
    private ContactAdapter adapter;
    private AppDatabase database;

    /**
     * Binds each Contact to a full-details row, reading the list it was given at every bind, so
     * changes show up after a notify call.
     */
    static class ContactAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Contact> contacts;

        public ContactAdapter(Context context, List<Contact> contacts) {
            this.context = context;
            this.contacts = contacts;
        }

        @Override
        public int getItemCount() {

            // A null list counts as empty instead of failing.
            if (contacts == null) return 0;

            return contacts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ContactDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ContactDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_full_details, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindContact((ContactDetailViewHolder) holder, position);
        }

        public void bindContact(ContactDetailViewHolder holder, int position) {
            Contact contact = contacts.get(position);
            // A null entry is not bound, so the recycled holder keeps whatever it showed last.
            if (contact != null) {
                holder.bind(context, contact);
            }
        }
    }

    /**
     * The query is wrapped in % signs, the SQL LIKE wildcard, so "an" matches values that contain
     * "an" anywhere and "" matches everything. Before onViewCreated the adapter is null and the
     * call does nothing.
     */
    public void filterContacts(String query) {

        if (adapter != null) {
            LiveData<List<Contact>> liveData = database.getContactDao().observeSearchContacts("%" + query + "%");
            // The observer is tied to this fragment's lifecycle, so results arrive only while it
            // is started and stop once it is destroyed. Each change to the matching rows runs
            // onChanged again.
            liveData.observe(this, new Observer<List<Contact>>() {
                @Override
                public void onChanged(@Nullable List<Contact> data) {

                    if (data != null) {
                        // The list is cleared and filled rather than assigned, because the adapter
                        // holds this same list object.
                        contacts.clear();
                        contacts.addAll(data);

                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycleview_with_fast_scroll, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        database = AppDatabase.getInstance(getActivity().getApplicationContext());

        // The shared layout's progress bar is hidden at once, since the rows come from the
        // observer.
        view.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);

        FastScroller fastScroller = (FastScroller) view.findViewById(R.id.fastscroll);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fastScroller.setRecyclerView(recyclerView);

        adapter = new ContactAdapter(getContext(), contacts);
        recyclerView.setAdapter(adapter);

        // An empty query loads every contact.
        filterContacts("");
    }
}
