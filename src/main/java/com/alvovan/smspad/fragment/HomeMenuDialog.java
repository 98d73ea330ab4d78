/*
 * Shows the side-menu items as a three-column grid in a dialog with no title bar. A tap starts the
 * activity that matches the item's icon and then closes the dialog. The class is marked
 * deprecated.
 */
package com.alvovan.smspad.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.alvovan.smspad.activity.FullContactDetailsActivity;
import com.alvovan.smspad.activity.MyProfileActivity;
import com.alvovan.smspad.activity.WishesCalenderActivity;
import com.alvovan.smspad.adapter.MainMenuAdapter;
import com.alvovan.smspad.app.MenuItems;
import com.alvovan.smspad.model.MainMenuItem;
import com.alvovan.smspad.util.RecyclerItemClickListener;
import com.sunsoft.redsms.R;

import java.util.List;

@Deprecated
public class HomeMenuDialog extends Dialog {

    public HomeMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The icon drawable id decides the destination. Two items that share an icon open the same
     * screen, and an item with any other icon does nothing and leaves the dialog open.
     */
    private void openMenuItem(MainMenuItem menuItem) {
        switch (menuItem.getImageIcon()) {
            case R.drawable.ic_contact_phone:
                getContext().startActivity(new Intent(getContext(), FullContactDetailsActivity.class));
                dismiss();
                break;
            case R.drawable.ic_person:
                getContext().startActivity(new Intent(getContext(), MyProfileActivity.class));
                dismiss();
                break;
            case R.drawable.ic_cake:
                getContext().startActivity(new Intent(getContext(), WishesCalenderActivity.class));
                dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_navigation_dialog);
        final List<MainMenuItem> menuItems = MenuItems.getSideMenuItems(getContext());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter gets the same list that click positions index into.
        recyclerView.setAdapter(new MainMenuAdapter(menuItems, getContext(), 1));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position){
                openMenuItem(menuItems.get(position));
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

}
