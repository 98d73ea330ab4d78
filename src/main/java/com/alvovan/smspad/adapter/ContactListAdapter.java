/*
 * Turns a list of phone numbers into member rows. Each bind looks the number up in the local
 * contact table to find a name and an avatar, and falls back to the bare number when there is no
 * match. An Integer item becomes a "+N" row that cannot be tapped. Every row hides the check image
 * of the shared layout.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.holder.ContactViewHolder;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.util.AvatarHelper;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * Lists a group's members by phone number, shown with the name of the saved contact when there is
 * one. A trailing Integer item is the count of members not listed and shows as "+N". Tapping a
 * member reports its number.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private AppDatabase database;
    /**
     * Raw list: phone number Strings, optionally followed by one Integer count.
     */
    private List items;
    private ContactClickListener listener;

    /**
     * The int argument is taken but not used.
     */
    public ContactListAdapter(AppDatabase database, List items, int viewType, ContactClickListener listener) {
        this.database = database;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_delete_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Integer) {
            // An item of 7 shows "+7" as the name, with an avatar drawn from "+7" and an empty
            // number line.
            String more = "+" + item;
            holder.nameText.setText(more);
            holder.numberText.setText("");
            holder.avatarImage.setImageDrawable(AvatarHelper.createAvatar(holder.avatarImage.getContext(), more));
            // The listener is cleared because a recycled holder may still carry the tap handler of
            // a number row.
            holder.parentView.setOnClickListener(null);
        } else {
            String number = (String) item;
            // The lookup runs on every bind; when several contacts share the number, the first one
            // returned is shown.
            List<Contact> contacts = database.getContactDao().getContactsByNumber(number);
            // A number with no saved contact is shown as its own name.
            holder.bind(contacts.isEmpty() ? new Contact(number, number) : contacts.get(0));
            holder.parentView.setOnClickListener(view -> listener.onContactClicked(number));
        }
        // The layout also serves rows that can be checked, so the mark is hidden here on every
        // bind.
        holder.checkImage.setVisibility(View.GONE);
    }

    public interface ContactClickListener {
        void onContactClicked(String contactNumber);
    }
}
