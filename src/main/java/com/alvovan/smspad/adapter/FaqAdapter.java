/*
 * Binds a list of FAQ entries to rows from adapter_faq. The question and answer views are looked
 * up once per holder and filled in again on each bind.
 */
package com.alvovan.smspad.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovan.smspad.model.Faq;
import com.sunsoft.redsms.R;

import java.util.List;

/**
 * One row per FAQ: the question with its answer below it.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    /**
     * Must not be null, because getItemCount calls size on it directly.
     */
    private List<Faq> faqs;

    public FaqAdapter(List<Faq> faqs) {
        this.faqs = faqs;
    }

    /**
     * Rows show the new list once the caller notifies the change.
     */
    public void setFaqs(List<Faq> faqs) {
        this.faqs = faqs;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaqViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder holder, int position) {
        // Both texts are set on every bind, so a recycled row never shows text from an earlier
        // entry.
        Faq faq = faqs.get(position);
        holder.questionText.setText(faq.getQuestion());
        holder.answerText.setText(faq.getAnswer());
    }

    /**
     * Holds the two text views found when the row is created, so binding needs no further view
     * lookups.
     */
    static class FaqViewHolder extends RecyclerView.ViewHolder {
        private TextView questionText;
        private TextView answerText;

        FaqViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.questionTextView);
            answerText = itemView.findViewById(R.id.answerTextView);
        }
    }
}
