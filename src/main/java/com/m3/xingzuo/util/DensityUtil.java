/*
 * Converts density-independent pixels to screen pixels using the display's density factor.
 */
package com.m3.xingzuo.util;

import android.content.Context;

public class DensityUtil {
    /**
     * Rounded to the nearest pixel, e.g. 70dp at density 3 gives 210.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
