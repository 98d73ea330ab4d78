// Stand-in for com.pchmn.materialchips.ChipView (MaterialChipsInput 1.0): a rounded label.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Only a rounded text label in this stub; the library's ChipView can also show an avatar and a
 * delete icon.
 */
public class ChipView extends TextView {

    public ChipView(Context context) {
        this(context, null);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.LTGRAY);
        background.setCornerRadius(16 * density);
        setBackground(background);
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        setSingleLine(true);
    }

    public void setLabel(String label) {
        setText(label);
    }
}
