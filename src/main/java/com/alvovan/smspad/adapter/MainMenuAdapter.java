/*
 * Fills grid cells from adapter_grid_item with each menu item's drawable resource and its text. No
 * click listeners are set here, so whoever owns the grid handles taps.
 */
package com.alvovan.smspad.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.MainMenuItem;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * One grid cell per menu item: its icon and its text. Taps are handled by the dialog.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MenuViewHolder> {

    private List<MainMenuItem> menuItems;
    /**
     * Used to inflate cells instead of the parent's context.
     */
    private Context context;

    /**
     * The int argument is taken but not used.
     */
    public MainMenuAdapter(List<MainMenuItem> menuItems, Context context, int viewType) {
        this.menuItems = menuItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        MainMenuItem menuItem = menuItems.get(position);
        // getImageIcon has to be a drawable resource id, because it is passed to setImageResource.
        holder.imageView.setImageResource(menuItem.getImageIcon());
        holder.textView.setText(menuItem.getTextDescription());
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        MenuViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
