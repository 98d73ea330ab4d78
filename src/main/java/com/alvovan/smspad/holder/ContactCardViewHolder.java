/*
 * Fills a contact card with the contact's name, number and generated avatar, and shows birthday
 * and anniversary rows only when those dates format to a value. It then attaches four click
 * actions. Edit opens the contact editor. Call opens the dialer. WhatsApp opens a chat for a
 * normalized 10-character number. Message stores a one-contact group in Firebase under the
 * signed-in user's uid and opens the SMS screen with the new group's key. Because bind resets
 * visibility and replaces every listener, it must run on each reuse of the holder, so that nothing
 * from an earlier contact remains.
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

public class ContactCardViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText;
    private TextView numberText;
    private TextView birthdayText;
    private TextView anniversaryText;
    /**
     * The public views can be reached from outside the holder, while the text fields stay private
     * and change only through bind.
     */
    public View parentView;
    public ImageView editImage;
    public ImageView messageImage;
    public ImageView callImage;
    public ImageView whatsappImage;

    private ImageView avatarImage;
    public ImageView checkImage;
    public View actionView;
    private View birthdayLayout;
    private View anniversaryLayout;

    /**
     * Each view is looked up once here and cached, so bind does no lookups. An id that is missing
     * from the inflated layout leaves its field null, and bind then fails on it.
     */
    public ContactCardViewHolder(View itemView) {
        super(itemView);

        nameText = (TextView) itemView.findViewById(R.id.textView3);
        numberText = (TextView) itemView.findViewById(R.id.textView4);
        birthdayText = (TextView) itemView.findViewById(R.id.birthDay);
        anniversaryText = (TextView) itemView.findViewById(R.id.anniversaryDate);
        avatarImage = (ImageView) itemView.findViewById(R.id.imageView);
        checkImage = (ImageView) itemView.findViewById(R.id.circleWithCheck);
        parentView = itemView.findViewById(R.id.parentView);
        actionView = itemView.findViewById(R.id.actionView);
        birthdayLayout = itemView.findViewById(R.id.birthDayView);
        anniversaryLayout = itemView.findViewById(R.id.anniversaryView);
        editImage = (ImageView) itemView.findViewById(R.id.editImageView);
        messageImage = (ImageView) itemView.findViewById(R.id.messageImageView);
        whatsappImage = (ImageView) itemView.findViewById(R.id.whatsappImageView);
        callImage = (ImageView) itemView.findViewById(R.id.callImageView);
    }

    /**
     * The context starts every activity and shows the toast. The listeners capture this call's
     * contact, so a click always acts on the contact from the most recent bind.
     */
    public void bind(final Context context, final Contact contact) {
        nameText.setText(contact.getName());
        numberText.setText(contact.getContactNumber());
        // A null name falls back to the fixed label "Individual", so the avatar still gets text to
        // draw from. The avatar view's own context is used, not the passed one.
        avatarImage.setImageDrawable(AvatarHelper.createAvatar(avatarImage.getContext(), contact.getName() == null ? "Individual" : contact.getName()));
        // The check icon is made visible on every bind, whatever state a recycled holder left it
        // in.
        checkImage.setVisibility(View.VISIBLE);

        // A null result means "hide the row". An empty date string is treated like null and is
        // never passed to the formatter.
        String formattedDOB = null;
        String formattedAD = null;

        if (contact.getDob() != null && !contact.getDob().isEmpty()) {
            formattedDOB = DateFormatter.format(contact.getDob());
        }

        if (contact.getAnniversaryDate() != null && !contact.getAnniversaryDate().isEmpty()) {
            formattedAD = DateFormatter.format(contact.getAnniversaryDate());
        }

        // Visibility is set in both branches so a reused card does not keep the row of a previous
        // contact. The row also hides if the formatter itself returns null.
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
                // The whole Contact goes into the intent under the key "contact", so the editor
                // receives a parceled or serialized copy rather than this instance.
                Intent intent = new Intent(context, AddNewContactActivity.class);
                intent.putExtra("contact", contact);
                context.startActivity(intent);
            }
        });

        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, for example
                // "tel:9876543210", and does not place the call.
                context.startActivity(new Intent(Intent.ACTION_DIAL)
                        .setData(Uri.parse("tel:" + contact.getContactNumber())));
            }
        });

        whatsappImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exactly 10 normalized characters are required. "+91" is prefixed, e.g.
                // "9876543210" becomes "+919876543210". A number that does not normalize only shows the toast.
                String number = InputValidator.normalizePhone(contact.getContactNumber());

                if (number != null && number.length() == 10) {

                    String toWhomNumber = "+91"+number;


                    // The resolveActivity check makes the tap do nothing when no activity matches,
                    // such as when WhatsApp is not installed. No toast appears in that case.
                    PackageManager packageManager = context.getPackageManager();
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

                    // Any exception, including the checked one declared by URLEncoder.encode, is
                    // only printed. The user sees no feedback.
                    try {
                        String url = "https://api.whatsapp.com/send?phone=" + toWhomNumber + "&text=" + URLEncoder.encode("", "UTF-8");
                        // Setting the package restricts the link to the WhatsApp app, so a browser
                        // cannot open the https URL instead.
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

        // Every tap creates a new group entry, so tapping twice stores two separate single-contact
        // groups.
        messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContactGroup(contact);
            }

            private void addContactGroup(Contact contact) {
                Group group = new Group();
                // The false flag separates this one-off recipient holder from a group the user
                // created.
                group.setActualGroup(false);
                Map<String, Boolean> map = new HashMap<>();
                // The raw stored number is the map key, not the normalized form used for WhatsApp,
                // so the key matches the contact's saved number exactly.
                map.put(contact.getContactNumber(), true);
                group.setContactsKey(map);
                // push() makes a new unique child under groups/<uid>. Its key is known locally
                // right away, so the SMS screen opens without waiting for setValue, whose
                // asynchronous write result is not observed.
                DatabaseReference groupRef = FirebaseDatabase.getInstance().getReference("groups").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push();
                String groupKey = groupRef.getKey();
                groupRef.setValue(group);

                // The key is nested in a Bundle under the extra "bundle", so the receiving
                // activity must unwrap the bundle before it reads "group_key".
                Bundle bundle = new Bundle();
                bundle.putString("group_key", groupKey);

                Intent intent = new Intent(context, SendSmsActivity.class);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
    }
}
