package com.jalrino.tools;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the screen's density.
 */
public class PixelUtil {
    public static int dpToPx(Context context, int dp) {
        // This rounds to the nearest pixel. 10 dp at density 1.5 gives 15 px, and 3 dp gives 5 px
        // (4.5 rounds up).
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
