/*
 * Base of every WheelView adapter: subclasses give the item count and the text for an index, and
 * this class holds a unit label that WheelView appends when drawing.
 */
package com.m3.xingzuo.wheelview;

import android.content.Context;

/**
 * Items of a WheelView as text. The label is drawn after every item, e.g. "05" with label "分".
 */
public abstract class AbstractWheelAdapter {
    protected final Context context;
    /**
     * Never null, so WheelView can append it unconditionally.
     */
    private String label = "";

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    /**
     * The item's text without the label.
     */
    public abstract CharSequence getItemText(int index);

    public void setLabel(String label) {
        // null becomes "", which shows nothing after the item.
        this.label = label == null ? "" : label;
    }

    public String getLabel() {
        return label;
    }
}
