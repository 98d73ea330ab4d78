/*
 * Lets the user pick contacts for a group and hands them back as the activity result. An
 * activity-scoped ContactActViewModel holds the selected set; the add button copies it into the
 * result intent, or shows a toast when it is empty. The search action attaches a
 * ContactSelectionFragment and reveals a second toolbar whose SearchView sends every query change
 * to that fragment's loadContacts. Back and up remove the search fragment and hide that toolbar,
 * and leave the screen only when no search fragment is attached.
 */
package com.alvovan.smspad.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.fragment.ContactSelectionFragment;
import com.alvovan.smspad.fragment.SelectableContactListFragment;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.sunsoft.redsms.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

public class AddNewUserGroupActivity extends BaseActivity {

    public static final int REQUEST_CODE = 9;
    private static final String TAG = "AddGroup";

    private Toolbar mainToolbar;
    private Toolbar searchToolbar;
    private Menu searchMenu;
    private MenuItem searchMenuItem;

    private SelectableContactListFragment selectionFragment;
    private ContactSelectionFragment searchFragment;

    /**
     * Finds the search fragment by the tag showSearchFragment attaches it under. When it is found,
     * the fragment is removed, the top back-stack entry is popped, and the method returns true so
     * that onBackPressed treats back as closing search. It returns false when no search fragment
     * is attached.
     */
    private boolean hideSearchFragment()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());
        if(fragment!=null)
        {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            supportFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Must run after setContentView because it finds the toolbar by id. The search menu goes
     * straight onto the separate search toolbar, not the options menu. If the layout has no such
     * toolbar, only a log line is written and searchMenu and searchMenuItem stay null.
     */
    public void setupSearchToolbar()
    {
        searchToolbar = (Toolbar) findViewById(R.id.searchtoolbar);

        if(searchToolbar!=null)
        {
            searchToolbar.inflateMenu(R.menu.menu_search);
            searchMenu = searchToolbar.getMenu();

            searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        revealToolbar(R.id.searchtoolbar,1,true,false);
                    else
                        searchToolbar.setVisibility(View.GONE);
                }
            });

            searchMenuItem = searchMenu.findItem(R.id.action_filter_search);

            // Expansion is always allowed. Collapsing hides the toolbar, with the circular
            // animation on Lollipop and later or by setting GONE on older versions.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        revealToolbar(R.id.searchtoolbar,1,true,false);
                    else
                        searchToolbar.setVisibility(View.GONE);
                    return true;
                }
            });

            configureSearchView();

        }
        else
            Log.d("toolbar","setSearchToolbar: NULL");
    }

    /**
     * Runs a circular reveal (visible true) or hide (false) centred at half the view height and at
     * an x near the right edge, with the radius running between 0 and that same x. Every call here
     * passes position 1 with the overflow icon. For example, a 720px toolbar with 48px buttons and
     * a 36px overflow width gives cx = 720 - 24 - 36 = 660.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void revealToolbar(int id, int positionFromRight, boolean overflowIconVisible, final boolean visible) {

        View view = findViewById(id);

        int width = view.getWidth();

        // The whole product minus half is subtracted: at position 1 with a 48px button width, cx
        // moves left by 48 - 24 = 24px.
        if (positionFromRight > 0)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) *
                    positionFromRight - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2;

        if (overflowIconVisible)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = view.getHeight() / 2;

        Animator anim;
        if (visible)
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, (float) width);
        else
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, (float) width, 0);

        anim.setDuration(220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });

        // When showing, the view must be visible before the animation starts, or the reveal plays
        // on a hidden view.
        if (visible)
            view.setVisibility(View.VISIBLE);

        anim.start();

    }


    public void filterContacts(String query)
    {
        Log.i("query",""+query);
        // searchFragment is set by showSearchFragment, or found again after recreation; none is
        // there when search was closed before the screen was recreated.
        if(searchFragment!=null)
            searchFragment.loadContacts(query);
    }


    /**
     * Needs searchMenu from setupSearchToolbar. Both typing and submitting pass the text to
     * filterContacts, so the list updates on every keystroke; submitting also clears focus from
     * the field.
     */
    public void configureSearchView()
    {
        final SearchView searchView = (SearchView) searchMenu.findItem(
                R.id.action_filter_search).getActionView();

        // Enable/Disable Submit button in the keyboard

        searchView.setSubmitButtonEnabled(false);

        // Change search close button image

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        //set texts and their colors
        //search_src_text is the text editor where user enters the query string

        int searchTextViewId = R.id.search_src_text;
        EditText searchTextView = (EditText) searchView.findViewById(searchTextViewId);
        searchTextView.setHint("Search..");
        searchTextView.setHintTextColor(Color.DKGRAY);
        searchTextView.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Change the cursor drawable of the search text

        AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) searchView.findViewById(searchTextViewId);

        // The cursor drawable is set through TextView's private mCursorDrawableRes field by
        // reflection. If that field is missing or inaccessible, the exception is only printed and
        // the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoComplete, R.drawable.search_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                submitQuery(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                submitQuery(s);
                searchView.clearFocus();

                return true;
            }

            public void submitQuery(String query)
            {
                Log.i("query",""+query);
                filterContacts(query);
            }
        });

    }

    /**
     * A new fragment is made each time search opens, and the field is pointed at it so that later
     * queries reach this instance.
     */
    public void showSearchFragment()
    {
        searchFragment =  new ContactSelectionFragment();
        replaceFragmentWithTag(searchFragment, ContactSelectionFragment.class.getSimpleName());
    }

    protected void closeSearchToolbar()
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            revealToolbar(R.id.searchtoolbar,1,true,false);
        else
            searchToolbar.setVisibility(View.GONE);
    }

    /**
     * When a search fragment was removed, the activity stays open and only the search toolbar is
     * hidden; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {

        if(!hideSearchFragment())
            super.onBackPressed();
        else
            closeSearchToolbar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_user_group);

        mainToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setupSearchToolbar();

        final ContactActViewModel viewModel = ViewModelProviders.of(this).get(ContactActViewModel.class);
        viewModel.setContactLiveData(new HashSet<Contact>());
        viewModel.setSelectionStarted(true);

        AppCompatButton addContactBtn = (AppCompatButton) findViewById(R.id.addContact);

        addContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty selection keeps the screen open. Otherwise the selected contacts are
                // copied into an ArrayList, which is stored under "contact_list" with RESULT_OK
                // before finishing.
                if(!viewModel.getContactLiveData().getValue().isEmpty())
                {
                    Intent intent = new Intent();
                    ArrayList<Contact> list = new ArrayList<>(viewModel.getContactLiveData().getValue());
                    intent.putExtra("contact_list",list);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else
                    Toast.makeText(AddNewUserGroupActivity.this, "Please select contact", Toast.LENGTH_SHORT).show();

            }
        });

        // After recreation the manager restores the attached fragments, so only the search
        // fragment reference is read back by its tag.
        if (savedInstanceState == null)
        {
            selectionFragment = new SelectableContactListFragment();
            replaceFragmentWithTag(selectionFragment, SelectableContactListFragment.class.getSimpleName());
        }
        else
            searchFragment = (ContactSelectionFragment) getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Attaches a new search fragment, shows the search toolbar, then expands the search
            // item so that the SearchView is open for a query.
            case R.id.action_search:
                showSearchFragment();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    revealToolbar(R.id.searchtoolbar, 1, true, true);
                else
                    searchToolbar.setVisibility(View.VISIBLE);
                searchMenuItem.expandActionView();
                return true;
            // Up goes through onBackPressed, so it closes search first when search is open.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
