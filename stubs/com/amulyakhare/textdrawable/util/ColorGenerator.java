// Stand-in for com.amulyakhare.textdrawable.util.ColorGenerator (TextDrawable 1.0): picks colours
// from a given list.
package com.amulyakhare.textdrawable.util;

import java.util.List;
import java.util.Random;

/**
 * Unlike the library, this has no DEFAULT or MATERIAL palettes and no getColor(key).
 */
public class ColorGenerator {

    private final List<Integer> colors;
    private final Random random = new Random();

    private ColorGenerator(List<Integer> colorList) {
        this.colors = colorList;
    }

    public static ColorGenerator create(List<Integer> colorList) {
        return new ColorGenerator(colorList);
    }

    public int getRandomColor() {
        return colors.get(random.nextInt(colors.size()));
    }
}
