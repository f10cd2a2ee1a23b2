/*
 * Chart aspects, each an exact angle with a ±5 degree orb, a Chinese label and a display color,
 * plus a lookup from an angular difference.
 */
package com.m3.xingzuo.model;

import android.graphics.Color;

public enum Aspect {
    Conjunction(0, 5, "合", Color.rgb(0xfe, 0xf9, 0x37)),
    Sextile(60, 5, "六合", Color.rgb(0x23, 0xff, 0xfe)),
    Square(90, 5, "刑", Color.rgb(0xf2, 0x38, 0x37)),
    Trine(120, 5, "拱", Color.rgb(0x2b, 0xc8, 0x2d)),
    Opposition(180, 5, "冲", Color.rgb(0x20, 0xac, 0xfc));

    private int angle;
    private float orb;
    private String label;
    private int color;

    private Aspect(int angle, float orb, String label, int color) {
        this.angle = angle;
        this.orb = orb;
        this.label = label;
        this.color = color;
    }

    /**
     * Checks each aspect in order with inclusive bounds: 93.2 falls in Square's 85–95, while 30
     * matches none and gives null. There is no wrap-around, so 355 also gives null.
     */
    public static Aspect fromAngle(double diffDegrees) {
        for (Aspect aspect : Aspect.values()) {
            if (aspect.angle - aspect.orb <= diffDegrees && diffDegrees <= aspect.angle + aspect.orb) {
                return aspect;
            }
        }

        return null;
    }

    public int getAngle() {
        return angle;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }
}
