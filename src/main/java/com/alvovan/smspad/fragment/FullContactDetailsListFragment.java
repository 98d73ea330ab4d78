/*
 * Displays the user's contacts as a read-only paged list with fast scrolling. onViewCreated builds
 * ContactAdapter and observes the fragment-scoped ContactViewModel, handing each emitted PagedList
 * to submitList. ContactAdapter compares successive lists with DIFF_CALLBACK and binds each loaded
 * contact into a ContactDetailViewHolder using the context it was built with. onResume sets the
 * action bar title and up navigation, which requires the host to be an AppCompatActivity that has
 * a support action bar.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.holder.ContactDetailViewHolder;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.repository.ContactViewModel;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.sunsoft.redsms.R;

/**
 * Shows the user's contacts as a paged list. The fast-scroll bubble shows the first letter of the
 * contact at the scroll position.
 */
public class FullContactDetailsListFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout supplies the fastscroll and recycler_view views that onViewCreated looks up.
        return inflater.inflate(R.layout.full_contact_details_list_fragment, container, false);
    }


    @Override
    public void onResume() {
        // Placed in onResume rather than in onViewCreated, so the title and up arrow are applied
        // again every time this fragment comes back to the foreground.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.my_contact);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        final FastScroller fastScroller = v.findViewById(R.id.fastscroll);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        recyclerView.setLayoutManager(layoutManager);

        // The fragment's context is handed to the adapter, which passes it to every holder.bind
        // call.
        final ContactAdapter adapter = new ContactAdapter(getContext());

        // The ViewModel is scoped to this fragment, not the activity, so the contact source is
        // kept across this fragment's recreation but not shared with sibling fragments.
        ContactViewModel contactViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);

        // Each PagedList emitted while this view is active replaces the adapter's list. The
        // adapter diffs it against the previous one using DIFF_CALLBACK.
        contactViewModel.getPagedContacts().observe(getViewLifecycleOwner(), new Observer<PagedList<Contact>>() {
            @Override
            public void onChanged(@Nullable PagedList<Contact> contacts) {
                adapter.submitList(contacts);
            }
        });

        recyclerView.setAdapter(adapter);
        // The scroller is attached last, once the RecyclerView has its adapter, because its bubble
        // titles come from ContactAdapter's SectionTitleProvider.
        fastScroller.setRecyclerView(recyclerView);
    }


    /**
     * Paged adapter. An item can be null while its page is not loaded yet, so every getItem result
     * is null-checked.
     */
    static class ContactAdapter extends PagedListAdapter<Contact, RecyclerView.ViewHolder> implements SectionTitleProvider {

        public static final DiffUtil.ItemCallback<Contact> DIFF_CALLBACK = new DiffUtil.ItemCallback<Contact>() {

            @Override
            public boolean areItemsTheSame(@NonNull Contact oldItem, @NonNull Contact newItem) {
                // A contact's identity is its number. Two entries with the same number are treated
                // as one row, and a changed number shows up as a removal plus an insertion.
                return oldItem.getContactNumber().equals(newItem.getContactNumber());
            }

            @Override
            public boolean areContentsTheSame(@NonNull Contact oldItem, @NonNull Contact newItem) {
                // A row is rebound only when Contact.equals reports a difference.
                return oldItem.equals(newItem);
            }
        };

        /**
         * Held for the adapter's lifetime and given to each ContactDetailViewHolder when it binds.
         */
        private Context context;

        public ContactAdapter(Context context) {
            super(DIFF_CALLBACK);
            this.context = context;
        }

        /**
         * There is only one row type, so viewType is ignored and every row is inflated from
         * adapter_contact_full_details.
         */
        public ContactDetailViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_full_details, parent, false);
            return new ContactDetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates ContactDetailViewHolder
            // instances.
            bindContact((ContactDetailViewHolder) holder, position);
        }

        public void bindContact(final ContactDetailViewHolder holder, final int position) {
            Contact contact = getItem(position);
            // For a placeholder, nothing is bound; the holder keeps whatever it last showed.
            if (contact != null) {
                holder.bind(context, contact);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to createContactViewHolder, so both creation paths produce the same holder
            // type.
            return createContactViewHolder(parent, viewType);
        }

        @Override
        public String getSectionTitle(int position) {
            // An unloaded position or an empty name gets an empty bubble title instead of a letter.
            if (getItem(position) != null && !getItem(position).getName().isEmpty()) {
                return getItem(position).getName().substring(0, 1);
            }
            return "";
        }
    }
}
