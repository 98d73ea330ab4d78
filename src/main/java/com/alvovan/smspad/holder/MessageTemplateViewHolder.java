/*
 * Shows one message template with an icon picked by its type, the raw type string, and the message
 * text. The select, copy and share buttons are public and are not wired here, so their clicks are
 * handled outside the holder.
 */
package com.alvovan.smspad.holder;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.MessageTemplate;
import com.sunsoft.redsms.R;

public class MessageTemplateViewHolder extends RecyclerView.ViewHolder {
    private ImageView templateIcon;
    private TextView typeText;
    private TextView messageText;
    public final AppCompatImageButton shareButton;
    public final AppCompatImageButton copyButton;
    public AppCompatButton selectButton;

    public MessageTemplateViewHolder(View itemView) {
        super(itemView);

        templateIcon = (ImageView) itemView.findViewById(R.id.imageView15);
        typeText = (TextView) itemView.findViewById(R.id.textView73);
        messageText = (TextView) itemView.findViewById(R.id.textView74);
        selectButton = (AppCompatButton) itemView.findViewById(R.id.selectButton);
        copyButton = (AppCompatImageButton) itemView.findViewById(R.id.birthdayCopy);
        shareButton = (AppCompatImageButton) itemView.findViewById(R.id.birthdayShare);
    }

    /**
     * The message type must not be null, because equals is called on it. Only the exact,
     * case-sensitive "birth_day" gets the cake icon. Every other type, for example "anniversary",
     * gets the ring.
     */
    public void bind(MessageTemplate messageTemplate) {
        if (messageTemplate.getMessageType().equals("birth_day")) {
            templateIcon.setImageResource(R.drawable.ic_birthday_cake);
        } else {
            templateIcon.setImageResource(R.drawable.ic_anniversary_ring);
        }

        // The raw type string is shown unchanged, so "birth_day" appears with its underscore.
        typeText.setText(messageTemplate.getMessageType());
        messageText.setText(messageTemplate.getMessage());
    }
}
