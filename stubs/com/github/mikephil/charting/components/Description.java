// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.0): the
// chart's description text, which the app only disables.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
