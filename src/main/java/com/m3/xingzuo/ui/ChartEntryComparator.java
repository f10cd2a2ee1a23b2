/*
 * Orders Constellation entries by score, highest first, and uses index to break ties.
 */
package com.m3.xingzuo.ui;

import com.m3.xingzuo.model.Constellation;

import java.util.Comparator;

class ChartEntryComparator implements Comparator {

    final MainActivity activity;

    ChartEntryComparator(MainActivity activity) {
        this.activity = activity;
    }

    public int compareEntries(Constellation left, Constellation right) {
        // Equal scores fall back to ascending index, so two entries scoring 5 with indices 3 and 1
        // put index 1 first.
        if (left.score == right.score) {
            return Integer.compare(left.index, right.index);
        }
        return left.score > right.score ? -1 : 1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEntries((Constellation) lhs, (Constellation) rhs);
    }
}
