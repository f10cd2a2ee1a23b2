/*
 * Plain row of the city table, with coordinates held as whole degrees and minutes.
 */
package com.m3.xingzuo.model;

/**
 * A row of the citys table: provinces have pid 1, cities and districts the id of their parent.
 */
public class City {
    public int id;
    public String name;
    public String simpleName;
    public int pid;
    public int lngDegree;
    public int lngMinute;
    public int latDegree;
    public int latMinute;

    @Override
    public String toString() {
        // Anything that renders the object as text shows only its name.
        return name;
    }
}
