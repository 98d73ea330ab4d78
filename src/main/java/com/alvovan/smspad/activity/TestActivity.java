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

/**
 * Three tabs (chats, groups, menu), each drawn with a custom tab view instead of a text title.
 */
public class TestActivity extends BaseActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index-matched to tab positions 0 to 2 and to the page order in setupViewPager.
     */
    private int[] tabIcons = {
            R.drawable.ic_message_red,
            R.drawable.ic_group_red,
            R.drawable.ic_menu_red
    };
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
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Titles are empty because setupTabs supplies each tab's label and icon through its custom
        // view.
        adapter.addFragment(new SmsHistoryFragment(), "");
        adapter.addFragment(new GroupsFragment(), "");
        adapter.addFragment(new DrawerFragment(), "");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // setupTabs works on tabs that setupWithViewPager creates from the adapter's three pages,
        // so it has to run after it.
        setupTabs();
    }
}
