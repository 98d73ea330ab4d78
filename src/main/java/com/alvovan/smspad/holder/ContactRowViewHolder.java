/*
 * Fills a compact contact row with a name, a number and an avatar generated from the name, and
 * forces the check icon visible on every bind. The check icon and the row's parent view are public
 * so code outside the holder can use them.
 */
package com.alvovan.smspad.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.util.AvatarHelper;
import com.sunsoft.redsms.R;

public class ContactRowViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText;
    private TextView numberText;
    private ImageView avatarImage;
    public ImageView checkImage;
    public View parentView;

    public ContactRowViewHolder(View itemView) {
        super(itemView);

        nameText = (TextView) itemView.findViewById(R.id.textView3);
        numberText = (TextView) itemView.findViewById(R.id.textView4);
        avatarImage = (ImageView) itemView.findViewById(R.id.imageView);
        checkImage = (ImageView) itemView.findViewById(R.id.circleWithCheck);
        parentView = itemView.findViewById(R.id.parentView);
    }

    /**
     * A null name gives the avatar the label "Individual". The name text itself is set to null as
     * given.
     */
    public void bind(Contact contact) {
        nameText.setText(contact.getName());
        numberText.setText(contact.getContactNumber());
        avatarImage.setImageDrawable(AvatarHelper.createAvatar(avatarImage.getContext(), contact.getName() == null ? "Individual" : contact.getName()));
        checkImage.setVisibility(View.VISIBLE);
    }
}
