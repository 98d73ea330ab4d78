// Stand-in for com.github.mikephil.charting.highlight.Highlight (MPAndroidChart 3.0): a
// highlighted value; the app only clears highlights (PieChart.highlightValues(null)).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
