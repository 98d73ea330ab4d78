/*
 * Feeds a paged list of contacts into a RecyclerView. It inflates one card layout per row and
 * draws each row in one of two modes. In normal mode the action view is shown. In selection mode a
 * check image mirrors the set of chosen contacts held in the view model's contact LiveData. A tap
 * in selection mode adds the row's contact to that set or removes it, pushes the set back through
 * the view model and repaints the row at once. The diff callback lets the paging list match rows
 * by contact number, and the section title feeds a fast-scroll bubble.
 */
package com.alvovan.smspad.adapter;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.holder.ContactCardViewHolder;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.sunsoft.redsms.R;

import java.util.Set;

public class ContactAdapter extends PagedListAdapter<Contact, ContactCardViewHolder> implements SectionTitleProvider {
    private ContactActViewModel viewModel;
    private Context context;
    /**
     * Read on each bind, so changing it does not redraw rows already on screen; they keep their
     * look until they are bound again.
     */
    private boolean selectionMode;

    public ContactAdapter(Context context, ContactActViewModel viewModel) {
        super(ContactAdapter.diffCallback);
        this.context = context;
        this.viewModel = viewModel;
    }

    public ContactCardViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        return new ContactCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_full_contact_with_selection, parent, false));
    }

    @Override
    public ContactCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ContactCardViewHolder holder, int pos) {
        bindContactViewHolder(holder, pos);
    }

    /**
     * getItem returns null for a position whose page is not loaded yet when the paged list uses
     * placeholders, and such a row is left as it was last drawn.
     */
    public void bindContactViewHolder(ContactCardViewHolder holder, int pos) {
        Contact contact = getItem(pos);
        if (contact != null) {
            holder.bind(holder.parentView.getContext(), contact);
            if (this.selectionMode) {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.actionView.setVisibility(View.GONE);

                // Membership is decided by Contact's equals and hashCode inside the shared set, so
                // two Contact objects that compare equal show the same check state.
                if (viewModel.getContactLiveData().getValue().contains(contact)) {
                    holder.checkImage.setImageResource(R.drawable.circle_with_check);
                    holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.very_light_gray));
                } else {
                    holder.checkImage.setImageResource(R.drawable.circle_with_orange_border);
                    holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.white));
                }


                holder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The set from the LiveData is changed in place and then set again so
                        // view-model observers see the new selection. The row is repainted here
                        // directly instead of waiting for a rebind.
                        Set<Contact> contacts = viewModel.getContactLiveData().getValue();
                        if (!contacts.contains(contact)) {
                            contacts.add(contact);
                        } else {
                            contacts.remove(contact);
                        }
                        viewModel.setContactLiveData(contacts);
                        if (viewModel.getContactLiveData().getValue().contains(contact)) {
                            holder.checkImage.setImageResource(R.drawable.circle_with_check);
                            holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.very_light_gray));
                        } else {
                            holder.checkImage.setImageResource(R.drawable.circle_with_orange_border);
                            holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.white));
                        }
                    }
                });

            } else {
                holder.checkImage.setVisibility(View.GONE);
                holder.actionView.setVisibility(View.VISIBLE);
                // A recycled row may still carry the selection background and toggle listener.
                holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.white));
                holder.parentView.setOnClickListener(null);
            }
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public String getSectionTitle(int pos) {
        if (getItem(pos) != null) {
            // The first character of the name becomes the bubble text; for example, "Bank" gives
            // "B". A row that is not loaded yet gives an empty title.
            return (getItem(pos).getName().substring(0, 1));
        }
        return  "";
    }

    /**
     * Rows count as the same item when their contact numbers match. A contact whose other fields
     * change keeps its row and is rebound only when equals reports a difference.
     */
    public static final DiffUtil.ItemCallback<Contact> diffCallback = new DiffUtil.ItemCallback<Contact>() {
        @Override
        public boolean areItemsTheSame(@NonNull Contact oldContact, @NonNull Contact newContact) {
            return oldContact.getContactNumber().equals(newContact.getContactNumber());
        }
        @Override
        public boolean areContentsTheSame(@NonNull Contact oldContact, @NonNull Contact newContact) {
            return oldContact.equals(newContact);
        }
    };
}
