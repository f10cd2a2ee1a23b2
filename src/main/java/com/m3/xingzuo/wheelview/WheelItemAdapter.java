/*
 * Wheel adapter over WheelDataHelper lists, showing each item's label.
 */
package com.m3.xingzuo.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Date wheel entries from WheelDataHelper, shown by their labels.
 */
public class WheelItemAdapter extends ListWheelAdapter<WheelItem> {

    public WheelItemAdapter(Context context, List<WheelItem> items) {
        super(context, items);
    }

    /**
     * null when index lies outside the list.
     */
    public WheelItem getWheelItem(int index) {
        // Gives back the whole entry, so the caller can read the value behind the selected row.
        return itemAt(index);
    }

    @Override
    public CharSequence getItemText(int index) {
        WheelItem item = itemAt(index);
        // An index out of range gives null, which WheelView draws as a blank row.
        return item == null ? null : item.label;
    }
}
