/*
 * Hosts a tabbed pager of template lists, one MessageTemplateFragment per type in the list passed
 * in, and opens on the tab whose index was tapped in the type grid. Tab titles are the type names,
 * handed to the pager adapter and bound by the TabLayout. In CLIENT builds the first tab shows the
 * user's own templates, and a floating button opens the create dialog for them.
 */
package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.BuildConfig;
import com.alvovan.smspad.model.ApplicationType;
import com.alvovan.smspad.model.MessageTemplateType;
import com.alvovan.smspad.util.TabPagerAdapter;
import com.sunsoft.redsms.R;

import java.util.ArrayList;

public class TemplateTabFragment extends BaseFragment {

    /**
     * The list and index are read back in onViewCreated under these keys.
     */
    public static TemplateTabFragment newInstance(ArrayList<MessageTemplateType> templateTypes, int position) {
        TemplateTabFragment fragment = new TemplateTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("message_template_type_list", templateTypes);
        bundle.putInt("selected", position);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * The child fragment manager is used because the pages belong to this fragment, not to the
     * activity.
     */
    private void setupTabs(ViewPager viewPager, ArrayList<MessageTemplateType> templateTypes) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        for(int i = 0; i < templateTypes.size(); ++i) {
            MessageTemplateType messageTemplateType  = templateTypes.get(i);
            Fragment fragment = null;
            // Index 0 is the "My Template" entry that TemplateTypeFragment inserts first. Only
            // that tab reads the user's own templates, and only in CLIENT builds; every other tab
            // reads the shared templates of its type.
            if(i == 0) {
                fragment = MessageTemplateFragment.newInstance(messageTemplateType.getType(), BuildConfig.APP_TYPE == ApplicationType.CLIENT);
            }
            else {
                fragment = MessageTemplateFragment.newInstance(messageTemplateType.getType(), false);
            }
            adapter.addFragment(fragment, messageTemplateType.getType());
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<MessageTemplateType> list = getArguments().getParcelableArrayList("message_template_type_list");

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupTabs(viewPager, list);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Bound after the adapter is set, so the tabs take the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        // The saved index matches the tapped grid position because both come from the same list.
        viewPager.setCurrentItem(getArguments().getInt("selected"));
        View fab = view.findViewById(R.id.fabOne);
        fab.setVisibility(BuildConfig.APP_TYPE == ApplicationType.CLIENT ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fab) {
                // The create dialog gets the my_template string as its type and isSelfTemplate
                // true, which matches the data source of the first tab in CLIENT builds.
                CreateMessageTemplateDialog dialog = CreateMessageTemplateDialog.newInstance(getString(R.string.my_template), true);
                dialog.setCancelable(false);
                dialog.show(getChildFragmentManager(), CreateMessageTemplateDialog.class.getSimpleName());
            }
        });
    }
}
