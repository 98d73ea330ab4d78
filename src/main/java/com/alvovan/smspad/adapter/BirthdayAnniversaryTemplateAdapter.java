/*
 * Shows birthday and anniversary templates with the shared template row holder. Every bind hands
 * the row's template, or its text, to the three listener callbacks. Selecting, sharing and copying
 * are all up to the listener.
 */
package com.alvovan.smspad.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvovan.smspad.holder.MessageTemplateViewHolder;
import com.alvovan.smspad.model.MessageTemplate;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * Birthday and anniversary templates. Each row's select, share and copy buttons go to the listener.
 */
public class BirthdayAnniversaryTemplateAdapter extends RecyclerView.Adapter<MessageTemplateViewHolder> {

    /**
     * Used only to inflate rows; the inflated layouts keep their own button labels.
     */
    private Context context;
    private TemplateActionListener listener;
    /**
     * Kept as given, without a copy, so the caller must call a notify method after changing it.
     */
    private List<MessageTemplate> templates;

    public BirthdayAnniversaryTemplateAdapter(Context context, TemplateActionListener listener, List<MessageTemplate> templates) {
        this.context = context;
        this.listener = listener;
        this.templates = templates;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @NonNull
    @Override
    public MessageTemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the RecyclerView's layout
        // params without adding it twice.
        return new MessageTemplateViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_message_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageTemplateViewHolder holder, int position) {
        // The lambdas capture this bind's template, so a recycled holder always acts on the row it
        // currently shows.
        MessageTemplate template = templates.get(position);
        holder.bind(template);
        holder.selectButton.setOnClickListener(view -> listener.onTemplateSelected(template));
        holder.shareButton.setOnClickListener(view -> listener.onShareMessage(template.getMessage()));
        holder.copyButton.setOnClickListener(view -> listener.onCopyMessage(template.getMessage()));
    }

    public interface TemplateActionListener {
        void onTemplateSelected(MessageTemplate messageTemplate);

        void onShareMessage(String message);

        void onCopyMessage(String message);
    }
}
