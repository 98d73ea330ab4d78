/*
 * Shows a dialog for writing a new message template and saving it to the app's realtime database.
 * A text watcher keeps a length and segment count on screen and records whether the text uses the
 * basic charset, and the save button reads that flag to set the template's language code. The
 * arguments from newInstance decide where a save goes: the user's own list under their id, or a
 * shared list keyed by the template type.
 */
package com.alvovan.smspad.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.app.SmsCounter;
import com.alvovan.smspad.model.MessageTemplate;
import com.alvovan.smspad.util.InputValidator;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

public class CreateMessageTemplateDialog extends DialogFragment {

    /**
     * Holds the charset check for the latest text; it starts false and changes only inside the
     * text watcher.
     */
    private boolean isBasicCharset = false;

    /**
     * type becomes the template's messageType and, for shared templates, its database key;
     * isSelfTemplate selects the user's own list.
     */
    public static CreateMessageTemplateDialog newInstance(String type, boolean isSelfTemplate) {
        CreateMessageTemplateDialog dialog = new CreateMessageTemplateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("is_self_template", isSelfTemplate);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_message_template_fragment, container, false);
    }

    /**
     * Stretches the dialog window to full width with its height fitted to the content, and clears
     * the window background so the layout's own background shows; this runs on every resume.
     */
    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(windowParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText messageTemplateEditText = view.findViewById(R.id.messageTemplateEditText);
        final Button saveButton = view.findViewById(R.id.saveButton);
        final TextView countTextView = view.findViewById(R.id.textView39);

        messageTemplateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                messageTemplateEditText.setError(null);
                // countSegments gets the negation of isBasicCharset, and a save stores language
                // code 0 when it is true and 1 otherwise.
                isBasicCharset = InputValidator.isBasicCharset(messageTemplateEditText.getText().toString());
                int segmentQty = SmsCounter.countSegments(editable.toString(), !isBasicCharset, true);

                // Shows the untrimmed character count over the segment count.
                countTextView.setText("(" + editable.length() + "/" + segmentQty + ")");
            }
        });

        Button cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The arguments are read once when the view is created and captured by the save handler.
        final Bundle arguments = getArguments();
        final String type = arguments.getString("type");
        final boolean isSelfTemplate = arguments.getBoolean("is_self_template");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text sets an error on the field and saves nothing; the
                // watcher clears that error on the next edit.
                if (!messageTemplateEditText.getText().toString().trim().isEmpty()) {
                    MessageTemplate messageTemplate = new MessageTemplate();
                    messageTemplate.setMessage(messageTemplateEditText.getText().toString().trim());
                    messageTemplate.setMessageType(type);
                    messageTemplate.setLanguageCode(isBasicCharset ? 0 : 1);
                    // Without a network nothing is written and the dialog stays open, so the typed
                    // text is kept.
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance("https://app-database.example");
                        DatabaseReference databaseReference;
                        String childKey;
                        // Own templates go under user_created_message_template/<uid>, and shared
                        // ones under message_template/<type>. Spaces and slashes in the type
                        // become dashes, because a slash in child() would split the key into
                        // nested path segments. For example, Birthday Wish/Friends becomes
                        // Birthday-Wish-Friends.
                        if (isSelfTemplate) {
                            databaseReference = firebaseDatabase.getReference("user_created_message_template");
                            childKey = FirebaseAuth.getInstance().getUid();
                        } else {
                            childKey = type.replaceAll(" ", "-").replaceAll("/", "-");
                            databaseReference = firebaseDatabase.getReference("message_template");
                        }
                        // push() adds a new generated key each time, so saving the same text twice
                        // stores two templates. The write is not awaited, and the toast and
                        // dismiss run at once.
                        databaseReference
                                .child(childKey)
                                .push()
                                .setValue(messageTemplate);
                        Toast.makeText(getContext(), "Message template created successfully", Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else
                        Toast.makeText(getContext(), R.string.no_internt_connection, Toast.LENGTH_SHORT).show();
                } else
                    messageTemplateEditText.setError(getString(R.string.empty));
            }
        });
    }
}
