/*
 * Fills a conversation history row with a title, the last message and a formatted timestamp. The
 * title can come from three separate bind methods: the group name, the first contact's name, or a
 * space-joined list of contact numbers. Each of them overwrites the same title view, so the
 * caller's order decides which one stays, and the last non-empty call wins.
 */
package com.alvovan.smspad.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.SMSHistory;
import com.alvovan.smspad.util.DateFormatter;
import com.sunsoft.redsms.R;

import java.util.List;
import java.util.Map;

public class SmsHistoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarImage;
    private TextView groupNameText;
    private TextView lastMessageText;
    private TextView timestampText;

    public SmsHistoryViewHolder(View itemView) {
        super(itemView);

        groupNameText = (TextView) itemView.findViewById(R.id.textView3);
        lastMessageText = (TextView) itemView.findViewById(R.id.textView4);
        timestampText = (TextView) itemView.findViewById(R.id.textView5);
        avatarImage = (ImageView) itemView.findViewById(R.id.imageView);
    }

    /**
     * A null group name shows "Individual". The timestamp is passed straight to DateFormatter.
     */
    public void bindHistory(SMSHistory smsHistory) {
        groupNameText.setText(smsHistory.getGroupName() == null ? "Individual" : smsHistory.getGroupName());
        lastMessageText.setText(smsHistory.getLastMessage());
        timestampText.setText(DateFormatter.format(smsHistory.getTimestump()));
    }

    /**
     * Only the first contact's name is shown. A null or empty list returns early and leaves the
     * title as it was, which may be text from an earlier bind.
     */
    public void bindContacts(List<Contact> contactList) {
        if (contactList == null || contactList.isEmpty()) {
            return;
        }

        groupNameText.setText(contactList.get(0).getName());
    }

    /**
     * The numbers follow the map's iteration order, and each one is followed by a space. For
     * example, keys "111" and "222" give "111 222 ", with a trailing space. The Boolean values are
     * ignored, so false entries still appear. A null or empty map leaves the title unchanged.
     */
    public void bindContactKeys(Map<String, Boolean> contactKeys) {
        if (contactKeys == null || contactKeys.isEmpty()) {
            return;
        }

        String allNumbers = "";

        for (Map.Entry<String, Boolean> entry : contactKeys.entrySet()) {
            allNumbers = allNumbers + entry.getKey() + " ";
        }

        groupNameText.setText(allNumbers);
    }
}
