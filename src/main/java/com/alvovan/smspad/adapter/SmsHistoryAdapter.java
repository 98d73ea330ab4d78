/*
 * Shows a list of SMSHistory entries, each filled by SmsHistoryViewHolder. The adapter then sets
 * each row's avatar, either from the group picture through Glide or from a generated avatar. A
 * null list shows no rows.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvovan.smspad.holder.SmsHistoryViewHolder;
import com.alvovan.smspad.model.SMSHistory;
import com.alvovan.smspad.util.AvatarHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sunsoft.redsms.R;

import java.util.List;

public class SmsHistoryAdapter extends RecyclerView.Adapter {
    private List<SMSHistory> history;

    public SmsHistoryAdapter(List<SMSHistory> history) {
        this.history = history;
    }

    @Override
    public int getItemCount() {
        if (history == null)
            return 0;
        return history.size();
    }

    @NonNull
    public SmsHistoryViewHolder createHistoryViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SmsHistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sms_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHistory((SmsHistoryViewHolder) holder, position);
    }

    public void bindHistory(@NonNull SmsHistoryViewHolder holder, int position) {
        // The local history shadows the list field; the holder's bindHistory fills the row before
        // the avatar is set.
        SMSHistory history = this.history.get(position);
        holder.bindHistory(history);
        // With a picture, Glide loads it circle-cropped, shows white_circle while loading and
        // group_layer_list if the load fails.
        if (history.getGroupProfilePic() != null) {
            Glide.with(holder.avatarImage.getContext()).load(history.getGroupProfilePic())
                    .apply(RequestOptions.circleCropTransform().error(R.drawable.group_layer_list)
                            .placeholder(R.drawable.white_circle)).into(holder.avatarImage);
        } else {
            // Without a picture, an avatar is generated from the group name, or from "Individual"
            // when the name is null. A load still pending for a recycled row is cancelled first, so
            // it cannot replace the avatar later.
            Glide.with(holder.avatarImage.getContext()).clear(holder.avatarImage);
            String avatarString = history.getGroupName() == null ? "Individual" : history.getGroupName();
            holder.avatarImage.setImageDrawable(AvatarHelper.createAvatar(holder.avatarImage.getContext(), avatarString));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }
}
