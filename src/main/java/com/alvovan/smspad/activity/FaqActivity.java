/*
 * Shows FAQ entries read once from the faq node, filtered by a category picked from a horizontal
 * row of chips. The starting category comes from EXTRA_SELECTED_CATEGORY and defaults to "All".
 * Tapping a chip moves the highlight, sets shownCategory and refilters the loaded entries into the
 * existing adapter. A collapsing toolbar also switches a colour strip between white when fully
 * collapsed and the primary colour otherwise.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovan.smspad.adapter.FaqAdapter;
import com.alvovan.smspad.model.Faq;
import com.alvovan.smspad.util.RecyclerItemClickListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends BaseActivity {

    /**
     * The value is matched exactly against the chip labels; one not in the list highlights no chip
     * and keeps only entries with that exact category.
     */
    public static final String EXTRA_SELECTED_CATEGORY = "selected_category";
    /**
     * Every entry from the faq node, unfiltered; null until the database read arrives.
     */
    private List<Faq> faqs;
    private FaqAdapter faqAdapter;
    /**
     * The category the list is filtered by: the starting one until a chip is tapped.
     */
    private String shownCategory;

    /**
     * "All" keeps every entry; any other value keeps entries whose category equals it exactly,
     * case included, and a new list is returned each time.
     */
    private List<Faq> filterFaqs(String category, List<Faq> faqs) {
        List<Faq> filteredFaqs = new ArrayList<>();

        for (Faq faq : faqs) {
            if (category.equals("All") || faq.getCategory().equals(category)) {
                filteredFaqs.add(faq);
            }
        }

        return filteredFaqs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        String selectedCategory = getIntent().getStringExtra(EXTRA_SELECTED_CATEGORY);

        if (selectedCategory == null) {
            selectedCategory = "All";
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("How can we help you?");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.exp_toolbar_title);

        final View colorView = findViewById(R.id.colorView);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset runs from 0 when expanded to minus the scroll range when collapsed;
                // with a range of 300, an offset of -300 gives 0 and white, while -120 gives -180
                // and the primary colour.
                int seekPos = Math.abs(offset) - appBarLayout.getTotalScrollRange();
                colorView.setBackgroundColor(ContextCompat.getColor(FaqActivity.this, seekPos == 0 ?
                        R.color.white : R.color.colorPrimary));
            }
        });


        // Chip positions index this list, so its order is what ties a tapped chip to its category.
        final List<String> categories = new ArrayList<>();
        categories.add("All");
        categories.add("Promotional SMS");
        categories.add("Transactional SMS");
        categories.add("Documents Required");
        categories.add("Payment");
        categories.add("Reports");
        categories.add("Characters Limit");

        RecyclerView categoryRecyclerView = findViewById(R.id.categoryRecycleView);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // indexOf returns -1 for a category not in the list, so no chip starts highlighted.
        final FaqCategoryAdapter categoryAdapter = new FaqCategoryAdapter(categories.indexOf
                (selectedCategory), categories);
        categoryRecyclerView.setAdapter(categoryAdapter);


        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        shownCategory = selectedCategory;
        database.getReference("faq")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Each delivery rebuilds the list and the adapter, filtered by the
                        // category shown, which a chip tapped before it arrived has set.
                        faqs = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            faqs.add(snapshot.getValue(Faq.class));
                        }
                        faqAdapter = new FaqAdapter(filterFaqs(shownCategory, faqs));
                        recyclerView.setAdapter(faqAdapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        categoryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, categoryRecyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Every chip is rebound so the old highlight is cleared and the tapped
                        // chip is filled.
                        categoryAdapter.setSelectedIndex(position);
                        categoryAdapter.notifyDataSetChanged();
                        shownCategory = categories.get(position);
                        // faqs and faqAdapter are only set by the database delivery; until it
                        // arrives, it filters by shownCategory itself.
                        if (faqAdapter != null) {
                            faqAdapter.setFaqs(filterFaqs(shownCategory, faqs));
                            faqAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

    }

    /**
     * Adapter for the category chips; the chip at selectedIndex gets the filled background and
     * white text, every other chip the empty background and the normal text colour.
     */
    class FaqCategoryAdapter extends RecyclerView.Adapter<FaqCategoryAdapter.CategoryViewHolder> {

        private List<String> categories;

        /**
         * Position of the highlighted chip; -1 highlights none.
         */
        private int selectedIndex;

        public FaqCategoryAdapter(int selectedIndex, List<String> categories) {
            this.selectedIndex = selectedIndex;
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_faq_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            holder.categoryText.setText(categories.get(position));
            holder.categoryText.setTextColor(ContextCompat.getColor(holder.categoryText.getContext(),
                    position == selectedIndex ? R.color.white : R.color.primary_text));
            holder.categoryText.setBackground(ContextCompat.getDrawable(holder.categoryText.getContext(),
                    position == selectedIndex ? R.drawable.fill_chip : R.drawable.chip_empty));
        }


        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView categoryText;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                categoryText = itemView.findViewById(R.id.categoryTextView);
            }
        }
    }

}
