/*
 * Shows a list of phone numbers as chips, in list order, and labels each chip when its row is
 * bound. The label comes from looking the number up in the local contact table. The list and the
 * database are stored by reference, so a caller that changes the list must notify the adapter
 * itself.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.pchmn.materialchips.ChipView;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * One chip per group member: the saved contact's name, or the number when it is not saved.
 */
public class SelectedContactAdapter extends RecyclerView.Adapter<SelectedContactAdapter.ChipViewHolder> {

    private AppDatabase database;
    /**
     * Positions index straight into this list, so its order is the chip order and its size is the
     * item count.
     */
    private List<String> contactNumbers;

    public SelectedContactAdapter(AppDatabase database, List<String> contactNumbers) {
        this.database = database;
        this.contactNumbers = contactNumbers;
    }

    @Override
    public int getItemCount() {
        return contactNumbers.size();
    }

    @NonNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChipViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_selected_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChipViewHolder holder, int position) {
        String number = contactNumbers.get(position);
        // The lookup runs on every bind, including rebinds after scrolling. Only the first
        // returned contact is used, so when several rows share a number the earlier one wins. A
        // number with no row, or whose first row has a null name, is shown as the number itself.
        List<Contact> contacts = database.getContactDao().getContactsByNumber(number);
        holder.chipView.setLabel(contacts.isEmpty() || contacts.get(0).getName() == null ? number : contacts.get(0).getName());
    }

    static class ChipViewHolder extends RecyclerView.ViewHolder {
        private ChipView chipView;

        ChipViewHolder(View itemView) {
            super(itemView);
            chipView = itemView.findViewById(R.id.chip);
        }
    }
}
