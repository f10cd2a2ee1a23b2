/*
 * Sorts User records by daysToBirthday in ascending order, so a user 2 days from a birthday comes
 * before one 30 days away.
 */
package com.m3.xingzuo.ui;

import com.m3.xingzuo.model.User;

import java.util.Comparator;

class RecordSortComparator implements Comparator {

    final MainActivity activity;

    RecordSortComparator(MainActivity activity) {
        this.activity = activity;
    }

    public int compareRecords(User left, User right) {
        return left.daysToBirthday > right.daysToBirthday ? 1 : -1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRecords((User) lhs, (User) rhs);
    }
}
