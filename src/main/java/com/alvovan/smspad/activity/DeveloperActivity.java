/*
 * Static about screen: fixed text plus four tappable rows that hand off to the dialer, an email
 * chooser, a chat app link and the browser. On Lollipop and up the layout is drawn under a
 * transparent status bar and the toolbar is pushed down by the status bar height so it stays below
 * it.
 */
package com.alvovan.smspad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunsoft.redsms.R;

import java.net.URLEncoder;

public class DeveloperActivity extends BaseActivity {

    private final static String ABOUT_TEXT = "We are a full-service software solutions provider, Creating " +
            "Smart digital products, engineered to drive the growth of your business!\n" +
            "\n" +
            "Brightwave has steadily been growing and earning the trust of hundreds of businesses " +
            "globally by providing them with enterprise-grade software solutions and turning " +
            "their ideas into reality.\n" +
            "\n" +
            "We combine proven methodologies, business domain knowledge and technology expertise " +
            "of skilled software professionals to deliver high quality solutions.";

    /**
     * Looks up the platform's status_bar_height dimension by name; it returns 0 below Lollipop or
     * when the lookup gives id 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
            if(resourceId > 0){
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Developed by");
        setSupportActionBar(toolbar);

        // The action bar is checked for null before use, and the Up and home buttons are turned on
        // only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView companyAbout = (TextView) findViewById(R.id.companyAbout);
        TextView getInTouchText = (TextView) findViewById(R.id.letgetText);
        companyAbout.setText(ABOUT_TEXT);
        getInTouchText.setText("Interested in transforming your business with us?\nLet's get in touch now!");

        View website = findViewById(R.id.websiteView);
        View call = findViewById(R.id.callView);
        View email = findViewById(R.id.emailView);
        View whatsApp = findViewById(R.id.whatsAppView);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed; the
                // number is +91 followed by the company_contact string.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+91" + getString(R.string.company_contact)));
                startActivity(intent);
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A mailto SENDTO intent narrows the handlers to email apps, and the chooser lets
                // the user pick one each time.
                Intent emailIntent = new Intent(
                        Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.company_email), null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });


        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = getPackageManager();

                Intent waIntent = new Intent(Intent.ACTION_VIEW);
                // URLEncoder.encode declares a checked exception for unknown charsets, which is
                // why the block is wrapped; any exception is only printed.
                try {

                    String text = "";

                    String toNumber = "+910000000000";

                    String url = "https://api.whatsapp.com/send?phone="+ toNumber +"&text=" + URLEncoder.encode(text, "UTF-8");

                    // Fixing the package restricts the link to that one app.
                    waIntent.setPackage("com.whatsapp");

                    waIntent.setData(Uri.parse(url));
                    // resolveActivity returns null when the app is not installed, and then the tap
                    // does nothing.
                    if (waIntent.resolveActivity(pm) != null) {
                        startActivity(waIntent);
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://www.brightwave.example/smspad-bulk-sms-app");
            }
        });

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lets the window paint the status bar background, which is then set to a transparent
            // colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorTransparent));
            // LAYOUT_FULLSCREEN extends content under the status bar; LAYOUT_STABLE keeps the
            // insets from shifting as system bars change.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            int statusBarHeight = getStatusBarHeight(this);
            // The cast requires the toolbar's parent to be a RelativeLayout; the top margin equals
            // the status bar height so the toolbar sits below it.
            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) toolbar
                    .getLayoutParams();
            params.setMargins(0,statusBarHeight,0,0);
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Opens the URL through ACTION_VIEW; startActivity throws ActivityNotFoundException when no
     * app can handle it.
     */
    private void openUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
