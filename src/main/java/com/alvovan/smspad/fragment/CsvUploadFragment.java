/*
 * Shows an upload prompt inside the contact list's frame when there are no contacts, and removes
 * it once contacts appear. showEmptyState and showContacts override hooks of
 * AbstractContactFragment and share the csvView field, so at most one prompt is attached at a
 * time. onViewCreated stores the frame that both hooks add to and remove from.
 */
package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alvovan.smspad.activity.ContactActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

public class CsvUploadFragment extends AbstractContactFragment {

    /**
     * Holds the inflated prompt while it is attached and null otherwise; showContacts checks it to
     * decide whether anything needs removing.
     */
    private View csvView;
    private FrameLayout container;

    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

    @Override
    protected void showEmptyState() {
        // Relies on container having been found in onViewCreated before this runs.
        // The count is posted again on every table change; a prompt already shown goes first.
        showContacts();
        // Inflating with attachToRoot false and then calling addView attaches the prompt exactly
        // once.
        csvView = LayoutInflater.from(getContext()).inflate(R.layout.csv_upload_layout, container, false);
        container.addView(csvView);
        AppCompatButton importFileButton = csvView.findViewById(R.id.button10);
        AppCompatButton uploadFileToServerButton = csvView.findViewById(R.id.button11);
        importFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host is a ContactActivity; any other host makes this cast throw
                // ClassCastException.
                ContactActivity activity = (ContactActivity) getActivity();
                activity.importContacts();
            }
        });
        uploadFileToServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity activity = (ContactActivity) getActivity();
                activity.importContacts();
            }
        });
    }

    @Override
    protected void showContacts() {
        // The null check makes repeated calls harmless, and clearing the field lets showEmptyState
        // build a fresh prompt next time.
        if (csvView != null) {
            container.removeView(csvView);
            csvView = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.frame);
    }

    @Override
    public boolean isSelectMode() {
        // Returns true unconditionally.
        return true;
    }

}
