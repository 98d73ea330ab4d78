/*
 * Fills one sent-SMS detail card: linkified message text, route label, formatted send time, sender
 * id, used-message count, refund count and optional schedule. A flag passed by the caller decides
 * whether the provider-specific action button, report icon and refund views are shown. Every
 * optional view gets its visibility set on each bind, so recycled holders show no stale state. The
 * action, report, share and copy views are public and get their click behaviour from outside the
 * holder.
 */
package com.alvovan.smspad.holder;

import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.model.SMSDetails;
import com.alvovan.smspad.util.DateFormatter;
import com.sunsoft.redsms.R;

public class SmsDetailsViewHolder extends RecyclerView.ViewHolder {
    private TextView messageText;
    private TextView routeText;
    private TextView timeText;
    private TextView senderText;
    private TextView messageCountText;
    private TextView messageCountLabel;
    private TextView scheduleLabel;
    private TextView scheduleText;
    private TextView refundText;
    public AppCompatButton actionButton;
    private TextView refundLabel;
    public ImageView reportImage;
    public AppCompatImageButton shareButton;
    public AppCompatImageButton copyButton;

    public SmsDetailsViewHolder(View itemView) {
        super(itemView);

        messageText = (TextView) itemView.findViewById(R.id.textView6);
        routeText = (TextView) itemView.findViewById(R.id.textView9);
        timeText = (TextView) itemView.findViewById(R.id.textView7);
        senderText = (TextView) itemView.findViewById(R.id.textView11);
        messageCountText = (TextView) itemView.findViewById(R.id.textView41);
        messageCountLabel = (TextView) itemView.findViewById(R.id.length);
        scheduleLabel = (TextView) itemView.findViewById(R.id.textView42);
        scheduleText = (TextView) itemView.findViewById(R.id.textView43);
        actionButton = (AppCompatButton) itemView.findViewById(R.id.button2);
        refundText = (TextView) itemView.findViewById(R.id.textView66);
        refundLabel = (TextView) itemView.findViewById(R.id.textView65);
        shareButton = (AppCompatImageButton) itemView.findViewById(R.id.shareImageButton);
        copyButton = (AppCompatImageButton) itemView.findViewById(R.id.copyImageButton);
        reportImage = (ImageView) itemView.findViewById(R.id.reportImage);
    }

    /**
     * The nonDefaultProvider flag comes from the caller and controls only visibility, not the data
     * written into the views.
     */
    public void bind(SMSDetails sms, boolean nonDefaultProvider) {
        messageText.setText(sms.getMessage());
        // Linkify scans the text the view already holds, so it must run after setText. Called
        // before it, the new message would get no links.
        Linkify.addLinks(messageText, Linkify.ALL);
        messageText.setLinkTextColor(Color.parseColor("#2f6699"));
        // Only route 1 reads "Promotional". Every other value, including 0 or 2, reads
        // "Transactional".
        routeText.setText(sms.getRoute() == 1 ? "Promotional" : "Transactional");
        // The timestamp must be non-null, because it is unboxed with longValue before formatting.
        timeText.setText(DateFormatter.format(sms.getTimeStump().longValue()));
        senderText.setText(sms.getSenderId());

        // For a non-default provider, the action button and report icon are GONE. The refund
        // views are made INVISIBLE, so they keep their space. Otherwise all four are shown again,
        // since a recycled holder may have hidden them.
        if (nonDefaultProvider) {
            actionButton.setVisibility(View.GONE);
            reportImage.setVisibility(View.GONE);
            refundText.setVisibility(View.INVISIBLE);
            refundLabel.setVisibility(View.INVISIBLE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            reportImage.setVisibility(View.VISIBLE);
            refundText.setVisibility(View.VISIBLE);
            refundLabel.setVisibility(View.VISIBLE);
        }

        // A missing count hides both the value and its label as INVISIBLE, so the card layout
        // keeps their space.
        if (sms.getMessageUsedCount() != null) {
            messageCountText.setVisibility(View.VISIBLE);
            messageCountLabel.setVisibility(View.VISIBLE);
            messageCountText.setText(String.valueOf(sms.getMessageUsedCount()));
        } else {
            messageCountText.setVisibility(View.INVISIBLE);
            messageCountLabel.setVisibility(View.INVISIBLE);
        }

        // The refund value is written even when its views are invisible, so turning them visible
        // later shows the current count.
        refundText.setText(String.valueOf(sms.getRefundCount()));

        // A null schedule removes both schedule views entirely. Any non-null string, even an empty
        // one, shows them.
        if (sms.getScheduleTiming() == null) {
            scheduleLabel.setVisibility(View.GONE);
            scheduleText.setVisibility(View.GONE);
        } else {
            scheduleLabel.setVisibility(View.VISIBLE);
            scheduleText.setVisibility(View.VISIBLE);
            scheduleText.setText(sms.getScheduleTiming());
        }
    }
}
