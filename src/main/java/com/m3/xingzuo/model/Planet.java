/*
 * Record of a chart body. Identity and display fields come through the constructor, while
 * longitude, displayDegree, retrograde and aspects are set afterwards and start as 0, 0, false and
 * null. Hex colours here and in Constellation share one format.
 */
package com.m3.xingzuo.model;

import java.util.List;

/**
 * A planet or chart point. id is the ephemeris body number; negative ids are the four angles,
 * whose longitude comes from the house cusps. longitude is the ecliptic position in degrees,
 * displayDegree where ChartView draws its label.
 */
public class Planet {
    public int id;
    public String symbol;
    public String name;
    public String shortName;
    public String chineseName;
    /**
     * Hex colour without '#'.
     */
    public String color;
    public String description;

    public double longitude;
    public double displayDegree;
    public boolean retrograde;
    public List<AspectPoint> aspects;

    public Planet(int id, String symbol, String name, String shortName, String chineseName,
            String color, String description) {
        this.id = id;
        this.symbol = symbol;
        this.name = name;
        this.shortName = shortName;
        this.chineseName = chineseName;
        this.color = color;
        this.description = description;
    }

    @Override
    public String toString() {
        // Meant for logging: the name, a space, then the longitude as Java prints a double, so
        // 120.5 appends " 120.5".
        return name + " " + longitude;
    }
}
