/*
 * Pairs the numeric value behind an entry with its label; toString returns the label.
 */
package com.m3.xingzuo.wheelview;

/**
 * One entry of a date wheel: the number it stands for and the text shown. A leap lunar month has
 * the negative number of its month.
 */
public class WheelItem {
    /**
     * The number a caller stores and searches by, not the list position.
     */
    public int value;
    public String label;

    public WheelItem(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
