// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart 3.0): a slice's value,
// label and icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    /**
     * Kept only; the library draws the label and icon.
     */
    private final String label;
    private final Drawable icon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
        this.icon = icon;
    }
}
