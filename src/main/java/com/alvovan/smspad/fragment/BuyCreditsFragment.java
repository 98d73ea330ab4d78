/*
 * Collects an SMS credit purchase. The user picks promotional or transactional messages, types a
 * quantity and picks a payment app, and the fragment prices the order and starts payment.
 * onViewCreated reads the prices and initial type from the arguments built by newInstance, then
 * wires a type listener, a quantity watcher, four payment rows and a pay button. The watcher and
 * the type listener both call updateTotalAmount, the only place amount is set, and the pay button
 * reads amount and paymentMethod from those earlier steps. Paying logs the attempt to a database,
 * then either shows PaytmPurchaseDialog or sends a UPI intent whose result comes back to
 * onActivityResult.
 */
package com.alvovan.smspad.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.dialog.PaytmPurchaseDialog;
import com.alvovan.smspad.model.PaymentButtonLogs;
import com.alvovan.smspad.util.DateFormatter;
import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sunsoft.redsms.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class BuyCreditsFragment extends BaseFragment {

    /**
     * Per-message rates read from the arguments in onViewCreated; updateTotalAmount multiplies the
     * selected rate by the typed quantity.
     */
    double promotionalPrice;
    double transactionalPrice;

    /**
     * Display name of the chosen payment app, taken from a string resource by the row click
     * listeners; it stays null until a row is tapped, and the pay button will not proceed while it
     * is null.
     */
    private String paymentMethod;
    /**
     * Lowest quantity that updateTotalAmount prices and the pay button accepts; read from the
     * arguments, then replaced by 3000 or 5000 whenever the message type is set or changed.
     */
    private int minimumPurchase;
    /**
     * Total price of the last quantity that reached the minimum; null until updateTotalAmount
     * first computes a total, and left unchanged by blank or too-small input.
     */
    private Double amount;
    /**
     * Request code for the UPI intent; onActivityResult compares against the literal 2, so the two
     * have to stay equal.
     */
    private static final int UPI_REQUEST_CODE = 2;

    /**
     * Packs the heading, both prices, the minimum quantity and the initial message type into the
     * arguments bundle, so they come back when the system recreates the fragment.
     */
    public static BuyCreditsFragment newInstance(String heading, double promotionalPrice,
                                                 double transactionalPrice, int qty,
                                                 boolean isPromotional) {
        BuyCreditsFragment fragment = new BuyCreditsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putDouble("promotional_price", promotionalPrice);
        bundle.putDouble("transactional_price", transactionalPrice);
        bundle.putInt("minimum_purchase", qty);
        bundle.putBoolean("promotional_selected", isPromotional);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts payment in the named app. The switch turns the display name into a package id, and
     * any other name leaves the package empty. A name equal to the bhim string resource opens
     * PaytmPurchaseDialog with the amount truncated to an int instead of an intent. Any other name
     * builds a UPI pay URI carrying the amount and sends it to that package, expecting a result
     * under UPI_REQUEST_CODE.
     */
    private void launchUpiApp(String packageName) {
        String appPackage = "";
        // Maps the payment app name to its package
        switch (packageName) {
            case "Google Pay (Tez)" :
                appPackage = "com.google.android.apps.nbu.paisa.user";
                break;
            case "PhonePe" :
                appPackage = "com.phonepe.app";
                break;
            case "BHIM" :
                appPackage = "in.org.npci.upiapp";
                break;
        }

        if (packageName.equals(getString(R.string.bhim))) {
            PaytmPurchaseDialog.newInstance(amount.intValue(), paymentMethod)
                    .show(getChildFragmentManager(), PaytmPurchaseDialog.class.getSimpleName());
        } else
            try {
                // The pattern always gives two decimals and at least one integer digit, so 600.0
                // becomes 600.00 and 450.15 stays 450.15.
                DecimalFormat format = new DecimalFormat("#0.00");
                String url = "upi://pay?pa=merchant@ybl&pn=Example Merchant&cu=INR&tn=RedSMS Messages Purchase&am="
                        + format.format(amount);
                Intent upiPaymentIntent = new Intent();
                upiPaymentIntent.setPackage(appPackage);
                // Spaces in the payee name and note become %20 before parsing, so the URI carries
                // them encoded.
                upiPaymentIntent.setData(Uri.parse(url.replaceAll(" ", "%20")));
                startActivityForResult(upiPaymentIntent, UPI_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                showMessage(packageName + " application is not installed on your device");
            } catch (Exception e) {
                showMessage(packageName + " application is not installed on your device");
            }
    }

    /**
     * Counts the payment as done only when the request code is 2, the result is OK and the
     * returned extras hold Status equal to SUCCESS. In that case it thanks the user and finishes
     * the host activity. Every other outcome, including a cancel, a failed status, a missing
     * intent or another request code, removes this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras() != null && "SUCCESS".equals(data.getExtras().getString("Status"))) {
            Toast.makeText(getContext(), "Transaction Successful! Your SMS Credits are on their way.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else
            removeFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.buy_credit_dialog, container, false);
    }

    /**
     * Validates the typed quantity and shows its price. Blank input and quantities under
     * minimumPurchase show a zero total and an error. Otherwise the error is hidden, amount
     * becomes rate times quantity, and the total shows the currency string plus the amount
     * truncated to an int. For example, a rate of 0.15 and 3001 messages give an amount of 450.15,
     * and the text ends in 450.
     */
    private void updateTotalAmount(String messageQty, TextView errorMessageTextView,
                                   boolean promotionalSelected, TextView totalAmountTextView) {
        if (messageQty.trim().isEmpty()) {
            totalAmountTextView.setText(getString(R.string.rupess_unicode) + " 0.0");
            errorMessageTextView.setVisibility(View.VISIBLE);
            errorMessageTextView.setText("Enter number of Messages to purchase");
            messageQty = "";
        } else {
            int value = Integer.parseInt(messageQty);
            if (value < minimumPurchase) {
                totalAmountTextView.setText(getString(R.string.rupess_unicode) + " 0.0");
                errorMessageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setText("Minimum SMS qty: " + minimumPurchase);
                // Returning here keeps the zero total on screen; amount keeps whatever it held
                // from an earlier valid quantity.
                return;
            } else {
                errorMessageTextView.setVisibility(View.INVISIBLE);
                amount = (promotionalSelected ? promotionalPrice : transactionalPrice) * Double.valueOf(value);
                // messageQty is reused to hold the display text that the final setText writes.
                messageQty = getString(R.string.rupess_unicode) + " " + amount.intValue();
            }
        }
        totalAmountTextView.setText(messageQty);

    }

    /**
     * Records a pay-button press, not a completed payment. The signed-in user id, stored mobile
     * number, time in millis, formatted date, message type, quantity, amount and payment app go
     * into a PaymentButtonLogs object. That object is written under a new push key in payment_logs
     * of a separate database instance, and the write is not awaited.
     */
    private void logPayment(String paymentMethod, String messageType, int noOfMessage, double amount) {
        SessionPreferences preferences = new SessionPreferences(getContext());
        PaymentButtonLogs buttonLogs = new PaymentButtonLogs();
        buttonLogs.setUuid(FirebaseAuth.getInstance().getUid());
        buttonLogs.setMobileNumber(preferences.getMobileNumber());
        buttonLogs.setTimeStump(System.currentTimeMillis());
        buttonLogs.setMessageType(messageType);
        buttonLogs.setNoOfMessages(noOfMessage);
        buttonLogs.setAmount(amount);
        buttonLogs.setDate(DateFormatter.format(Calendar.getInstance().getTime()));
        buttonLogs.setPaymentProvider(paymentMethod);
        FirebaseDatabase.getInstance("https://report-db.example").getReference("payment_logs")
                .push().setValue(buttonLogs);
    }

    /**
     * Opens an app's store listing through the market scheme and falls back to the store's web
     * page when no app handles that scheme. The flags open the listing as its own document task
     * and keep it out of history.
     */
    private void openPlayStore(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Reads the prices and minimum from the arguments, looks up the views, applies the initial
     * message type and then attaches listeners. Those listeners share paymentMethod,
     * minimumPurchase and amount through the fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        promotionalPrice = bundle.getDouble("promotional_price");
        transactionalPrice = bundle.getDouble("transactional_price");
        minimumPurchase = bundle.getInt("minimum_purchase");

        EditText messageEditText = view.findViewById(R.id.noOfMessageEditText);
        TextView errorMessageTextView = view.findViewById(R.id.errorMessageTextView);
        TextView perSMSRateTexView = view.findViewById(R.id.perSMSrateTextView);
        TextView totalAmountTextView = view.findViewById(R.id.totalAmount);
        final View googlePay = view.findViewById(R.id.googlePay);
        final View phonePay = view.findViewById(R.id.phonePay);
        final View bhim = view.findViewById(R.id.bhim);
        final View paytm = view.findViewById(R.id.paytm);
        final RadioButton googlePayRadioButton = view.findViewById(R.id.googlePayRadioButton);
        final RadioButton phonePayRadioButton = view.findViewById(R.id.phonePayPayRadioButton);
        final RadioButton bhimRadioButton = view.findViewById(R.id.bhimRadioButton);
        final RadioButton paytmRadioButton = view.findViewById(R.id.paytmRadioButton);
        final RadioButton promotionalRadioButton = view.findViewById(R.id.promotionalRadioButton);
        final RadioButton transactionalRadioButton = view.findViewById(R.id.transactionalRadioButton);
        Button payButton = view.findViewById(R.id.payButton);

        // The initial type sets the checked button, the minimum (3000 for promotional, 5000 for
        // transactional) and the rate label, replacing the minimum just read from the arguments.
        if (bundle.getBoolean("promotional_selected")) {
            promotionalRadioButton.setChecked(true);
            transactionalRadioButton.setChecked(false);
            minimumPurchase = 3000;
            perSMSRateTexView.setText(promotionalPrice + " Paisa");
        } else {
            promotionalRadioButton.setChecked(false);
            transactionalRadioButton.setChecked(true);
            minimumPurchase = 5000;
            perSMSRateTexView.setText(transactionalPrice + " Paisa");
        }

        // Only the promotional button has a listener. It fires on both check and uncheck, so b
        // being false selects the transactional minimum and rate. It then reprices the current
        // text so the total follows the type.
        promotionalRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                minimumPurchase = b ? 3000 : 5000;
                perSMSRateTexView.setText(b ? promotionalPrice + " Paisa" : transactionalPrice + " Paisa");
                updateTotalAmount(messageEditText.getEditableText().toString(), errorMessageTextView,
                        promotionalRadioButton.isChecked(), totalAmountTextView);
            }
        });

        // Each of the four payment rows stores its app name and checks only its own radio button
        // by hand, so after a tap only that app's button is checked.
        googlePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethod = getString(R.string.google_pay);
                googlePayRadioButton.setChecked(true);
                phonePayRadioButton.setChecked(false);
                bhimRadioButton.setChecked(false);
                paytmRadioButton.setChecked(false);
            }
        });

        phonePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethod = getString(R.string.phone_pay);
                googlePayRadioButton.setChecked(false);
                phonePayRadioButton.setChecked(true);
                bhimRadioButton.setChecked(false);
                paytmRadioButton.setChecked(false);
            }
        });

        bhim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethod = getString(R.string.bhim);
                googlePayRadioButton.setChecked(false);
                phonePayRadioButton.setChecked(false);
                bhimRadioButton.setChecked(true);
                paytmRadioButton.setChecked(false);
            }
        });

        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethod = getString(R.string.paytm);
                googlePayRadioButton.setChecked(false);
                phonePayRadioButton.setChecked(false);
                bhimRadioButton.setChecked(false);
                paytmRadioButton.setChecked(true);
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is hidden first; updateTotalAmount shows it again if the new text is
                // blank or below the minimum, and otherwise leaves it invisible.
                errorMessageTextView.setVisibility(View.GONE);
                updateTotalAmount(s.toString(), errorMessageTextView,
                        promotionalRadioButton.isChecked(), totalAmountTextView);
            }
        };

        messageEditText.addTextChangedListener(textWatcher);

        // Checks run in order: a non-blank quantity, then a quantity of at least minimumPurchase,
        // then a chosen payment app. Each failure shows a message and stops. Passing all three
        // logs the attempt before payment starts; the Paytm string then opens PaytmPurchaseDialog
        // and any other app goes to launchUpiApp.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageEditText.getEditableText().toString().trim().isEmpty()) {
                    showMessage("Enter Number of Message to purchase");
                    errorMessageTextView.setVisibility(View.VISIBLE);
                    errorMessageTextView.setText("Enter Number of Message to purchase");
                } else {
                    int value = Integer.parseInt(messageEditText.getEditableText().toString().trim());
                    if (value >= minimumPurchase) {
                        if (paymentMethod != null) {
                            // The amount logged and passed on is whatever updateTotalAmount last
                            // stored.
                            logPayment(paymentMethod,
                                    promotionalRadioButton.isChecked() ? "Promotional" : "Transactional",
                                    value, amount);
                            if (paymentMethod.equals(getString(R.string.paytm))) {
                                PaytmPurchaseDialog.newInstance(amount.intValue(), paymentMethod)
                                        .show(getChildFragmentManager(), PaytmPurchaseDialog.class.getSimpleName());
                            } else
                                launchUpiApp(paymentMethod);
                        } else
                            showMessage("Select payment Method");
                    } else {
                        errorMessageTextView.setVisibility(View.VISIBLE);
                        errorMessageTextView.setText("Minimum message purchase Qty: " + minimumPurchase);
                        showMessage("Minimum message purchase Qty: " + minimumPurchase);
                    }
                }
            }
        });
    }
}
