// Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart 3.0): the colour
// sets adapter/ReportAdapter adds after its own slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * These shades differ slightly from the library's sets of the same names.
     */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 90, 140), Color.rgb(250, 150, 20), Color.rgb(250, 230, 110),
            Color.rgb(110, 170, 130), Color.rgb(60, 190, 210)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 80), Color.rgb(250, 110, 10), Color.rgb(240, 200, 10),
            Color.rgb(100, 150, 40), Color.rgb(170, 100, 60)
    };
}
