/*
 * Shows a fixed list of purchase records, one row each, with the message count, date, per-message
 * charge, route and a total amount computed from count and charge.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovan.smspad.model.PurchaseHistory;
import com.sunsoft.redsms.R;

import java.util.List;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter {
    private List<PurchaseHistory> purchaseHistories;

    public PurchaseHistoryAdapter(List<PurchaseHistory> purchaseHistories) {
        this.purchaseHistories = purchaseHistories;
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the bind methods are never reached with it.
        if (purchaseHistories == null) {
            return 0;
        }
        return purchaseHistories.size();
    }

    @NonNull
    public PurchaseHistoryViewHolder createPurchaseHistoryViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PurchaseHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_history_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPurchaseHistoryViewHolder((PurchaseHistoryViewHolder) holder, position);
    }

    public void bindPurchaseHistoryViewHolder(@NonNull PurchaseHistoryViewHolder holder, int position) {
        holder.bindPurchaseHistory(purchaseHistories.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPurchaseHistoryViewHolder(parent, viewType);
    }

    /**
     * Inner holder for one row; its five text views are looked up once, when the row is inflated.
     */
    class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView messagesCountView;
        TextView dateView;
        TextView chargesView;
        TextView routeView;
        TextView totalAmountView;
        public PurchaseHistoryViewHolder(View itemView) {
            super(itemView);
            messagesCountView = (TextView)itemView.findViewById(R.id.textView6);
            dateView = (TextView)itemView.findViewById(R.id.textView7);
            chargesView = (TextView)itemView.findViewById(R.id.textView41);
            routeView = (TextView)itemView.findViewById(R.id.textView9);
            totalAmountView = (TextView)itemView.findViewById(R.id.totalAmount);
        }

        public void bindPurchaseHistory(PurchaseHistory purchaseHistory) {
            messagesCountView.setText(String.valueOf(purchaseHistory.getNoOfMessages()));
            dateView.setText(com.alvovan.smspad.util.DateFormatter.formatDate(purchaseHistory.getCreated()));
            chargesView.setText(String.valueOf(purchaseHistory.getPerMessageCharges()));
            // Route code 1 is shown as Promotional; every other value, including 0, is shown as
            // Transactional.
            routeView.setText((purchaseHistory.getRoute() == 1) ? "Promotional" : "Transactional");
            // The total is the message count times the per-message charge, cut to a whole number
            // without rounding. For example, 150 messages at 0.25 give 37.5, shown as ₹37.
            Float total = purchaseHistory.getNoOfMessages() * purchaseHistory.getPerMessageCharges();
            totalAmountView.setText("₹" + total.intValue());
        }
    }
}
