/*
 * Lists contacts for picking, with a select-all row, in a RecyclerView that a text filter can
 * narrow. The list holds Contact objects, and any other element is drawn as the select-all row.
 * Every selection change goes through the view model's contact-set LiveData: a tap on a contact
 * toggles that contact, and the select-all box adds or removes every contact currently shown.
 * Filtering keeps the full list in allItems and swaps the shown list in items, so new data must
 * come in through setItems.
 */
package com.alvovan.smspad.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import com.alvovan.smspad.holder.ContactCardViewHolder;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectableContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, SectionTitleProvider {

    private static final int VIEW_TYPE_SELECT_ALL = 1;
    private static final int VIEW_TYPE_CONTACT = 2;
    /**
     * The list currently shown. After filtering it may be a new list, while allItems keeps the
     * full source.
     */
    private List items;
    private List allItems;
    private ContactActViewModel viewModel;
    private Context context;
    private boolean selectionMode;

    public SelectableContactAdapter(List items, ContactActViewModel viewModel, Context context) {
        this.items = items;
        this.allItems = items;
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_SELECT_ALL) {
            final SelectAllViewHolder selectAllHolder = (SelectAllViewHolder)holder;
            // The listener is set on each bind and replaces the one from any earlier bind of the
            // same holder.
            selectAllHolder.selectAllCheckBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only contacts in the shown list are collected, so while a filter is
                            // active, select-all affects just the matching contacts.
                            Set<Contact> allContacts = new HashSet();
                            for (Object object : items) {
                                if (object instanceof Contact) {
                                    allContacts.add((Contact) object);
                                }
                            }
                            Set<Contact> selectedContacts = viewModel.getContactLiveData().getValue();
                            if (selectAllHolder.selectAllCheckBox.isChecked()) {
                                selectedContacts.addAll(allContacts);
                            } else {
                                selectedContacts.removeAll(allContacts);
                            }
                            // The selection-started flag follows whether any contact remains
                            // selected. notifyDataSetChanged then repaints the check state of
                            // every row.
                            viewModel.setSelectionStarted(!selectedContacts.isEmpty());
                            viewModel.setContactLiveData(selectedContacts);
                            notifyDataSetChanged();
                        }
                    }
            );

        } else {
            final Contact contact = (Contact) items.get(position);
            final ContactCardViewHolder contactCardViewHolder = (ContactCardViewHolder)holder;
            contactCardViewHolder.bind(contactCardViewHolder.parentView.getContext(), contact);
            if (selectionMode) {
                contactCardViewHolder.checkImage.setVisibility(View.VISIBLE);
                contactCardViewHolder.actionView.setVisibility(View.GONE);
                if (viewModel.getContactLiveData().getValue().contains(contact)) {
                    contactCardViewHolder.checkImage.setImageResource(R.drawable.circle_with_check);
                    contactCardViewHolder.parentView.setBackgroundColor(ContextCompat.getColor(contactCardViewHolder.parentView.getContext(), R.color.very_light_gray));
                } else {
                    contactCardViewHolder.checkImage.setImageResource(R.drawable.circle_with_orange_border);
                    contactCardViewHolder.parentView.setBackgroundColor(ContextCompat.getColor(contactCardViewHolder.parentView.getContext(), R.color.white));
                }
            } else {
                contactCardViewHolder.checkImage.setVisibility(View.GONE);
                contactCardViewHolder.actionView.setVisibility(View.VISIBLE);
            }
            // Set in both modes, so a tap toggles the contact even outside selection mode, where
            // the check image is hidden.
            contactCardViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Set<Contact> contacts = viewModel.getContactLiveData().getValue();
                    if (!contacts.contains(contact)) {
                        contacts.add(contact);
                    } else {
                        contacts.remove(contact);
                    }
                    viewModel.setContactLiveData(contacts);
                    if (viewModel.getContactLiveData().getValue().contains(contact)) {
                        contactCardViewHolder.checkImage.setImageResource(R.drawable.circle_with_check);
                        contactCardViewHolder.parentView.setBackgroundColor(ContextCompat.getColor(contactCardViewHolder.parentView.getContext(), R.color.very_light_gray));
                    } else {
                        contactCardViewHolder.checkImage.setImageResource(R.drawable.circle_with_orange_border);
                        contactCardViewHolder.parentView.setBackgroundColor(ContextCompat.getColor(contactCardViewHolder.parentView.getContext(), R.color.white));
                    }
                }
            });
        }

    }

    /**
     * Expects the filter already in lower case. A contact stays when its number or name contains
     * the filter; for example, "an" keeps "Bank" and "Canal". Non-contact elements, such as the
     * select-all row, are always kept.
     */
    private List filterContacts(String filter) {
        List list =  new ArrayList();
        for (Object  object : allItems) {
            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                if (contact.getContactNumber().toLowerCase().contains(filter) || contact.getName().toLowerCase().contains(filter)) {
                    list.add(contact);
                }
            } else {
                list.add(object);
            }
        }
        return list;
    }


    /**
     * Both fields point at the new data, so filter text entered earlier is not applied to it until
     * the filter runs again.
     */
    public void setItems(List items) {
        this.items = items;
        this.allItems = items;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a Contact is treated as the select-all row.
        if (items.get(position) instanceof Contact) {
            return VIEW_TYPE_CONTACT;
        }
        return VIEW_TYPE_SELECT_ALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SELECT_ALL) {
            return new SelectAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_all, parent, false));
        } else {
            return new ContactCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_full_contact_with_selection, parent, false));
        }
    }

    public boolean isSelectionMode() {
        return  this.selectionMode;
    }

    @Override
    public String getSectionTitle(int position) {
        return "A";
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List filteredContacts;
                // An empty query returns the full list itself rather than a copy.
                if (charSequence.length() == 0) {
                    filteredContacts = allItems;
                } else {
                    filteredContacts = filterContacts(charSequence.toString().toLowerCase());
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredContacts;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                items = (List) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private static class SelectAllViewHolder extends RecyclerView.ViewHolder {
        public CheckBox selectAllCheckBox;
        public SelectAllViewHolder(View itemView) {
            super(itemView);
            selectAllCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }
}
