// Stand-in for MPAndroidChart 3.x (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** Blue, green, amber, red (Material 500 shades). */
    public static final int[] MATERIAL_COLORS = {rgb("#2196F3"), rgb("#4CAF50"), rgb("#FFC107"), rgb("#F44336")};

    /** Opaque colour from "#RRGGBB"; a leading alpha byte ("#AARRGGBB") is ignored. */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        return Color.rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }
}
