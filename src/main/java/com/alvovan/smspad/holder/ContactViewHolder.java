/*
 * Fills a simple contact row with name, number and a name-based avatar. Every view is public, so
 * code outside the holder can change them directly after bind.
 */
package com.alvovan.smspad.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.util.AvatarHelper;
import com.sunsoft.redsms.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView numberText;
    public ImageView avatarImage;
    public ImageView checkImage;
    public View parentView;

    public ContactViewHolder(View itemView) {
        super(itemView);

        nameText = (TextView) itemView.findViewById(R.id.textView3);
        numberText = (TextView) itemView.findViewById(R.id.textView4);
        avatarImage = (ImageView) itemView.findViewById(R.id.imageView);
        checkImage = (ImageView) itemView.findViewById(R.id.circleWithCheck);
        parentView = itemView.findViewById(R.id.parentView);
    }

    /**
     * A null name is replaced by "Individual" only for the avatar. The check icon is made visible
     * again on each bind, undoing any earlier hiding.
     */
    public void bind(Contact contact) {
        nameText.setText(contact.getName());
        numberText.setText(contact.getContactNumber());
        avatarImage.setImageDrawable(AvatarHelper.createAvatar(avatarImage.getContext(), contact.getName() == null ? "Individual" : contact.getName()));
        checkImage.setVisibility(View.VISIBLE);
    }
}
