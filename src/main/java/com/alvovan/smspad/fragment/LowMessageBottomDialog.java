/*
 * Shows a bottom sheet warning that SMS credits are low, with the balance read live from the
 * activity's shared user view model. The close control dismisses the sheet and the contact control
 * opens the credit-purchase screen. Each update of the observed user rewrites the warning text.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovan.smspad.activity.BuyCreditActivity;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.repository.UserInfoViewModel;
import com.sunsoft.redsms.R;

public class LowMessageBottomDialog extends BottomSheetDialogFragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.low_message_bottom_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closes the dialog
                dismiss();
            }
        });
        view.findViewById(R.id.contactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BuyCreditActivity.class));
            }
        });

        final TextView messageView = view.findViewById(R.id.lowMessageTextView);
        // The view model is fetched from the host activity, so this sheet observes the same User
        // data that other fragments of that activity read and update.
        UserInfoViewModel viewModel = ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class);
        // With the fragment itself as lifecycle owner, updates keep arriving until the fragment is
        // destroyed, and the latest value is delivered once the sheet becomes active.
        viewModel.getUser().observe(LowMessageBottomDialog.this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // The transactional balance wins whenever the transactional count is positive.
                // With a count of 3 and 40 remaining transactional, 40 is shown. With a count of
                // 0, the general remaining count is shown instead.
                int creditBalance = user.getTransactionalMessageCount() > 0 ? user.getRemaningTransactionalMessage()
                                                                    : user.getRemaningCount();

                messageView.setText("You have only " + creditBalance + " SMS Credits left!");
            }
        });
    }
}
