/*
 * Builds today's wishes list each time the screen resumes. It runs two local database queries on
 * today's date string and puts a header before each section. Tapping a contact reads the user's
 * chosen wishes once from Firebase and picks the birthday or the anniversary message. It then
 * writes a one-contact group under groups/<uid> and opens SendSmsActivity with the new group key
 * and that message. The header's add action opens AddNewContactActivity.
 */
package com.alvovan.smspad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.alvovan.smspad.adapter.WishesAdapter;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.MessageTemplate;
import com.alvovan.smspad.model.WishesSelectedMessage;
import com.alvovan.smspad.repository.ContactDao;
import com.alvovan.smspad.util.DateFormatter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Today's birthdays and anniversaries from the local contacts. The message icon sends the wish
 * chosen under selected_message/<uid> to that contact.
 */
public class WishesCalenderActivity extends BaseActivity implements WishesAdapter.WishesListener {
    /**
     * Both Firebase clients are fetched when the activity is built, and every read and write is
     * scoped to the current user's uid.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    private RecyclerView recyclerView;
    /**
     * Replaced on every onResume; onContactClicked uses it to tell whether the tapped contact is
     * in the birthday section.
     */
    private List<Contact> birthdayContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishes_calender);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.view_birthdays);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Reloaded on every return, so a contact added from here shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // One date string feeds both queries, so both sections describe the same day.
        String today = DateFormatter.formatDate(new Date());
        ContactDao contactDao = AppDatabase.getInstance(this).getContactDao();
        birthdayContacts = contactDao.getContactsByDob(today);
        // The raw list mixes String headers with Contact rows in this order: birthday header,
        // birthdays, anniversary header, anniversaries. Two birthdays and one anniversary give
        // five items.
        List items = new ArrayList();
        items.add(getString(R.string.birthday));
        items.addAll(birthdayContacts);
        items.add(getString(R.string.anniversary));
        items.addAll(contactDao.getContactsByAnniversary(today));
        // A new adapter is attached on each resume instead of updating the old one.
        recyclerView.setAdapter(new WishesAdapter(items, this));
    }

    @Override
    public void onContactClicked(final Contact contact) {
        // By identity: a contact with both dates today stands in both sections as equal objects.
        boolean inBirthdays = false;
        for (Contact birthdayContact : birthdayContacts) {
            inBirthdays |= birthdayContact == contact;
        }
        final boolean birthday = inBirthdays;
        // A single-value listener reads the node once and then detaches, so later changes to the
        // chosen wishes do not trigger another send.
        database.getReference("selected_message").child(auth.getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        WishesSelectedMessage selectedMessage = dataSnapshot.getValue(WishesSelectedMessage.class);
                        // A missing node or a missing message for the section leaves wish null,
                        // and sendWish then receives a null message.
                        MessageTemplate wish = selectedMessage == null ? null
                                : birthday ? selectedMessage.getBirthDayMessage() : selectedMessage.getAnniversaryMessage();
                        sendWish(contact, wish == null ? null : wish.getMessage());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * As the contact holders do: a one-contact group that is not an actual group, opened in
     * SendSmsActivity with the wish as its message.
     */
    private void sendWish(Contact contact, String message) {
        // A fresh group is pushed on every tap, even when the same contact is tapped again.
        Group group = new Group();
        group.setActualGroup(false);
        Map<String, Boolean> map = new HashMap<>();
        // Members are stored as phone number to true, in the same form as other groups'
        // contactsKey.
        map.put(contact.getContactNumber(), true);
        group.setContactsKey(map);
        // push() makes its key on the device, so getKey works before setValue reaches the server.
        DatabaseReference groupRef = database.getReference("groups").child(auth.getCurrentUser().getUid()).push();
        groupRef.setValue(group);

        Bundle bundle = new Bundle();
        // SendSmsActivity receives the key of the group just written and the wish text inside the
        // "bundle" extra.
        bundle.putString("group_key", groupRef.getKey());
        bundle.putString("message", message);
        Intent intent = new Intent(this, SendSmsActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onAddTitleClicked() {
        startActivity(new Intent(this, AddNewContactActivity.class));
    }
}
