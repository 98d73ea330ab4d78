/*
 * Shows a mixed list in a RecyclerView where Contact entries become selectable rows and any other
 * object becomes a select-all row with one checkbox. The selection lives in the Set passed in.
 * Both row types change it, and the SelectionListener hears about each change as a count and a
 * select-all state. Filtering swaps the displayed list, while a second reference keeps the
 * unfiltered one, so select-all and searches work over every contact. Each click path ends either
 * in notifyDataSetChanged or in a direct checkbox update, so the rows match the set.
 */
package com.alvovan.smspad.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.Contact;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContactSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type codes returned by getItemViewType; any item that is not a Contact gets
     * TYPE_SELECT_ALL.
     */
    private static final int TYPE_SELECT_ALL = 1;
    private static final int TYPE_CONTACT = 2;

    /**
     * List currently shown. After a non-empty search it is a separate list of matches; otherwise
     * it is the same reference as allItems.
     */
    private List items;
    /**
     * Unfiltered source that filtering and select-all read from; only the constructor and setItems
     * assign it.
     */
    private List allItems;
    private SelectionListener listener;
    /**
     * Drives both the select-all checkbox state and whether contact rows show their checkboxes at
     * all.
     */
    private boolean selectAll;
    /**
     * Selected contacts, held as the caller's own set rather than a copy, so every add, remove or
     * clear here is visible to the caller.
     */
    private Set<Contact> selected;

    public ContactSelectAdapter(List items, Set<Contact> selected, SelectionListener listener) {
        this.items = items;
        allItems = items;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * Points both the shown list and the unfiltered list at the same new list, which drops any
     * active filter result; it does not call notifyDataSetChanged itself.
     */
    public void setItems(List items) {
        this.items = items;
        allItems = items;
    }

    /**
     * Only stores the flag; rows change on their next bind, since nothing is notified here.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a contact only if its object is a Contact; anything else, including null, is
        // treated as the select-all row.
        Object object = items.get(position);
        if (object instanceof Contact) {
            return TYPE_CONTACT;
        }
        return TYPE_SELECT_ALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SELECT_ALL) {
            return new SelectAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_all, parent, false));
        }
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_SELECT_ALL) {
            final SelectAllViewHolder selectAllHolder = (SelectAllViewHolder) holder;
            selectAllHolder.selectAllCheckBox.setChecked(selectAll);
            // The CheckBox has already flipped its state when this runs, so isChecked gives the
            // new value. Checking adds every Contact from allItems, not just the filtered ones:
            // for allItems [marker, A, B, C] the set gains A, B and C and the listener hears 3.
            // Unchecking clears the whole set.
            selectAllHolder.selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectAllHolder.selectAllCheckBox.isChecked()) {
                        for (Object object : allItems) {
                            if (object instanceof Contact) {
                                selected.add((Contact) object);
                            }
                        }
                    } else {
                        selected.clear();
                    }
                    if (listener != null) {
                        listener.onSelectionCountChanged(selected.size());
                        listener.onSelectAllChanged(selectAllHolder.selectAllCheckBox.isChecked());
                    }
                    // The field is updated only after the listener calls, and the full rebind then
                    // shows or hides every contact checkbox to match.
                    selectAll = selectAllHolder.selectAllCheckBox.isChecked();
                    notifyDataSetChanged();
                }
            });
        } else {
            final Contact contact = (Contact) items.get(position);
            final ContactViewHolder contactHolder = (ContactViewHolder) holder;
            contactHolder.bindContact(contact);
            // Contact checkboxes are shown only while selectAll is on; otherwise they are GONE
            // even for contacts that are in the set.
            if (selectAll) {
                contactHolder.checkBox.setVisibility(View.VISIBLE);
                contactHolder.checkBox.setChecked(selected.contains(contact));
            } else {
                contactHolder.checkBox.setVisibility(View.GONE);
            }
            // Tapping a row toggles its membership whether or not its checkbox is visible.
            contactHolder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selected.contains(contact)) {
                        selected.add(contact);
                        contactHolder.checkBox.setChecked(true);
                    } else {
                        selected.remove(contact);
                        contactHolder.checkBox.setChecked(false);
                        // Removing the last contact turns select-all mode off and rebinds
                        // everything, which hides all contact checkboxes.
                        if (selected.isEmpty()) {
                            selectAll = false;
                            if (listener != null) {
                                listener.onSelectAllChanged(false);
                            }
                            notifyDataSetChanged();
                        }
                    }
                    // The count is reported after every tap, whether it added or removed.
                    if (listener != null) {
                        listener.onSelectionCountChanged(selected.size());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Expects text that is already lower-cased, as performFiltering supplies it. A contact matches
     * when its lower-cased number or name contains the text, so "an" matches the name "Ann". Only
     * Contact objects are kept, so the select-all row is absent from any non-empty search result.
     * Both number and name must be non-null for toLowerCase.
     */
    protected List<Contact> filterContacts(String text) {
        List<Contact> filteredContacts = new ArrayList<>();
        for (Object object : allItems) {
            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                if (contact.getContactNumber().toLowerCase().contains(text) ||
                        contact.getName().toLowerCase().contains(text)) {
                    filteredContacts.add(contact);
                }
            }
        }
        return filteredContacts;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List filteredContacts;
                // An empty query restores allItems itself, select-all row included, rather than a
                // copy.
                if (charSequence.length() == 0) {
                    filteredContacts = allItems;
                } else {
                    String text = charSequence.toString().toLowerCase();
                    filteredContacts = filterContacts(text);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredContacts;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so the shown list is swapped here and not in
                // performFiltering, which runs in the background.
                items = (List) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private static class SelectAllViewHolder extends RecyclerView.ViewHolder {
        public CheckBox selectAllCheckBox;

        public SelectAllViewHolder(View itemView) {
            super(itemView);
            selectAllCheckBox = itemView.findViewById(R.id.checkBox);
        }
    }

    /**
     * bindContact sets the name and number text and forces the container visible for every bound
     * contact.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public ImageView avatarImage;
        public View containerView;
        public CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textView);
            numberText = itemView.findViewById(R.id.textView2);
            checkBox = itemView.findViewById(R.id.checkBox);
            containerView = itemView.findViewById(R.id.view);
            avatarImage = itemView.findViewById(R.id.imageView12);
        }

        public void bindContact(Contact contact) {
            nameText.setText(contact.getName());
            numberText.setText(contact.getContactNumber());
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks the adapter fires after selection changes; every call is skipped when the listener
     * is null.
     */
    public interface SelectionListener {
        void onSelectAllChanged(boolean selected);

        void onSelectionCountChanged(int count);
    }
}
