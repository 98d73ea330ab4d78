/*
 * Static lists that supply menu entries and SMS gateway names to the UI. Each menu method builds a
 * new list of label and icon pairs in a fixed order; most labels come from string resources and a
 * few are literal text. The gateway list is created once in a static block and is shared.
 */
package com.alvovan.smspad.app;

import android.content.Context;

import com.alvovan.smspad.model.MainMenuItem;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {
    /**
     * Filled once when the class loads and returned without copying, so a change made by any
     * caller is seen by every caller.
     */
    private static List<String> smsGateways = new ArrayList<>();

    static {
        smsGateways.add("msg91");
        smsGateways.add("bhashsms");


    }

    public static List<String> getSmsGateways() {
        return smsGateways;
    }

    /**
     * Returns six entries in a fixed order. The label of the sixth entry is literal text, so it is
     * not translated.
     */
    public static List<MainMenuItem> getMainMenuItems(Context context) {
        List<MainMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainMenuItem(context.getString(R.string.users_list), R.drawable.ic_user_list));
        menuItems.add(new MainMenuItem(context.getString(R.string.search_user), R.drawable.ic_search_user));
        menuItems.add(new MainMenuItem(context.getString(R.string.load_user), R.drawable.ic_refresh_user));
        menuItems.add(new MainMenuItem(context.getString(R.string.sell_history), R.drawable.sell_history));
        menuItems.add(new MainMenuItem(context.getString(R.string.pay_now_button_logs), R.drawable.ic_pay_button_logs));
        menuItems.add(new MainMenuItem("My Account", R.drawable.ic_my_account));
        return menuItems;
    }
    /**
     * Camera and Gallery are always the first two entries. File and Delete are added only when
     * their flags are set, so positions move: Delete is at index 2 without File and at index 3
     * with it.
     */
    public static final List<MainMenuItem> getAttachmentMenuItems(Context context,boolean showFileOptions,boolean showDelete) {
        List<MainMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainMenuItem("Camera", R.drawable.ic_photo_camera));
        menuItems.add(new MainMenuItem("Gallery", R.drawable.ic_gallery));
        if (showFileOptions)
            menuItems.add(new MainMenuItem(context.getString(R.string.file), R.drawable.ic_file_folder));
        if (showDelete)
            menuItems.add(new MainMenuItem("Delete", R.drawable.ic_delete));

        return menuItems;
    }
    /**
     * Returns six side-menu entries in a fixed order, all labelled from string resources.
     */
    public static List<MainMenuItem> getSideMenuItems(Context context)
    {
        List<MainMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainMenuItem(context.getString(R.string.view_birthdays), R.drawable.ic_cake));
        menuItems.add(new MainMenuItem(context.getString(R.string.my_contact), R.drawable.ic_contact_phone));
        menuItems.add(new MainMenuItem(context.getString(R.string.my_profile), R.drawable.ic_person));
        menuItems.add(new MainMenuItem(context.getString(R.string.action_share), R.drawable.ic_share));
        menuItems.add(new MainMenuItem(context.getString(R.string.action_rate), R.drawable.ic_star_black_24dp));
        menuItems.add(new MainMenuItem(context.getString(R.string.action_developer), R.drawable.ic_laptop_mac));
        return menuItems;
    }
}
