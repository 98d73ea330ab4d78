/*
 * Builds the logged-in home screen: a toolbar, a ViewPager of three fragments and a TabLayout tied
 * to it. Switching pages toggles each fragment's floating button. GroupsFragment and this activity
 * share a GroupSelectionViewModel, and every change to the selected keys rebuilds the options
 * menu. The send item appears only while groups are selected, and it packs their keys, names and
 * total member count into SendSmsToGroupActivity's arguments. On the first create, launch extras
 * from a notification may also open a low-balance sheet or an image dialog.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alvovan.smspad.fragment.DrawerFragment;
import com.alvovan.smspad.fragment.GroupsFragment;
import com.alvovan.smspad.fragment.SmsHistoryFragment;
import com.alvovan.smspad.util.TabPagerAdapter;
import com.sunsoft.redsms.R;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import com.alvovan.smspad.fragment.LowMessageBottomDialog;
import com.alvovan.smspad.fragment.SendSmsFragment;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.viewmodel.GroupSelectionViewModel;
import com.alvovan.smspad.notification.NotificationService;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Three tabs (chats, groups, menu), each drawn with a custom tab view instead of a text title.
 * Groups picked with a long press are sent to through SendSmsToGroupActivity. DrawerFragment needs
 * a ContactImportActivity host for its import rows.
 */
public class HomeActivity extends ContactImportActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The three fragments are made once, when the activity is built, so the page listener and the
     * adapter refer to the same instances.
     */
    private SmsHistoryFragment smsHistoryFragment = new SmsHistoryFragment();
    private GroupsFragment groupsFragment = new GroupsFragment();
    private DrawerFragment drawerFragment = new DrawerFragment();
    /**
     * Set in onCreate; onCreateOptionsMenu and sendToSelectedGroups read its selected-group list.
     */
    private GroupSelectionViewModel groupViewModel;

    /**
     * Index-matched to tab positions 0 to 2 and to the page order in setupViewPager.
     */
    private int[] tabIcons = {
            R.drawable.ic_message_red,
            R.drawable.ic_group_red,
            R.drawable.ic_menu_red
    };
    /**
     * Each tab gets its own freshly inflated view, so a view is never reused across tabs;
     * getTabAt(0..2) needs all three pages to be in the adapter already.
     */
    private void setupTabs() {
        TextView chatTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        chatTab.setText("Chats");
        chatTab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[0], 0, 0);
        tabLayout.getTabAt(0).setCustomView(chatTab);
        TextView groupsTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        groupsTab.setText("Groups");
        groupsTab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[1], 0, 0);
        tabLayout.getTabAt(1).setCustomView(groupsTab);
        TextView menuTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        menuTab.setText("Menu");
        menuTab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[2], 0, 0);
        tabLayout.getTabAt(2).setCustomView(menuTab);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are added in the same order that tabIcons and setupTabs use, chats then groups
        // then menu.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Titles are empty because setupTabs supplies each tab's label and icon through its custom
        // view.
        adapter.addFragment(smsHistoryFragment, "");
        adapter.addFragment(groupsFragment, "");
        adapter.addFragment(drawerFragment, "");
        viewPager.setAdapter(adapter);
        // Only the tab on screen shows its send button.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each fragment is told whether it is now the current page; selecting position 1,
                // for example, shows only the groups button and hides the other two.
                smsHistoryFragment.setFabVisible(position == 0);
                groupsFragment.setFabVisible(position == 1);
                drawerFragment.setSendFabVisible(position == 2);
            }
        });
    }

    /**
     * Extras put by NotificationService for its "home" page.
     */
    private void showNotificationExtras(Intent intent) {
        // parseBoolean gives false for a missing extra or for any text other than "true" in any
        // case, so an ordinary launch shows nothing.
        if (Boolean.parseBoolean(intent.getStringExtra("low_message"))) {
            new LowMessageBottomDialog().show(getSupportFragmentManager(), LowMessageBottomDialog.class.getSimpleName());
        }
        if (Boolean.parseBoolean(intent.getStringExtra("show_dialog"))) {
            ImageView imageView = new ImageView(this);
            // Glide fills the image view asynchronously, so the dialog may open before the picture
            // appears.
            Glide.with(this).load(intent.getStringExtra("image")).into(imageView);
            // The title, text, picture and button label all come from the intent's string extras;
            // the button opens the page named by button_action, with no extra parameters.
            new AlertDialog.Builder(this)
                    .setTitle(intent.getStringExtra("title"))
                    .setMessage(intent.getStringExtra("description"))
                    .setView(imageView)
                    .setPositiveButton(intent.getStringExtra("button_name"), (dialog, which) -> startActivity(
                            NotificationService.createPageIntent(this, intent.getStringExtra("button_action"), new HashMap<>())))
                    .show();
        }
    }

    /**
     * Keys and names are collected in two lists in the same order, so index i in both refers to
     * one group.
     */
    private void sendToSelectedGroups() {
        ArrayList<String> groupKeys = new ArrayList<>();
        ArrayList<String> groupNames = new ArrayList<>();
        int userCount = 0;
        for (Group group : groupViewModel.getSelectedGroup().getValue()) {
            groupKeys.add(group.getGroupKey());
            groupNames.add(group.getGroupName());
            // The member count is the sum of each group's contactsKey entries, with a null map
            // counting as 0; groups with 3 and 5 members give 8.
            userCount += group.getContactsKey() == null ? 0 : group.getContactsKey().size();
        }
        Intent intent = new Intent(this, SendSmsToGroupActivity.class);
        // The arguments travel under the "bundle" extra for SendSmsToGroupActivity to read.
        intent.putExtra("bundle", SendSmsFragment.newArguments(groupKeys, groupNames, userCount));
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow in the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // setupTabs works on tabs that setupWithViewPager creates from the adapter's three pages,
        // so it has to run after it.
        setupTabs();

        // GroupsFragment keeps its selection in this activity-scoped view model.
        groupViewModel = ViewModelProviders.of(this).get(GroupSelectionViewModel.class);
        // The menu is rebuilt whenever the selected keys change, so the send item appears or
        // disappears along with the selection.
        groupViewModel.getGroupKeyLiveData().observe(this, keys -> invalidateOptionsMenu());

        // A recreated activity skips this step, so a rotation does not show the notification
        // dialogs a second time.
        if (savedInstanceState == null) {
            showNotificationExtras(getIntent());
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The send item is added only while at least one group is selected, and it always shows as
        // an icon in the toolbar.
        if (!groupViewModel.getSelectedGroup().getValue().isEmpty()) {
            menu.add(Menu.NONE, R.id.sendMessage, Menu.NONE, R.string.send)
                    .setIcon(R.drawable.ic_send_arrow)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is handled here; every other item, including Up, goes to the
        // superclass.
        if (item.getItemId() == R.id.sendMessage) {
            sendToSelectedGroups();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

