/*
 * Menu screen that leads to the template screens. onViewCreated reads the host activity's
 * "select_message" flag and stores it in the activity-scoped MessageTemplateViewModel, where later
 * screens in the same activity can read it. In selection mode it also hides the birthday and
 * anniversary rows. Each row's click replaces this fragment with the matching list screen.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovan.smspad.repository.MessageTemplateViewModel;
import com.sunsoft.redsms.R;

/**
 * Entry to the template screens: message templates by type, and the birthday and anniversary
 * wishes. With the activity's "select_message" extra set, a picked template is returned to the
 * caller instead of opening the send screen.
 */
public class SmsWiseFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_wise_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to false when the extra is absent, which means normal browsing with all three
        // rows shown.
        boolean selectMessage = getActivity().getIntent().getBooleanExtra("select_message", false);
        // Stored before any row can be clicked, so the next screen already sees the flag.
        ViewModelProviders.of(getActivity()).get(MessageTemplateViewModel.class).setTemplateSelected(selectMessage);
        // The wish lists only choose the saved wishes; they return nothing to a composer.
        if (selectMessage) {
            view.findViewById(R.id.birthdayRow).setVisibility(View.GONE);
            view.findViewById(R.id.anniversaryRow).setVisibility(View.GONE);
        }

        // The wish rows pass the type keys "birth_day" and "anniversary" to the same list
        // fragment. Their listeners are still set in selection mode, but GONE rows cannot be
        // clicked.
        view.findViewById(R.id.templateRow).setOnClickListener(v -> replaceFragment(new TemplateTypeFragment()));
        view.findViewById(R.id.birthdayRow).setOnClickListener(v -> replaceFragment(MessageTemplateListFragment.newInstance("birth_day")));
        view.findViewById(R.id.anniversaryRow).setOnClickListener(v -> replaceFragment(MessageTemplateListFragment.newInstance("anniversary")));
    }
}
