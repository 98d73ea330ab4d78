/*
 * Shows a contact-us screen with a toolbar and a logo loaded by Glide. Its three tappable rows
 * hand off to other apps: one dials a number, one composes an email through a chooser, and one
 * opens the website.
 */
package com.alvovan.smspad.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sunsoft.redsms.R;

public class ContactUsActivity extends BaseActivity {

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it, usually a browser.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_actvitity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contact_us);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        View websiteView = findViewById(R.id.websiteView);
        View emailView = findViewById(R.id.emailView);
        View callView = findViewById(R.id.callView);
        ImageView companyLogo = (ImageView) findViewById(R.id.companyLogo);

        Glide.with(this)
                .load(R.drawable.sunsms).into(companyLogo);

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only fills in the number in the dialer without calling it, so no
                    // call permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:+15550100000")));
                } catch (ActivityNotFoundException e) {
                    // No dialer, e.g. on a Wi-Fi-only tablet: the tap does nothing.
                }
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SENDTO intent with a mailto address limits the chooser to email apps, and
                // the chooser lets the user pick a different app each time.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "info@company.example", null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://www.company.example");
            }
        });
    }
}
