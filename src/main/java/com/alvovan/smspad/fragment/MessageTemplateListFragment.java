/*
 * Shows the shared message templates of one type and lets the user pick, share or copy one, or
 * open CreateWishFragment from the FAB. onViewCreated reads the type, then attaches a live query
 * on message_template filtered by messageType; its results feed a
 * BirthdayAnniversaryTemplateAdapter, which calls back into the TemplateActionListener methods
 * here. Picking a template reads the user's profile, fills the template from it with
 * TemplateFiller, and saves the result as the user's selected message for the occasion.
 * onDestroyView removes the query listener that onViewCreated added.
 */
package com.alvovan.smspad.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.adapter.BirthdayAnniversaryTemplateAdapter;
import com.alvovan.smspad.app.TemplateFiller;
import com.alvovan.smspad.model.MessageTemplate;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class MessageTemplateListFragment extends BaseFragment
        implements BirthdayAnniversaryTemplateAdapter.TemplateActionListener {

    /**
     * Default database instance, fetched when the fragment object is constructed; auth below is
     * fetched the same way.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    private String messageType;

    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Query and listener are kept so onDestroyView can detach exactly the listener added in
     * onViewCreated.
     */
    private Query templateQuery;
    private ValueEventListener templateListener;

    /**
     * Shows the progress dialog and reads users/<uid> once. When data arrives, it fills the
     * template text from that User and overwrites selected_message/<uid>/birthDayMessage or
     * anniversaryMessage, the same slot CreateWishFragment writes. The type and language code are
     * copied from the picked template. The progress dialog is dismissed on both outcomes, but a
     * cancelled read saves nothing and leaves the fragment open.
     */
    private void saveMessageForUser(MessageTemplate messageTemplate) {
        progressDialog.show();
        database.getReference("users").child(auth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dismissProgress();
                User user = dataSnapshot.getValue(User.class);
                DatabaseReference reference = database
                        .getReference("selected_message")
                        .child(auth.getCurrentUser().getUid())
                        .child(messageType.equals("birth_day") ? "birthDayMessage" : "anniversaryMessage");
                MessageTemplate message = new MessageTemplate();
                message.setMessageType(messageTemplate.getMessageType());
                message.setLanguageCode(messageTemplate.getLanguageCode());
                message.setMessage(TemplateFiller.fillTemplate(messageTemplate.getMessage(), user));
                reference.setValue(message);
                // The fragment closes right after the write starts, without waiting for it to
                // finish.
                removeFragment(MessageTemplateListFragment.this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgress();
            }
        });
    }

    /**
     * Stores the type under the message_template argument key, which loadArguments reads back.
     */
    public static MessageTemplateListFragment newInstance(String messageType) {
        MessageTemplateListFragment templateListFragment = new MessageTemplateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message_template", messageType);
        templateListFragment.setArguments(bundle);
        return templateListFragment;
    }

    /**
     * Must run before the query and the FAB handler in onViewCreated, since both read
     * messageType.
     */
    public void loadArguments() {
        this.messageType = getArguments().getString("message_template");
    }

    @Override
    public void onTemplateSelected(MessageTemplate messageTemplate) {
        saveMessageForUser(messageTemplate);
    }

    /**
     * Sends the text, a newline and the share_message_by_sms_pad string as plain text through
     * ACTION_SEND. No chooser is wrapped around it, so the system resolves the target app.
     */
    @Override
    public void onShareMessage(String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message + "\n" + getString(R.string.share_message_by_sms_pad));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Puts the message on the clipboard as plain text labelled Message, replacing the previous
     * clip, and then confirms with a message.
     */
    @Override
    public void onCopyMessage(String message) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Message", message);
        clipboard.setPrimaryClip(clip);
        showMessage(R.string.message_copy_to_clipboard);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_with_fab_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.message_template);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);

        // The FAB closes this list and opens CreateWishFragment for the same type.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(MessageTemplateListFragment.this);
                replaceFragment(CreateWishFragment.newInstance(messageType));
            }
        });

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        // This is a continuous listener, not a single read. Every change under the matching
        // templates rebuilds the whole list and sets a new adapter. It lives as long as this view.
        templateQuery = database.getReference("message_template")
                .orderByChild("messageType")
                .equalTo(messageType);
        templateListener = templateQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // The list is rebuilt from scratch on every change, and a new adapter
                        // carrying this fragment as its action listener is set each time.
                        List<MessageTemplate> list = new ArrayList<>();
                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            MessageTemplate messageTemplate = childSnapshot.getValue(MessageTemplate.class);
                            list.add(messageTemplate);
                        }

                        recyclerView.setAdapter(new BirthdayAnniversaryTemplateAdapter
                                (getContext(), MessageTemplateListFragment.this, list));
                    }

                    // A cancelled query leaves whatever list is already shown.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        // The offline message is only a notice; the listener stays attached either way.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
            showMessage(R.string.no_internt_connection);

    }

    /**
     * Removing the listener stops later updates from setting adapters on a recycler view whose
     * view is gone. This relies on onViewCreated having assigned templateQuery and
     * templateListener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        templateQuery.removeEventListener(templateListener);
    }
}
