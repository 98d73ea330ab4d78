/*
 * Fills grid cells from adapter_grid_item with each template type's picture, loaded by Glide, and
 * its name. The adapter sets no click handling; the fragment does.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.MessageTemplateType;
import com.bumptech.glide.Glide;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * One grid cell per template type: its picture and its name. Taps are handled by the fragment.
 */
public class MessageTemplateTypeAdapter extends RecyclerView.Adapter<MessageTemplateTypeAdapter.TypeViewHolder> {

    /**
     * Kept as given; it must not be null, since getItemCount reads its size directly.
     */
    private List<MessageTemplateType> templateTypes;

    public MessageTemplateTypeAdapter(List<MessageTemplateType> templateTypes) {
        this.templateTypes = templateTypes;
    }

    @Override
    public int getItemCount() {
        return templateTypes.size();
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        MessageTemplateType templateType = templateTypes.get(position);
        // getImage is passed to Glide as the source, so the picture loads asynchronously into the
        // cell.
        Glide.with(holder.imageView.getContext()).load(templateType.getImage()).into(holder.imageView);
        holder.textView.setText(templateType.getType());
    }

    /**
     * Caches the picture and name views of one cell.
     */
    static class TypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        TypeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
