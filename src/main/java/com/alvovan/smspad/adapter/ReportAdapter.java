/*
 * Lists delivery reports in a RecyclerView together with a summary pie chart. The backing list
 * holds elements that are either Report objects or maps from status name to count. The view type
 * is chosen per element by its runtime class, and that choice decides both the layout inflated and
 * how onBindViewHolder casts the element. Report rows get their display name from a database
 * contact lookup at bind time and are coloured by their status text. The chart row turns the
 * status counts into slices and count labels.
 */
package com.alvovan.smspad.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Report;
import com.alvovan.smspad.util.AvatarHelper;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.sunsoft.redsms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {
    private static final int VIEW_TYPE_REPORT = 1;
    private static final int VIEW_TYPE_PIE_CHART = 2;
    /**
     * Raw list mixing Report elements with status-count maps. Any element that is not a Report is
     * cast to Map<String, Integer> when bound, so no other type may be placed here.
     */
    private List items;
    private AppDatabase database;

    public ReportAdapter(List items, AppDatabase database) {
        this.items = items;
        this.database = database;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branching on the holder's view type keeps the cast in line with the holder that
        // onCreateViewHolder built for this position.
        if (holder.getItemViewType() == VIEW_TYPE_REPORT) {
            Report report = (Report)items.get(position);
            // The contact lookup runs on every bind and uses the number without its first two
            // characters. For example, "12345" is searched as "345". A number of two characters or
            // fewer, or none, is not looked up. The first match names the row; with no match the
            // full number is used as the name.
            List<Contact> contacts = report.getNumber() == null || report.getNumber().length() <= 2 ? null
                    : database.getContactDao().getContactsByNumber(report.getNumber().substring(2, report.getNumber().length()));
            if (contacts != null && !contacts.isEmpty()) {
                // setName writes into the Report itself, so getSectionTitle and the row's avatar
                // use the looked-up name once this bind has run.
                report.setName(contacts.get(0).getName());
            } else {
                report.setName(report.getNumber());
            }
            ((ReportViewHolder)holder).bindReport(report);
        } else {
            ((PieChartViewHolder)holder).updateChart((Map<String, Integer>) items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a Report, including null, maps to the chart type.
        if (items.get(position) instanceof Report) {
            return VIEW_TYPE_REPORT;
        }
        return VIEW_TYPE_PIE_CHART;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PIE_CHART) {
            return new PieChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pie_chart, parent, false));
        } else {
            return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_report, parent, false));
        }
    }

    @Override
    public String getSectionTitle(int position) {
        // Chart rows and reports without a name get an empty title. Otherwise the title is the
        // first character of the name, which after a bind is the contact name or the raw number.
        if (items.get(position) instanceof Report) {
            Report report = (Report) items.get(position);
            if (report.getName() != null && report.getName().length() > 0) {
                return String.valueOf(report.getName().charAt(0));
            }
            return "";
        }
        return "";
    }

    /**
     * Holder for one report row. It shows the number without its first two characters, so "12345"
     * appears as "345".
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView numberView;
        private TextView descView;
        private TextView nameView;
        private ImageView avatarView;
        public ReportViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView)itemView.findViewById(R.id.textView4);
            descView = (TextView)itemView.findViewById(R.id.textView10);
            nameView = (TextView)itemView.findViewById(R.id.textView3);
            avatarView = (ImageView)itemView.findViewById(R.id.imageView);
        }

        public void bindReport(Report report) {
            if (report.getNumber() != null && report.getNumber().length() > 2) {
                numberView.setText(report.getNumber().substring(2, report.getNumber().length()));
            }
            descView.setText(report.getDesc());
            nameView.setText(report.getName());
            // The avatar is drawn from the name, or from the raw number when no name is set.
            avatarView.setImageDrawable(AvatarHelper.createAvatar(avatarView.getContext(), report.getName() == null ? report.getNumber() : report.getName()));
            // Status checks run in order on substrings of the description, so a description
            // holding both DELIVERED and another status takes the delivered colour. The NDNC
            // branch also replaces the text with DND.
            if (report.getDesc().contains("DELIVERED")) {
                descView.setTextColor(Color.rgb(106, 150, 31));
            } else if (report.getDesc().contains("NDNC")) {
                descView.setTextColor(Color.rgb(255, 208, 140));
                descView.setText("DND");
            } else if (!report.getDesc().contains("FAILED")) {
                descView.setTextColor(Color.rgb(255, 0 ,0));
            } else {
                descView.setTextColor(Color.rgb(193, 37, 82));
            }
        }
    }

    /**
     * Holder for the summary row. The chart's look is configured once here, so each bind only
     * swaps in new data.
     */
    static class PieChartViewHolder extends RecyclerView.ViewHolder {
        private TextView deliveredView;
        private TextView failedView;
        private TextView dndNumberView;
        private View blockedContainer;
        private TextView blockedView;
        private PieChart chart;
        public PieChartViewHolder(View itemView) {
            super(itemView);
            deliveredView = (TextView) itemView.findViewById(R.id.delivered);
            dndNumberView = (TextView) itemView.findViewById(R.id.dndNumber);
            failedView = (TextView) itemView.findViewById(R.id.failed);
            blockedContainer = itemView.findViewById(R.id.blockedView);
            blockedView = (TextView) itemView.findViewById(R.id.blocked);
            chart = (PieChart) itemView.findViewById(R.id.chart1);
            // Slice values are shown as shares of the total, which the PercentFormatter set in
            // updateChart labels with a percent sign.
            chart.setUsePercentValues(true);
            chart.getDescription().setEnabled(false);
            chart.setExtraOffsets(5.0f, 10.0f, 5.0f, 5.0f);
            chart.setDragDecelerationFrictionCoef(0.95f);
            chart.setCenterText("Delivery Report");
            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.WHITE);
            chart.setTransparentCircleColor(Color.WHITE);
            chart.setTransparentCircleAlpha(110);
            chart.setHoleRadius(58f);
            chart.setTransparentCircleRadius(61f);
            chart.setDrawCenterText(true);
            chart.setRotationAngle(0);
            chart.setRotationEnabled(true);
            chart.setHighlightPerTapEnabled(true);
            // The 1400 ms entry animation starts when the holder is built, not on each bind.
            chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            Legend legend = chart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setXEntrySpace(7f);
            legend.setYEntrySpace(0f);
            legend.setYOffset(0f);
            chart.setEntryLabelColor(Color.WHITE);
            chart.setEntryLabelTextSize(12f);
        }
        /**
         * Only the four known status keys become slices, always in the order delivered, NDNC,
         * failed, blocked. Each slice's colour is added in the same step as its entry, so the two
         * lists stay index-aligned. For example, a map of DELIVERED 8 and FAILED 2 gives a green
         * slice labelled 80% and a crimson one labelled 20%.
         */
        private void updateChart(Map<String, Integer> data) {
            ArrayList<PieEntry> entries = new ArrayList();
            List<Integer> colors = new ArrayList();
            if (data.containsKey("DELIVERED")) {
                colors.add(Color.rgb(106, 150, 31));
                entries.add(new PieEntry(data.get("DELIVERED"), "DELIVERED", chart.getContext().getResources().getDrawable(R.drawable.ic_star_black_24dp)));
                deliveredView.setText(String.valueOf(data.get("DELIVERED")));
            }
            if (data.containsKey("NDNC")) {
                colors.add(Color.rgb(255, 208, 140));
                entries.add(new PieEntry(data.get("NDNC"), "NDNC", chart.getContext().getResources().getDrawable(R.drawable.ic_star_black_24dp)));
                dndNumberView.setText(String.valueOf(data.get("NDNC")));
            }
            if (data.containsKey("FAILED")) {
                colors.add(Color.rgb(193, 37, 82));
                entries.add(new PieEntry(data.get("FAILED"), "FAILED", chart.getContext().getResources().getDrawable(R.drawable.ic_star_black_24dp)));
                failedView.setText(String.valueOf(data.get("FAILED")));
            }
            if (data.containsKey("BLOCKED")) {
                colors.add(Color.rgb(255, 0, 0));
                entries.add(new PieEntry(data.get("BLOCKED"), "BLOCKED", chart.getContext().getResources().getDrawable(R.drawable.ic_star_black_24dp)));
                blockedContainer.setVisibility(View.VISIBLE);
                blockedView.setText(String.valueOf(data.get("BLOCKED")));
            }
            // Template colours are appended after the status colours, so they never displace the
            // colour of a status slice.
            for (int c : ColorTemplate.COLORFUL_COLORS) {
                colors.add(c);
            }
            for (int c : ColorTemplate.JOYFUL_COLORS) {
                colors.add(c);
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawIcons(false);
            dataSet.setSliceSpace(3f);
            dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0f, 40f));
            dataSet.setSelectionShift(5f);
            dataSet.setColors(colors);
            PieData pieData = new PieData(dataSet);
            pieData.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
            pieData.setValueTextSize(11f);
            pieData.setValueTextColor(Color.WHITE);
            chart.setData(pieData);
            // Clearing highlights drops any slice selected on the previous data before the redraw.
            chart.highlightValues(null);
            chart.invalidate();
        }
    }
}
