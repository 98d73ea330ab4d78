/*
 * Binds templates of one type to rows in the shared template layout. The button label is fixed
 * once, when each holder is created, from the pick mode chosen for the adapter. Each bind sends
 * the row's template, or its text, to the listener's three callbacks.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvovan.smspad.holder.MessageTemplateViewHolder;
import com.alvovan.smspad.model.MessageTemplate;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * Message templates of one type. Each row's select, share and copy buttons go to the listener.
 * In pick mode the select button reads "Select", as the template goes back to the screen that
 * asked for it; otherwise it reads "Send", as the template opens the send screen.
 */
public class MessageTemplateAdapter extends RecyclerView.Adapter<MessageTemplateViewHolder> {

    private List<MessageTemplate> templates;
    /**
     * Set once in the constructor and never changed, which is why the label can be set only at
     * creation.
     */
    private boolean pickMode;
    private MessageTemplateActionListener listener;

    public MessageTemplateAdapter(List<MessageTemplate> templates, boolean pickMode, MessageTemplateActionListener listener) {
        this.templates = templates;
        this.pickMode = pickMode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @NonNull
    @Override
    public MessageTemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MessageTemplateViewHolder holder = new MessageTemplateViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_message_template, parent, false));
        // In pick mode the label the layout defines is left as it is; otherwise it becomes the
        // send text. A holder is never reused across adapters, so the label stays correct.
        if (!pickMode) {
            holder.selectButton.setText(R.string.send);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageTemplateViewHolder holder, int position) {
        MessageTemplate template = templates.get(position);
        holder.bind(template);
        // The listener receives the whole template on select, but only its message text on share
        // and copy.
        holder.selectButton.setOnClickListener(view -> listener.onTemplateSelected(template));
        holder.shareButton.setOnClickListener(view -> listener.onShareMessage(template.getMessage()));
        holder.copyButton.setOnClickListener(view -> listener.onCopyMessage(template.getMessage()));
    }

    public interface MessageTemplateActionListener {
        void onTemplateSelected(MessageTemplate messageTemplate);

        void onShareMessage(String message);

        void onCopyMessage(String message);
    }
}
