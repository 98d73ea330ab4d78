/*
 * Lets the user type a birthday or anniversary message and saves it as their selected message for
 * that occasion. The type comes from the arguments through loadArguments and decides the icon, the
 * title and the database child the save writes to. A text watcher shows the length and an
 * estimated message count, and the save button stores the text with a language code taken from the
 * English radio button.
 */
package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.model.MessageTemplate;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

public class CreateWishFragment extends BaseFragment {

    /**
     * Set by loadArguments. birth_day selects the birthday branch everywhere it is tested, and any
     * other value selects the anniversary one.
     */
    private String messageType;

    public static CreateWishFragment newInstance(String messageType) {
        CreateWishFragment wishFragment = new CreateWishFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message_template", messageType);
        wishFragment.setArguments(bundle);
        return wishFragment;
    }

    /**
     * Writes the template with setValue to selected_message/<uid>/birthDayMessage or
     * anniversaryMessage in the default database instance. This replaces any earlier selection for
     * that occasion, and the fragment closes without waiting for the write. A signed-in user is
     * required, since the current user's uid forms the path.
     */
    private void saveTemplate(String messageContent, int languageCode) {
        MessageTemplate messageTemplate = new MessageTemplate();
        messageTemplate.setMessage(messageContent);
        messageTemplate.setLanguageCode(languageCode);
        messageTemplate.setMessageType(messageType);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        firebaseDatabase.getReference("selected_message")
                .child(auth.getCurrentUser().getUid())
                .child(messageType.equals("birth_day") ? "birthDayMessage" : "anniversaryMessage")
                .setValue(messageTemplate);
        Toast.makeText(getContext(), "Message save", Toast.LENGTH_SHORT).show();
        removeFragment(this);
    }

    /**
     * Has to run before anything reads messageType; onViewCreated calls it first.
     */
    public void loadArguments() {
        messageType = getArguments().getString("message_template");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_wish_fragment, container, false);
    }

    /**
     * Resets the action bar title on every resume. The cast requires an AppCompatActivity host
     * that has a support action bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.create_sms);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadArguments();
        ImageView iconImageView = view.findViewById(R.id.imageView);
        TextView titleTextView = view.findViewById(R.id.title);
        if (messageType.equals("birth_day")) {
            iconImageView.setImageResource(R.drawable.ic_birthday_cake);
            titleTextView.setText(R.string.birthday);
        } else {
            iconImageView.setImageResource(R.drawable.ic_anniversary_ring);
            titleTextView.setText(R.string.anniversary);
        }
        final TextView charCountTextView = view.findViewById(R.id.textView39);
        // Shows (0/0) until the first edit; after that the count is never below 1.
        charCountTextView.setText("(0/0)");
        final AppCompatRadioButton englishRadioButton = view.findViewById(R.id.english);

        final TextInputLayout messageTextInputLayout = view.findViewById(R.id.messageTextInputLayout);
        messageTextInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Integer division estimates 160 characters per message: 0 to 159 characters give
                // 1, and 160 to 319 give 2. For example, 200 characters give 200/160 + 1 = 2.
                int messageQty = (editable.length() / 160) + 1;
                charCountTextView.setText("(" + editable.length() + "/" + messageQty + ")");
            }
        });
        AppCompatButton saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is saved untrimmed, with language code 0 when English is checked and 1
                // otherwise.
                saveTemplate(messageTextInputLayout.getEditText().getText().toString(),
                        englishRadioButton.isChecked() ? 0 : 1);
            }
        });
    }
}
