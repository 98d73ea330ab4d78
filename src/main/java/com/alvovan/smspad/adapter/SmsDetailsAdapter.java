/*
 * Binds each SMSDetails entry to an SmsDetailsViewHolder row and wires the row's buttons to report
 * lookup, clipboard copy and sharing. The provider flag is read once at construction and passed to
 * every bind, so a later change is not seen until a new adapter is built. A report tap either goes
 * to the ReportListener or starts ReportActivity, depending on the stored report text.
 */
package com.alvovan.smspad.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvovan.smspad.activity.ReportActivity;
import com.alvovan.smspad.holder.SmsDetailsViewHolder;
import com.alvovan.smspad.model.SMSDetails;
import com.alvovan.smspad.util.SessionManager;
import com.sunsoft.redsms.R;

import java.util.List;

public class SmsDetailsAdapter extends RecyclerView.Adapter {
    private List<SMSDetails> details;
    private Context context;
    private ReportListener listener;
    private boolean nonDefaultProvider;

    public SmsDetailsAdapter(Context context, List<SMSDetails> details, ReportListener listener) {
        this.details = details;
        this.context = context;
        this.listener = listener;
        nonDefaultProvider = SessionManager.isNonDefaultProvider(context);
    }

    /**
     * Sends the text with an ACTION_SEND intent of type text/plain, started directly from the
     * stored context.
     */
    private void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    @Override
    public int getItemCount() {
        if (details == null)
            return 0;
        return details.size();
    }

    @NonNull
    public SmsDetailsViewHolder createDetailsViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SmsDetailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sms_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDetails((SmsDetailsViewHolder) holder, position);
    }

    /**
     * The local details shadows the field, so the list is reached through this.details; each
     * listener captures the entry for this position.
     */
    public void bindDetails(@NonNull SmsDetailsViewHolder holder, int position) {
        final SMSDetails details = this.details.get(position);
        holder.bind(details, nonDefaultProvider);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null report string triggers onNoReport and nothing else; the listener must be
                // non-null, since every report path calls it without a check.
                if (details.getSmsReports() == null) {
                    listener.onNoReport();
                    return;
                }
                // Values containing a space go to the listener; others open ReportActivity
                if (details.getSmsReports().contains(" ")) {
                    listener.onReportsFound(details.getSmsReports());
                } else {
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("report_key", details.getSmsReports());
                    context.startActivity(intent);
                }
            }
        });
        // Same dispatch as the action button, so both controls behave alike; for example a value
        // with no space, such as "abc", is passed as the report_key extra to ReportActivity.
        holder.reportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details.getSmsReports() == null) {
                    listener.onNoReport();
                    return;
                }
                if (details.getSmsReports().contains(" ")) {
                    listener.onReportsFound(details.getSmsReports());
                } else {
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("report_key", details.getSmsReports());
                    context.startActivity(intent);
                }
            }
        });
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only the message body, under the clip label Message, then confirms with a
                // short toast.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Message", details.getMessage());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, R.string.message_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a newline and the share_message_by_sms_pad string to the message before
                // sharing.
                String text = details.getMessage() + "\n"
                        + context.getString(R.string.share_message_by_sms_pad);
                shareText(text);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDetailsViewHolder(parent, viewType);
    }

    /**
     * Receives the report outcomes that do not open ReportActivity: no report at all, or a value
     * containing a space.
     */
    public interface ReportListener {
        void onNoReport();

        void onReportsFound(String reports);
    }
}
