/*
 * Draws group rows with the holder type that GroupsFragment defines. The picture comes from the
 * group's profile URL through Glide, or from initials when there is none. A row shows as selected
 * when the view model's selected list contains its Group. The adapter only reads the selection,
 * and the fragment must call setGroups and notify after loading or selecting.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.fragment.GroupsFragment;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.viewmodel.GroupSelectionViewModel;
import com.alvovan.smspad.util.AvatarHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * One row per group: picture or initials, name, and a check mark while the group is selected in
 * the view model. Taps are handled by the fragment.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupsFragment.GroupViewHolder> {

    private List<Group> groups;
    /**
     * The view model whose selected list decides each row's check mark and background.
     */
    private GroupSelectionViewModel viewModel;

    /**
     * groups may be null until setGroups is called.
     */
    public GroupAdapter(List<Group> groups, GroupSelectionViewModel viewModel) {
        this.groups = groups;
        this.viewModel = viewModel;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before the data arrives.
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public GroupsFragment.GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupsFragment.GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_delete_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupsFragment.GroupViewHolder holder, int position) {
        Group group = groups.get(position);
        holder.nameView.setText(group.getGroupName());
        // With a picture URL, Glide crops it into a circle, shows a white circle while loading and
        // group_layer_list if loading fails.
        if (group.getGroupProfilePic() != null) {
            Glide.with(holder.iconView.getContext()).load(group.getGroupProfilePic())
                    .apply(RequestOptions.circleCropTransform().error(R.drawable.group_layer_list)
                            .placeholder(R.drawable.white_circle)).into(holder.iconView);
        } else {
            // A null name falls back to "Group" as the text for the initials avatar.
            holder.iconView.setImageDrawable(AvatarHelper.createAvatar(holder.iconView.getContext(),
                    group.getGroupName() == null ? "Group" : group.getGroupName()));
        }
        // Both states are set on every bind, because holders are recycled.
        if (viewModel.getSelectedGroup().getValue().contains(group)) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.circle_with_check);
            holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.very_light_gray));
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.parentView.setBackgroundColor(ContextCompat.getColor(holder.parentView.getContext(), R.color.white));
        }
    }
}
