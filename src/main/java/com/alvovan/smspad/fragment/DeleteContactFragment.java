/*
 * Lets the user pick contacts and soft-delete them, both in the local database and under the
 * signed-in user's node in Firebase Realtime Database. The adapter reads and toggles the selection
 * through an activity-scoped DeleteContactViewModel and redraws a row's check icon and background
 * right after each tap. The rows come from the fragment's own list, which filterContacts refills
 * in place from an observed search query. Deletion runs only after a confirmation dialog: contacts
 * are flagged locally, then flagged remotely one by one, a toast shows the count and the activity
 * closes.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.holder.ContactRowViewHolder;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.DeleteContactViewModel;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteContactFragment extends BaseFragment {

    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private List contacts = new ArrayList<Contact>();
    private DeleteContactAdapter adapter;
    private AppDatabase database;

    /**
     * Each row shows whether its contact is in the view model's selected set; the adapter keeps no
     * selection of its own.
     */
    static class DeleteContactAdapter extends RecyclerView.Adapter {

        private DeleteContactViewModel viewModel;
        private List<Contact> contacts;

        public DeleteContactAdapter(DeleteContactViewModel viewModel, List<Contact> contacts) {
            this.contacts = contacts;
            this.viewModel = viewModel;
        }

        @Override
        public int getItemCount() {

            if (contacts == null) return 0;

            return contacts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ContactRowViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ContactRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_delete_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindContact((ContactRowViewHolder) holder, position);
        }

        /**
         * The click listener is set again on every bind because holders are recycled. It captures
         * the contact for this position, so a reused holder toggles the right contact.
         */
        public void bindContact(final ContactRowViewHolder holder, int position) {
            final Contact contact = contacts.get(position);
            if (contact != null) {
                holder.bind(contact);
            }

            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewModel.toggleContact(contact);
                    // Redraws only this row at once, without notifying the adapter.
                    bindSelection(holder, contact);
                }
            });

            // Needed on every bind so a recycled row drops the checked look of the contact it
            // showed before.
            bindSelection(holder, contact);
        }

        private void bindSelection(ContactRowViewHolder holder, Contact contact) {
            // The selected set must already hold a value. contains relies on Contact's equals to
            // decide whether a reloaded contact still counts as selected.
            if (viewModel.getSelectedContacts().getValue().contains(contact)) {
                holder.checkImage.setImageResource(R.drawable.circle_with_check);
                holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.very_light_gray));
            } else {
                holder.checkImage.setImageResource(R.drawable.circle_with_orange_border);
                holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.white));
            }
        }
    }

    /**
     * Same %query% LIKE search and lifecycle-bound observer as the contact list; it does nothing
     * until onViewCreated has created the adapter.
     */
    public void filterContacts(String query) {

        if (adapter != null) {
            LiveData<List<Contact>> liveData = database.getContactDao().observeSearchContacts("%" + query + "%");
            liveData.observe(this, new Observer<List<Contact>>() {
                @Override
                public void onChanged(@Nullable List<Contact> data) {

                    if (data != null) {
                        // The in-place refill keeps the adapter's reference valid. Contacts
                        // already in the view model's set stay selected even when the filter hides
                        // them.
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

        // Activity scope keeps the selected set across recreations of this fragment and shares it
        // within the activity.
        final DeleteContactViewModel viewModel = ViewModelProviders.of(getActivity()).get(DeleteContactViewModel.class);

        database = AppDatabase.getInstance(getActivity().getApplicationContext());

        view.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);

        FastScroller fastScroller = (FastScroller) view.findViewById(R.id.fastscroll);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fastScroller.setRecyclerView(recyclerView);

        adapter = new DeleteContactAdapter(viewModel, contacts);
        recyclerView.setAdapter(adapter);

        FloatingActionButton deleteButton = (FloatingActionButton) view.findViewById(R.id.fab);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setImageResource(R.drawable.ic_delete_white);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty set only a hint is shown and no dialog opens.
                if (viewModel.getSelectedContacts().getValue().isEmpty()) {
                    showMessage("Select contact to be deleted");
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Delete contacts")
                            .setMessage("Do you want to delete " + viewModel.getSelectedContacts().getValue().size() + " contacts?")
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both updates and the toast read the same selected set. With
                                    // 3 selected, the toast says "3 contacts deleted successfully"
                                    // and the activity then finishes without waiting for the
                                    // remote writes.
                                    markContactsDeleted(viewModel.getSelectedContacts().getValue());
                                    deleteContactsRemotely(viewModel.getSelectedContacts().getValue());
                                    Toast.makeText(getContext(), viewModel.getSelectedContacts().getValue().size() + " contacts deleted successfully", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog and leaves the selection as it
                                // was.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(R.drawable.ic_delete_sweep)
                            .show();
                }
            }
        });

        filterContacts("");
    }

    /**
     * Soft delete: rows are kept and only flagged, and the flag is set on the same Contact objects
     * held in the selected set. All of them go to the DAO in one updateContacts call.
     */
    private void markContactsDeleted(Set<Contact> contacts) {

        for (Contact contact : contacts) {
            contact.setIsDeleted(true);
        }

        database.getContactDao().updateContacts(contacts);
    }

    /**
     * Each contact gets its own updateChildren call on contacts/<uid>/<contactNumber>, which
     * merges isDeleted=true into that child and leaves its other fields alone. The calls are
     * asynchronous and nothing here waits for them. Two contacts with the same number write to the
     * same child.
     */
    private void deleteContactsRemotely(Set<Contact> contacts) {

        Map<String, Object> deleteMap = new HashMap<>();
        deleteMap.put("isDeleted", true);

        for (Contact contact : contacts) {

            FirebaseDatabase.getInstance().getReference("contacts").child(FirebaseAuth.getInstance().getUid()).child(contact.getContactNumber()).updateChildren(deleteMap);
        }

    }
}
