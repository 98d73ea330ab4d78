// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart 3.0): the slices and
// their colours, with the display settings adapter/ReportAdapter makes.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;
    private float sliceSpace;
    /**
     * Icons, their offset, the selection shift and the label are kept but unused; the library
     * draws icons and shifts selected slices.
     */
    private MPPointF iconsOffset;
    private float selectionShift;

    public PieDataSet(List<PieEntry> yVals, String label) {
        this.entries = yVals;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** The colour of slice index; the colours repeat when there are fewer than slices. */
    public int getColor(int index) {
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setIconsOffset(MPPointF offsetDp) {
        iconsOffset = offsetDp;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }
}
