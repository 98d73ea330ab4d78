/*
 * Lists message templates of one type, or the signed-in user's own templates, loaded live from the
 * Firebase Realtime Database into a RecyclerView. The arguments from newInstance pick the database
 * path in onViewCreated. The value listener attached there rebuilds the list and adapter on every
 * change and is detached in onDestroyView through the stored reference and listener. The adapter
 * calls back into the three action methods: selecting a template either returns its text to the
 * calling activity or opens the SMS composer, depending on a flag in the activity-scoped view
 * model, while share and copy pass the raw text on.
 */
package com.alvovan.smspad.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.BuildConfig;
import com.alvovan.smspad.activity.SendSmsActivity;
import com.alvovan.smspad.adapter.MessageTemplateAdapter;
import com.alvovan.smspad.model.ApplicationType;
import com.alvovan.smspad.model.MessageTemplate;
import com.alvovan.smspad.repository.MessageTemplateViewModel;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageTemplateFragment extends BaseFragment implements MessageTemplateAdapter.MessageTemplateActionListener {

    /**
     * Type name from the arguments; it builds the database key for shared templates and is passed
     * on to the create dialog.
     */
    private String templateType;
    private MessageTemplateViewModel viewModel;
    /**
     * Kept together with templateListener so onDestroyView can detach exactly the listener
     * attached in onViewCreated.
     */
    private DatabaseReference templateListRef;
    private ValueEventListener templateListener;

    /**
     * The arguments are read back in onViewCreated under the same keys. isSelfTemplate switches
     * the data source from the per-type shared node to the current user's node.
     */
    public static MessageTemplateFragment newInstance(String type, boolean isSelfTemplate) {
        MessageTemplateFragment fragment = new MessageTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("is_self_template", isSelfTemplate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onTemplateSelected(MessageTemplate messageTemplate) {

        // Logged before branching, so every selection is counted whichever way it is then handled.
        logTemplateSelected(messageTemplate);

        // When the activity-scoped flag is set, the message is handed back as a RESULT_OK result
        // under "message" and the host activity closes. Otherwise SendSmsActivity starts with the
        // message nested inside a "bundle" extra.
        if (viewModel.getTemplateSelected()) {
            Intent intent = new Intent();
            intent.putExtra("message", messageTemplate.getMessage());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getContext(), SendSmsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("message", messageTemplate.getMessage());
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onShareMessage(String message) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the template, then a newline, then the app's share line from
        // resources.
        shareIntent.putExtra(Intent.EXTRA_TEXT, message + "\n" + getString(R.string.share_message_by_sms_pad));
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    protected void logTemplateSelected(MessageTemplate messageTemplate) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("message", messageTemplate.getMessage());
        bundle.putString("type", messageTemplate.getMessageType());
        analytics.logEvent("template_selected", bundle);
    }

    @Override
    public void onCopyMessage(String message) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Message", message);
        clipboard.setPrimaryClip(clip);
        showMessage(R.string.message_copy_to_clipboard);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_with_fab_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        this.templateType = bundle.getString("type");

        final boolean isSelfTemplate = bundle.getBoolean("is_self_template");

        // Scoped to the activity, so every tab fragment of the same screen reads the same
        // selection flag.
        this.viewModel = ViewModelProviders.of(getActivity()).get(MessageTemplateViewModel.class);

        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The warning only informs; the database listener below is attached either way.
        if(!NetworkUtil.isNetworkAvailable(getContext())) {
            showMessage(R.string.no_internt_connection);
        }
        FirebaseDatabase database =
                FirebaseDatabase.getInstance("https://app-database.example");

        DatabaseReference templateRef = null;
        String childKey = null;

        if(isSelfTemplate) {
            templateRef = database.getReference("user_created_message_template");
            // Own templates are keyed by the signed-in user's id under the user-created node.
            childKey = FirebaseAuth.getInstance().getUid();
        }
        else {
            // Spaces and then slashes become dashes to form the child key. For example, "Bulk /
            // Promo" becomes "Bulk-/-Promo" and then "Bulk---Promo".
            childKey = templateType.replaceAll(" ", "-")
                    .replaceAll("/", "-");
            templateRef = database.getReference("message_template");
        }

        // The listener lives as long as this view.
        templateListRef = templateRef.child(childKey);
        templateListener = templateListRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Rebuilt from scratch on every change, in the order the snapshot yields
                        // its children.
                        List<MessageTemplate> messageTemplateList = new ArrayList<>();
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                MessageTemplate msg = snapshot.getValue(MessageTemplate.class);
                                messageTemplateList.add(msg);
                            }

                            // The empty-state panel is visible only when the snapshot had no
                            // children.
                            view.findViewById(R.id.noDataFound).setVisibility(messageTemplateList.isEmpty() ? View.VISIBLE : View.GONE);

                            TextView titleView = (TextView)view.findViewById(R.id.textView36);
                            TextView subTitleView = (TextView)view.findViewById(R.id.textView37);
                            ImageView imageView = (ImageView)view.findViewById(R.id.imageView28);

                            // The empty-state image and texts are set again on each change,
                            // whether or not the panel is visible.
                            imageView.setImageResource(R.drawable.message_template_not_found);
                            titleView.setText("No Templates Found");
                            subTitleView.setText("We don't find any template. Create your own template now");

                            // Reversed so the child the snapshot lists last is shown at the top.
                            Collections.reverse(messageTemplateList);
                            // A fresh adapter replaces the old one on each change. The selection
                            // flag is passed through with this fragment as the action listener.
                            MessageTemplateAdapter adapter = new MessageTemplateAdapter(messageTemplateList,
                                    viewModel.getTemplateSelected(),
                                    MessageTemplateFragment.this);
                            recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        FloatingActionButton fab = (FloatingActionButton)view.findViewById(R.id.fab);
        // The add button appears only in ADMIN builds. It opens the create dialog for this tab's
        // type and source, and setCancelable(false) stops back presses and outside taps from
        // closing it.
        fab.setVisibility(BuildConfig.APP_TYPE == ApplicationType.ADMIN ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fab) {
                CreateMessageTemplateDialog dialog = CreateMessageTemplateDialog.newInstance(templateType, isSelfTemplate);
                dialog.setCancelable(false);
                dialog.show(getChildFragmentManager(), CreateMessageTemplateDialog.class.getSimpleName());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener added in onViewCreated, so a destroyed view gets no more list
        // updates. Both fields are set there, so this relies on onViewCreated having run.
        templateListRef.removeEventListener(templateListener);
    }
}
