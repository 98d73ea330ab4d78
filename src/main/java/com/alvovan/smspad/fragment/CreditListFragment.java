/*
 * Shows the promotional and transactional per-message rates from Firebase Remote Config and sends
 * the user either to a credit-purchase screen or to an FAQ page. onCreateView only inflates the
 * layout. onViewCreated reads both rates once, writes them into two text views, and wires the two
 * buy buttons and the two underlined help links. The rate values are captured as final locals, so
 * every click uses the numbers read when the view was built.
 */
package com.alvovan.smspad.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovan.smspad.activity.FaqActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sunsoft.redsms.R;

public class CreditListFragment extends BaseFragment {

    private static final String noReportsLabel = "For fix Sender ID and No Reports";
    private static final String inAppReportsLabel = "For In-app Reports & Unlimited Sender ID's";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_list_fragment, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setDefaults runs before the reads so that a key with no fetched value returns its
        // default from the bundled XML resource instead of the library's zero.
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setDefaults(R.xml.firebase_defualt_config);

        // The cast drops any fraction, for example 25.7 becomes 25; the same truncated int is both
        // displayed and passed on to the purchase screen.
        final int promotionalRate = (int) firebaseRemoteConfig.getDouble("message_ninety_one_promotional");
        final int transactionalRate = (int) firebaseRemoteConfig.getDouble("message_ninety_one_transactional");

        AppCompatButton promotionalBuyButton = view.findViewById(R.id.promotionalBuyButton);
        AppCompatButton transactionalBuyButton = view.findViewById(R.id.transactionalBuyButton);

        promotionalBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rates are passed on either button, divided by 100.0 into doubles, for
                // example 25 becomes 0.25; the final true marks this as the promotional purchase.
                replaceFragment(BuyCreditsFragment.newInstance(inAppReportsLabel, promotionalRate / 100.0, transactionalRate / 100.0, 3000, true));
            }
        });

        transactionalBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identical to the promotional button except for the final false, which marks the
                // transactional purchase.
                replaceFragment(BuyCreditsFragment.newInstance(inAppReportsLabel, promotionalRate / 100.0, transactionalRate / 100.0, 3000, false));
            }
        });

        TextView promtionalRateTextView = view.findViewById(R.id.msgOnePromotionalRate);
        TextView transactionalRateTextView = view.findViewById(R.id.msgOneTransactionalRate);

        // Shows the whole truncated rate, not the value divided by 100 that the buy buttons pass.
        promtionalRateTextView.setText(String.valueOf(promotionalRate));
        transactionalRateTextView.setText(String.valueOf(transactionalRate));


        TextView whatIsPromotional = view.findViewById(R.id.whatIsPromotional);
        TextView whatIsTransactional = view.findViewById(R.id.whatIsTransactional);

        // OR-ing the flag adds an underline while keeping whatever paint flags the view already
        // had.
        whatIsPromotional.setPaintFlags(whatIsPromotional.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        whatIsTransactional.setPaintFlags(whatIsTransactional.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        whatIsPromotional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent faqIntent = new Intent(getContext(), FaqActivity.class);
                // Only the selected_category string differs between this link and the
                // transactional one below.
                faqIntent.putExtra("selected_category", "Promotional SMS");
                startActivity(faqIntent);
            }
        });

        whatIsTransactional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent faqIntent = new Intent(getContext(), FaqActivity.class);
                faqIntent.putExtra("selected_category", "Transactional SMS");
                startActivity(faqIntent);
            }
        });

    }
}
