/*
 * Lets the user pick contacts from a paged list and soft-delete them. onViewCreated feeds a
 * PagedListAdapter from the fragment-scoped ContactViewModel, while the chosen contacts live in
 * the activity-scoped DeleteContactViewModel. The rows, the select-all row and the delete button
 * all read and change that one selection set. Confirming the dialog runs deleteLocally, then
 * deleteFromServer, on that set and then finishes the activity. The database field is set in
 * onViewCreated, so the select-all click and the delete path work only after the view exists.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.arch.paging.PagedListAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.holder.ContactRowViewHolder;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.DeleteContactViewModel;
import com.alvovan.smspad.repository.ContactViewModel;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Lists paged contacts for multi-selection. Selected contacts are flagged deleted locally and in
 * Firebase, then the activity finishes.
 */
public class DeleteContactListFragment extends BaseFragment {

    /**
     * Assigned once in onViewCreated. It is read by the select-all listener and by deleteLocally,
     * and both run only after the view is created.
     */
    private AppDatabase database;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the abstract_contact_fragment layout with the selectable list. This screen hides
        // the progress bar and shows the delete button from that layout.
        return inflater.inflate(R.layout.abstract_contact_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the application context, so the database handle does not hold on to the activity.
        // getActivity() is expected to be non-null here because the view has just been created.
        database = AppDatabase.getInstance(getActivity().getApplicationContext());


        final FastScroller fastScroller = view.findViewById(R.id.fastscroll);
        final RecyclerView contactListView = view.findViewById(R.id.recycler_view);

        // The selection model is scoped to the activity, so the selection outlives this view. The
        // contact list model below is scoped to this fragment.
        final DeleteContactViewModel viewModel = ViewModelProviders.of(getActivity()).get(DeleteContactViewModel.class);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // The divider follows the layout manager's orientation, which is vertical for a
        // LinearLayoutManager built with only a context.
        contactListView.addItemDecoration(new DividerItemDecoration(contactListView.getContext(), layoutManager.getOrientation()));
        contactListView.setLayoutManager(layoutManager);

        final DeleteContactAdapter adapter = new DeleteContactAdapter(viewModel);
        ContactViewModel contactViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        // Observed with the view's lifecycle owner, so the observer is removed when the view is
        // destroyed. A recreated view then registers a fresh one rather than a second one.
        contactViewModel.getPagedContacts().observe(getViewLifecycleOwner(), new Observer<PagedList<Contact>>() {

            @Override
            public void onChanged(@Nullable PagedList<Contact> contacts) {
                adapter.submitList(contacts);
            }
        });
        // The adapter is attached before the fast scroller, which takes its bubble titles from the
        // adapter's SectionTitleProvider.
        contactListView.setAdapter(adapter);
        fastScroller.setRecyclerView(contactListView);

        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // The shared layout's progress bar is never shown on this screen.
        progressBar.setVisibility(View.GONE);
        final View selectAllView = view.findViewById(R.id.selectAllView);
        final CheckBox selectAllCheckbox = view.findViewById(R.id.selectAllCheckbox);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click toggles the checkbox first, and its new state decides whether to
                // select everything or clear the selection.
                selectAllCheckbox.setChecked(!selectAllCheckbox.isChecked());
                if (selectAllCheckbox.isChecked()) {
                    // Selects every stored contact, not just the pages loaded so far. Rows test
                    // membership with Contact equality, so these objects must equal the paged
                    // items.
                    viewModel.setSelectedContacts(new HashSet<Contact>(database.getContactDao().getAllContacts()));
                } else {
                    viewModel.setSelectedContacts(new HashSet<Contact>());
                }
                // A select-all or clear changes the styling of every row, so all bound rows are
                // rebound and run bindSelectionState again.
                adapter.notifyDataSetChanged();
            }
        });

        final FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        fab.setImageResource(R.drawable.ic_delete_white);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the selection LiveData always holds a set. An empty set only shows a
                // message and opens no dialog.
                if (viewModel.getSelectedContacts().getValue().isEmpty()) {
                    showMessage("Select contact to be deleted");
                } else {

                    new AlertDialog.Builder(getContext())
                            .setTitle("Delete contacts")
                            .setMessage("Do you want to delete " + viewModel.getSelectedContacts().getValue().size() + " contacts?")
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The local update runs first and the server writes second,
                                    // both on the same set. The toast count is read afterwards
                                    // from that same set, and then the screen closes.
                                    deleteLocally(viewModel.getSelectedContacts().getValue());
                                    deleteFromServer(viewModel.getSelectedContacts().getValue());
                                    Toast.makeText(getContext(), viewModel.getSelectedContacts().getValue().size() + " contacts deleted successfully", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog, and the selection is kept as it
                                // was.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(R.drawable.ic_delete_sweep)
                            .show();
                }
            }
        });
    }

    /**
     * Soft delete: contacts are flagged rather than removed, and the objects in the given set are
     * changed in place before the DAO update.
     */
    private void deleteLocally(Set<Contact> contacts) {
        // Every contact is flagged first, so a single DAO call then writes the whole set.
        Iterator<Contact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            contact.setIsDeleted(true);
        }
        // Runs directly from the dialog's click handler, before the server writes start.
        database.getContactDao().updateContacts(contacts);
    }


    /**
     * One write per contact, at a path keyed by the contact number, setting only isDeleted. The
     * writes are started and not awaited, because the fragment finishes right after.
     */
    private void deleteFromServer(Set<Contact> contacts) {
        // A single map is shared by every write, since each contact gets the same update.
        Map<String, Object> firebaseObject = new HashMap();
        // updateChildren merges only the keys in this map, so the contact's other server fields
        // are left unchanged.
        firebaseObject.put("isDeleted", true);
        Iterator<Contact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            // Each write targets contacts/<signed-in user id>/<contact number>, the same number
            // that the adapter uses as a row's identity.
            FirebaseDatabase.getInstance().getReference("contacts").child(FirebaseAuth.getInstance().getUid()).child(contact.getContactNumber()).updateChildren(firebaseObject);
        }
    }

    /**
     * Reads the selection from the shared view model on every bind and on every click. The rows
     * therefore always reflect the set rather than any state kept in a holder.
     */
    static class DeleteContactAdapter extends PagedListAdapter<Contact, ContactRowViewHolder>
            implements SectionTitleProvider {

        /**
         * The same activity-scoped model that the fragment's select-all and delete handlers use.
         */
        DeleteContactViewModel viewModel;

        public DeleteContactAdapter(DeleteContactViewModel viewModel) {
            // The callback is static, so it already exists when it is passed to the superclass
            // constructor.
            super(contactDiffCallback);
            this.viewModel = viewModel;
        }


        @Override
        public String getSectionTitle(int position) {
            // Example: a contact named "Asha" gives the bubble title "A". A name is expected to be
            // non-null here.
            if (getItem(position) != null && !getItem(position).getName().isEmpty()) {
                // A null item, which is a paging placeholder, or an empty name yields an empty
                // title.
                return getItem(position).getName().substring(0, 1);
            } else {
                return "";
            }
        }


        @Override
        public ContactRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContactRowViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_delete_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(final ContactRowViewHolder holder, int position) {
            // Placeholders arrive as null. Nothing is bound for them, but the listener and the
            // selection styling still run with a null contact.
            final Contact contact = getItem(position);
            if (contact != null) {
                holder.bind(contact);
            }
            // The listener is replaced on every bind because holders are reused. It must capture
            // this position's contact.
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click toggles the captured contact in the shared set and then restyles
                    // only this row, without waiting for a rebind.
                    DeleteContactAdapter.this.viewModel.toggleContact(contact);
                    bindSelectionState(holder, contact);
                }
            });
            bindSelectionState(holder, contact);
        }

        private void bindSelectionState(ContactRowViewHolder holder, Contact contact) {
            // Membership uses the contact's equals/hashCode, so a contact counts as selected only
            // if it equals a member of the set.
            if (viewModel.getSelectedContacts().getValue().contains(contact)) {
                // Selected rows get the checked circle on a very light gray background. All other
                // rows get the orange-bordered circle on white.
                holder.checkImage.setImageResource(R.drawable.circle_with_check);
                holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.very_light_gray));
            } else {
                holder.checkImage.setImageResource(R.drawable.circle_with_orange_border);
                holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.white));
            }
        }

        /**
         * Shared by every adapter instance. It compares successive PagedLists when submitList
         * delivers a new one.
         */
        public static final DiffUtil.ItemCallback<Contact> contactDiffCallback = new DiffUtil.ItemCallback<Contact>() {
            @Override
            public boolean areItemsTheSame(@NonNull Contact oldContact, @NonNull Contact newContact) {
                // Rows are the same item when their contact numbers match, so every contact must
                // have a non-null number.
                return oldContact.getContactNumber().equals(newContact.getContactNumber());
            }

            @Override
            public boolean areContentsTheSame(@NonNull Contact oldContact, @NonNull Contact newContact) {
                // A row is redrawn when any part of the contact that equals compares has changed.
                return oldContact.equals(newContact);
            }
        };
    }
}
