package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sunsoft.redsms.R;

/**
 * Bottom sheet that reports how many contacts were read from an Excel file and asks whether to
 * import them. The choice goes to the listener.
 */
public class ContactCountDialog extends BottomSheetDialogFragment {

    public static final String KEY_CONTACT_COUNT = "no_of_contact_found";
    private int contactCount;
    private ImportContactListener listener;

    /**
     * The count goes into the arguments so it survives recreation. The listener is a plain field
     * and is not restored with them, so a recreated sheet closes itself.
     */
    public static ContactCountDialog newInstance(int count) {
        Bundle args = new Bundle();
        args.putInt(KEY_CONTACT_COUNT, count);
        ContactCountDialog dialog = new ContactCountDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ImportContactListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.import_contact_bottom_dialog, container, false);
    }


    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // newInstance always sets this key. Without it, getInt would return 0.
        contactCount = getArguments().getInt(KEY_CONTACT_COUNT);
        TextView textView = v.findViewById(R.id.textView51);
        // A count of 3 gives "3 contact found in the Excel file."
        textView.setText(contactCount + " contact found in the Excel file.");

        AppCompatButton importButton = v.findViewById(R.id.button7);
        AppCompatButton cancelButton = v.findViewById(R.id.button8);

        // A sheet restored after recreation has no listener, and its host no longer holds the
        // contacts it counted, so it closes.
        if (listener == null) {
            dismiss();
            return;
        }
        importButton.setOnClickListener(view -> {
            listener.onImport();
            dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            listener.onCancel();
            dismiss();
        });
    }

    public interface ImportContactListener {
        void onImport();

        void onCancel();
    }
}
