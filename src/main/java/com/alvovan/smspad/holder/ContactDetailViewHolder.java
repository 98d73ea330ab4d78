/*
 * Fills a contact detail row with the name, mobile number, avatar and optional birthday and
 * anniversary dates, and connects the edit, call, WhatsApp and message icons. Edit hands the
 * contact to the editor screen. Call opens the dialer. WhatsApp builds a +91 chat link from a
 * normalized 10-character number. Message writes a fresh single-contact group under the current
 * user's uid in Firebase and opens the SMS screen with that group's key. Unlike the card holder,
 * this one also binds an email field, kept hidden, and never touches the check icon's visibility.
 */
package com.alvovan.smspad.holder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.activity.AddNewContactActivity;
import com.alvovan.smspad.activity.SendSmsActivity;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.util.AvatarHelper;
import com.alvovan.smspad.util.DateFormatter;
import com.alvovan.smspad.util.InputValidator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ContactDetailViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText;
    private TextView mobileText;
    private TextView birthdayText;
    private TextView anniversaryText;
    private TextView emailText;
    private View birthdayLayout;
    private View anniversaryLayout;
    public ImageView messageImage;
    public ImageView editImage;
    public ImageView callImage;
    public ImageView whatsappImage;

    public ImageView avatarImage;
    public ImageView checkImage;

    /**
     * Every view is resolved once here. A layout without one of these ids leaves that field null,
     * and bind then fails when it uses it.
     */
    public ContactDetailViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.textView);
        mobileText = (TextView) itemView.findViewById(R.id.mobileNumber);
        birthdayText = (TextView) itemView.findViewById(R.id.birthDay);
        anniversaryText = (TextView) itemView.findViewById(R.id.anniversaryDate);
        emailText = (TextView) itemView.findViewById(R.id.emilIdTextView);
        editImage = (ImageView) itemView.findViewById(R.id.editImageView);
        messageImage = (ImageView) itemView.findViewById(R.id.messageImageView);
        whatsappImage = (ImageView) itemView.findViewById(R.id.whatsappImageView);
        callImage = (ImageView) itemView.findViewById(R.id.callImageView);
        birthdayLayout = itemView.findViewById(R.id.birthDayView);
        anniversaryLayout = itemView.findViewById(R.id.anniversaryView);
        avatarImage = (ImageView) itemView.findViewById(R.id.imageView);
        checkImage = (ImageView) itemView.findViewById(R.id.circleWithCheck);
    }

    /**
     * The final parameters are captured by the click listeners. Rebinding replaces all four
     * listeners, so stale contacts are never acted on.
     */
    public void bind(final Context context, final Contact contact) {
        nameText.setText(contact.getName());
        mobileText.setText(contact.getContactNumber());
        // The email is written into the view but the view stays GONE on every bind, so the text is
        // never displayed.
        emailText.setVisibility(View.GONE);
        emailText.setText(contact.getEmailId());

        // The fallback label "Individual" stands in for a missing name so avatar generation always
        // gets a string.
        avatarImage.setImageDrawable(AvatarHelper.createAvatar(avatarImage.getContext(), contact.getName() == null ? "Individual" : contact.getName()));

        String formattedDOB = null;
        String formattedAD = null;

        // Null and empty date strings are both skipped. Only a non-empty string reaches the
        // formatter.
        if (contact.getDob() != null && !contact.getDob().isEmpty()) {
            formattedDOB = DateFormatter.format(contact.getDob());
        }

        if (contact.getAnniversaryDate() != null && !contact.getAnniversaryDate().isEmpty()) {
            formattedAD = DateFormatter.format(contact.getAnniversaryDate());
        }

        // Both outcomes set visibility explicitly. For example, a contact with no anniversary
        // hides the row even if the reused holder showed one before.
        if (formattedDOB != null) {
            birthdayLayout.setVisibility(View.VISIBLE);
            birthdayText.setText(formattedDOB);
        } else {
            birthdayLayout.setVisibility(View.GONE);
        }

        if (formattedAD != null) {
            anniversaryLayout.setVisibility(View.VISIBLE);
            anniversaryText.setText(formattedAD);
        } else {
            anniversaryLayout.setVisibility(View.GONE);
        }

        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddNewContactActivity.class);
                // The contact travels under the extra key "contact" as a parceled or serialized
                // copy.
                intent.putExtra("contact", contact);
                context.startActivity(intent);
            }
        });

        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer opens with the number prefilled, for example "tel:9876543210". The
                // user still has to press call.
                context.startActivity(new Intent(Intent.ACTION_DIAL)
                        .setData(Uri.parse("tel:" + contact.getContactNumber())));
            }
        });

        whatsappImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a normalized number of exactly 10 characters continues. "+91" is put in
                // front, so "9876543210" becomes "+919876543210". A number that does not normalize
                // (null) shows the toast.
                String number = InputValidator.normalizePhone(contact.getContactNumber());

                if (number != null && number.length() == 10) {

                    String toWhomNumber = "+91"+number;


                    // The intent resolves only when an activity in the WhatsApp package can handle
                    // it. Otherwise the tap silently does nothing.
                    PackageManager packageManager = context.getPackageManager();
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

                    // Exceptions here, including the declared encoding exception, are printed and
                    // swallowed.
                    try {
                        String url = "https://api.whatsapp.com/send?phone=" + toWhomNumber + "&text=" + URLEncoder.encode("", "UTF-8");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.setData(Uri.parse(url));
                        if (whatsappIntent.resolveActivity(packageManager) != null) {
                            context.startActivity(whatsappIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "This number is not register on Whatsapp", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each tap pushes a new group, so repeated taps leave several single-contact groups in the
        // database.
        messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContactGroup(contact);
            }

            private void addContactGroup(Contact contact) {
                Group group = new Group();
                // The false flag marks this as an ad-hoc recipient holder rather than a
                // user-defined group.
                group.setActualGroup(false);
                Map<String, Boolean> map = new HashMap<>();
                // The unnormalized contact number is the only key, and its value is true.
                map.put(contact.getContactNumber(), true);
                group.setContactsKey(map);
                // push() generates the key on the client, so getKey works before the asynchronous
                // setValue finishes. The SMS screen may open before the write reaches the server.
                DatabaseReference groupRef = FirebaseDatabase.getInstance().getReference("groups").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push();
                String groupKey = groupRef.getKey();
                groupRef.setValue(group);

                // The receiver must read the "bundle" extra first, then "group_key" from inside
                // it.
                Bundle bundle = new Bundle();
                bundle.putString("group_key", groupKey);

                Intent intent = new Intent(context, SendSmsActivity.class);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
    }
}
