/*
 * A contact list variant that shows a sync prompt inside the frame container instead of an empty
 * list. The prompt's button asks ContactActivity to load contacts. The base class decides when to
 * call showEmptyState or showContacts, and both rely on container having been found in
 * onViewCreated.
 */
package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alvovan.smspad.activity.ContactActivity;
import com.sunsoft.redsms.R;

public class SyncContactFragment extends AbstractContactFragment {

    /**
     * Non-null only while the prompt is attached; showContacts uses it to remove the prompt and
     * then resets it to null.
     */
    private View syncView;
    private FrameLayout container;

    @Override
    protected void showEmptyState() {
        // The prompt is kept in syncView so showContacts can take it out again.
        // The count is posted again on every table change; a prompt already shown goes first.
        showContacts();
        syncView = LayoutInflater.from(getContext()).inflate(R.layout.sync_contact_layout, container, false);
        container.addView(syncView);
        AppCompatButton nextButton =  syncView.findViewById(R.id.button10);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactActivity)getActivity()).loadContactsWithPermission(false);
            }
        });
    }

    @Override
    protected void showContacts() {
        if(syncView != null) {
            container.removeView(syncView);
            syncView = null;
        }
    }

    @Override
    public boolean isSelectMode() {
        // Tells the base class that select mode is off for this variant.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.frame);
    }
}
