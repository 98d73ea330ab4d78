/*
 * Shows a sectioned list in which String items are section titles with an add action and Contact
 * items are name rows with a message icon. Taps on either kind are forwarded to the
 * WishesListener. The listener must be non-null, since it is called without a check. The list is
 * kept as given and only read.
 */
package com.alvovan.smspad.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.Contact;
import com.sunsoft.redsms.R;

import java.util.List;

public class WishesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CONTACT = 1;
    private static final int TYPE_TITLE = 2;

    /**
     * Mixed list: each non-Contact entry is cast to String when bound, so an entry of any other
     * type would throw ClassCastException.
     */
    private List items;
    private WishesListener listener;


    public WishesAdapter(List items, WishesListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A Contact gives a name row; anything else, null included, gives a title row.
        Object object = items.get(position);
        if (object instanceof Contact) {
            return TYPE_CONTACT;
        }
        return TYPE_TITLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTACT) {
            return new ContactNameViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_wishes_name, parent, false));
        }
        return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_wishes_title, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_CONTACT) {
            final Contact contact = (Contact) items.get(position);
            ContactNameViewHolder nameHolder = (ContactNameViewHolder) holder;
            nameHolder.bindContact(contact);
            nameHolder.messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the contact captured at bind time, so a recycled holder reports the
                    // contact it currently shows.
                    listener.onContactClicked(contact);
                }
            });
        } else {
            String title = (String) items.get(position);
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.bindTitle(title);
            // The label is built in code, so a title "X" shows "Add X".
            titleHolder.addText.setText("Add " + title);
            titleHolder.addBirthDayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No title is passed, so the listener cannot tell which title row's add view
                    // was tapped.
                    listener.onAddTitleClicked();
                }
            });
        }
    }

    class ContactNameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView messageImage;

        public ContactNameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameTextView);
            messageImage = itemView.findViewById(R.id.messageImageView);
        }

        public void bindContact(Contact contact) {
            nameText.setText(contact.getName());
        }
    }

    /**
     * Holds the section header views; only addBirthDayView and addText are reached from the
     * adapter, and bindTitle fills the rest.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView eventTypeText;
        View addBirthDayView;
        private TextView addText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            eventTypeText = itemView.findViewById(R.id.eventType);
            addBirthDayView = itemView.findViewById(R.id.addBirthDay);
            addText = itemView.findViewById(R.id.addText);
        }

        /**
         * Picks the cake icon only when the title exactly equals the birthday string resource;
         * every other title, including one that differs only in case, gets the ring icon.
         */
        public void bindTitle(String title) {
            eventTypeText.setText(title);
            imageView.setImageResource(title.equals(
                    imageView.getContext().getString(R.string.birthday)) ? R.drawable.ic_birthday_cake : R.drawable.ic_anniversary_ring);
        }
    }

    /**
     * Callbacks for the two tappable parts of the list: a contact's message icon and a section's
     * add view.
     */
    public interface WishesListener {
        void onContactClicked(Contact contact);

        void onAddTitleClicked();
    }
}
