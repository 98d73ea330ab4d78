// Stand-in for com.github.mikephil.charting.animation.Easing (MPAndroidChart 3.0): the easing
// option adapter/ReportAdapter passes to PieChart.animateY.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        /**
         * The library offers many more easing curves.
         */
        EaseInOutQuad
    }
}
