/*
 * Fragment that only inflates the recycler-with-FAB layout and registers as a chart value listener
 * whose select and clear callbacks do nothing. onViewCreated adds nothing beyond the base class.
 */
package com.alvovan.smspad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.sunsoft.redsms.R;

public class RecyclerWithFabFragment extends BaseFragment implements com.github.mikephil.charting.listener.OnChartValueSelectedListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager attaches the view to the
        // container itself.
        return inflater.inflate(R.layout.recyclerview_with_fab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }
}
