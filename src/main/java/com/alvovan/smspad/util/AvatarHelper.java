/*
 * Builds round letter avatars: the initials from getInitials are drawn in bold white on a color
 * chosen at random from a fixed palette. The font size comes from the profile_avatar_font
 * dimension.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.sunsoft.redsms.R;

import java.util.Arrays;

public class AvatarHelper {

    /**
     * Palette of packed int colors shared by every avatar. getRandomColor picks again on each
     * call, so the same name can get a different color each time.
     */
    private static com.amulyakhare.textdrawable.util.ColorGenerator colorPalette = com.amulyakhare.textdrawable.util.ColorGenerator.create(Arrays.asList(-2359287, -8454102,  -939254, -5284333, -15091403,-16173981, -6664252, -2621301, -15089679, -2603767));

    public static com.amulyakhare.textdrawable.TextDrawable createAvatar(Context context, String name) {

        return com.amulyakhare.textdrawable.TextDrawable.builder()
                                .beginConfig()
                                .textColor(Color.WHITE)
                                .useFont(Typeface.DEFAULT)
                                .fontSize((int) context.getResources().getDimension(R.dimen.profile_avatar_font))
                                .bold()
                                .toUpperCase()
                                .endConfig()
                                .buildRound(getInitials(name), colorPalette.getRandomColor());
    }

    /**
     * Returns at most two letters: "John Smith" gives "JS" and "Anna" gives "An", which
     * createAvatar shows as "AN". The split is on single spaces, so " Ann" splits into "" and
     * "Ann" and gives just "A".
     */
    public static String getInitials(String name){

        if(name == null || name.isEmpty())
            return "";

        String initials = "";
        String[] names = name.split(" ");

        if(names.length > 1){

            initials = (names[0].length() < 1 ? "" : String.valueOf(names[0].charAt(0))) + (names[1].length() < 1 ? "" : String.valueOf(names[1].charAt(0)));

        }else if(names.length > 0){

            initials = String.valueOf(names[0].charAt(0)) + (names[0].length() > 1 ? String.valueOf(names[0].charAt(1)) : "");

        }

        return initials;
    }
}
