/*
 * Lists one user's purchase history from the "purchase_history" Firebase node, matching the "uuid"
 * intent extra against each entry's uuid child. A live value listener rebuilds the list and
 * adapter on every change and shows the no-data view when nothing matches. The query and listener
 * are kept in fields so onDestroy can detach the listener.
 */
package com.alvovan.smspad.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvovan.smspad.adapter.PurchaseHistoryAdapter;
import com.alvovan.smspad.model.PurchaseHistory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;

public class UserPurchaseHistoryActivity extends BaseActivity {
    /**
     * Kept so onDestroy can remove the listener from the same query it was added to.
     */
    private Query historyQuery;
    private ValueEventListener historyListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.purchase_history);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        View noDataView=findViewById(R.id.noDataFoundView);
        TextView noDataTitle=findViewById(R.id.textView36);
        noDataTitle.setText("No Purchase history found");
        ProgressBar progressBar=findViewById(R.id.progressBar);
        RecyclerView recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        String uuid= getIntent().getStringExtra("uuid");
        FirebaseDatabase database=FirebaseDatabase.getInstance();
        DatabaseReference databaseReference=database.getReference("purchase_history");
        // The filter runs in the database, so only entries whose uuid child equals the extra are
        // returned.
        historyQuery=databaseReference.orderByChild("uuid").equalTo(uuid);
        // addValueEventListener returns the listener it was given, so this stores it for removal.
        // The listener fires once with the current data and again after each change.
        historyListener=historyQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Any first result hides the spinner, including an empty one.
                progressBar.setVisibility(View.GONE);
                List<PurchaseHistory> history =new ArrayList<>();
                for (DataSnapshot childSnapshot:dataSnapshot.getChildren()) {
                    // Each child is mapped onto PurchaseHistory by Firebase's class mapping.
                    PurchaseHistory purchaseHistory=childSnapshot.getValue(PurchaseHistory.class);
                    history.add(purchaseHistory);
                }
                noDataView.setVisibility(history.isEmpty()?View.VISIBLE:View.GONE);
                // Each change gets a fresh adapter rather than an update to the old one.
                PurchaseHistoryAdapter adapter=new PurchaseHistoryAdapter(history);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation only hides the spinner. The list and the no-data view are left as
                // they were.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops updates from reaching views of a destroyed activity.
        historyQuery.removeEventListener(historyListener);
    }
}
