// Stand-in for com.github.mikephil.charting.formatter.PercentFormatter (MPAndroidChart 3.0):
// kept by PieData; the stand-in chart draws no value labels.
package com.github.mikephil.charting.formatter;

/**
 * Formats nothing, while the library's appends a percent sign.
 */
public class PercentFormatter {
}
