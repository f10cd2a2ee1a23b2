/*
 * Serves a run of consecutive integers to a WheelView without building a list; the index maps to
 * min plus index.
 */
package com.m3.xingzuo.wheelview;

import android.content.Context;

/**
 * The numbers min to max, each formatted with the given format ("%02d" gives "05").
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive on both ends, e.g. 0 to 59 gives 60 items and min equal to max gives one.
        return max - min + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) return null;
        // Example: min 1990, index 3 gives 1993. Without a format the value is printed in plain
        // decimal.
        int value = min + index;
        return format == null ? Integer.toString(value) : String.format(format, value);
    }
}
