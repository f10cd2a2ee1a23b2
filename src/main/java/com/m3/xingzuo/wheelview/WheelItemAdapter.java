package com.m3.xingzuo.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Date wheel entries from WheelDataHelper, shown by their labels.
 */
public class WheelItemAdapter extends AbstractWheelAdapter {
    private final List<WheelItem> items;

    public WheelItemAdapter(Context context, List<WheelItem> items) {
        super(context);
        this.items = items;
    }

    /**
     * null when index lies outside the list.
     */
    public WheelItem getWheelItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        WheelItem item = getWheelItem(index);
        return item == null ? null : item.label;
    }
}
