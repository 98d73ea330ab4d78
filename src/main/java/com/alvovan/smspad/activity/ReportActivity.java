/*
 * Shows the reports stored under reports/<key> in a Firebase Realtime Database, where key comes
 * from the REPORT_KEY intent extra. Each change to that node starts a ReportLoader on the thread
 * pool. The loader turns the node's children into Report objects and puts a map of counts per
 * status first. The result either switches the screen to an empty-state message or is handed to
 * ReportAdapter. onDestroy detaches the listener through the stored reference.
 */
package com.alvovan.smspad.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovan.smspad.adapter.ReportAdapter;
import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Report;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity {

    /**
     * Intent extra key carrying the child key under reports that selects which report set to show.
     */
    public static final String REPORT_KEY = "report_key";
    private DatabaseReference reportReference;
    private ValueEventListener reportListener;

    private void showSnackbar(int msgId) {
        // Requires a parentView in activity_report.
        Snackbar.make(findViewById(R.id.parentView), msgId, Snackbar.LENGTH_LONG).show();
    }

    /**
     * A raw AsyncTask whose first argument must be a DataSnapshot array; only its first element is
     * read.
     */
    public static class ReportLoader extends AsyncTask {

        private AppDatabase database;

        public ReportLoader(AppDatabase database) {
            this.database = database;
        }

        // Returns the reports, preceded by a map of report counts per status
        protected List summarizeReports(DataSnapshot... dataSnapshots) {
            List<Object> objects = new ArrayList<>();
            Map<String, Integer> statusMap = new HashMap<>();

            for (DataSnapshot dataSnapshot : dataSnapshots[0].getChildren()) {
                try {
                    Report report = dataSnapshot.getValue(Report.class);

                    String status = report.getDesc();

                    // Every description containing FAILED is folded into the single status FAILED,
                    // so two reports whose descriptions differ but both contain FAILED count
                    // together.
                    if (status.contains("FAILED")) {
                        status = "FAILED";
                        report.setDesc(status);
                    }

                    // For example, statuses DELIVERED, DELIVERED and FAILED give {DELIVERED=2,
                    // FAILED=1}.
                    int count = statusMap.containsKey(status) ? statusMap.get(status) + 1 : 1;
                    statusMap.put(status, count);
                    objects.add(report);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When every report shares one status other than FAILED, a zero FAILED entry is added;
            // for example, {DELIVERED=3} becomes {DELIVERED=3, FAILED=0}. An empty map stays
            // empty.
            if (statusMap.size() == 1 && !statusMap.containsKey("FAILED")) {
                statusMap.put("FAILED", 0);
            }

            // The map always sits at index 0, so the list is never empty, and a size of 1 means no
            // reports were read.
            objects.add(0, statusMap);

            return objects;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return summarizeReports((DataSnapshot[]) objects);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        final Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.report);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final AppDatabase database = AppDatabase.getInstance(getApplicationContext());

        String key = getIntent().getStringExtra(REPORT_KEY);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        reportReference = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com")
                .getReference("reports")
                .child(key);
        reportListener = reportReference
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A new loader is created for each change. THREAD_POOL_EXECUTOR lets it
                        // run alongside other AsyncTasks instead of waiting in the default serial
                        // queue.
                        new ReportLoader(database) {
                            protected void showReports(List reportList) {
                                super.onPostExecute(reportList);
                                // Only the summary map is present, so the empty-state view
                                // replaces the list.
                                if (reportList.size() == 1) {
                                    ImageView notFound = (ImageView) findViewById(R.id.imageView28);
                                    TextView title = (TextView) findViewById(R.id.textView36);
                                    TextView subtitle = (TextView) findViewById(R.id.textView37);
                                    notFound.setImageResource(R.drawable.report_not_found);
                                    title.setText("Report not generated yet!");
                                    recyclerView.setVisibility(View.GONE);
                                    subtitle.setText("Reports usually take some time to generate.\nStay tuned!");
                                    findViewById(R.id.noDataFound).setVisibility(View.VISIBLE);
                                } else {
                                    // The adapter receives the whole list, with the count map
                                    // still at index 0.
                                    recyclerView.setAdapter(new ReportAdapter(reportList, database));
                                }
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                showReports((List) result);
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataSnapshot[]{dataSnapshot});
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled listener only shows a message; whatever was already
                        // displayed stays.
                        showSnackbar(R.string.report_not_genrated);
                    }
                });

        // The listener stays attached while offline; this toast only warns the user.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internt_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate, so it stops delivering data once the activity
        // is destroyed.
        reportReference.removeEventListener(reportListener);
    }
}
