/*
 * Holds a list and turns an index into an element, with a range check, for wheel adapters.
 */
package com.m3.xingzuo.wheelview;

import android.content.Context;

import java.util.List;

/**
 * A wheel over a list; subclasses say how an item reads.
 */
public abstract class ListWheelAdapter<T> extends AbstractWheelAdapter {
    private final List<T> items;

    protected ListWheelAdapter(Context context, List<T> items) {
        super(context);
        // The list is stored as given, so later changes to it show up in the count and the items.
        this.items = items;
    }

    /**
     * null when index lies outside the list, e.g. on an empty list.
     */
    protected T itemAt(int index) {
        // The range check returns null instead of throwing, which WheelView turns into a blank
        // row.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
