package com.m3.xingzuo.model;

import java.util.Comparator;

public class TimeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        Planet p1 = (Planet) lhs;
        Planet p2 = (Planet) rhs;
        return compareByTime(p1, p2);
    }

    public int compareByTime(Planet p1, Planet p2) {
        // Sorts ascending by longitude; equal longitudes by id, so both stay in a TreeSet.
        if (p1.longitude == p2.longitude) return Integer.compare(p1.id, p2.id);
        return p1.longitude < p2.longitude ? -1 : 1;
    }
}
