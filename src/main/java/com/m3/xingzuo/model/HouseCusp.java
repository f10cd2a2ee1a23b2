/*
 * Plain record of one house cusp; the constructor sets all four public fields with no check on
 * index or longitude.
 */
package com.m3.xingzuo.model;

/**
 * The start of house index (1 to 12) at the given ecliptic longitude in degrees.
 */
public class HouseCusp {
    public int index;
    public String name;
    public String description;
    public double longitude;

    public HouseCusp(int index, String name, String description, double longitude) {
        this.index = index;
        this.name = name;
        this.description = description;
        this.longitude = longitude;
    }
}
