/*
 * Mutable record of one sign. The constructor fills the fixed facts, while score and barColor are
 * assigned later and start as 0 and null. All fields are public and can be changed by any caller.
 */
package com.m3.xingzuo.model;

/**
 * One of the twelve signs: its glyph in the symbol font, names, hex colour, place on the wheel and
 * dates, plus the texts the sign screen shows. score is the share of friends born under it.
 */
public class Constellation {
    public String symbol;
    public int iconRes;
    public String englishName;
    public String shortName;
    public String name;
    /**
     * Hex colour without '#', e.g. "F23837", as AppUtil.setPaintColor and parseColor read it.
     */
    public String color;
    public int index;
    public int startDegree;
    public int startMonth;
    public int startDay;
    public int endMonth;
    public int endDay;
    public String nickname;
    public String bestMatch;
    public String bestFriend;
    /**
     * A plain float; nothing in this class keeps it within any range.
     */
    public float score;
    /**
     * The home screen's bar colour for this sign's rank (hex, like color, which the chart keeps).
     */
    public String barColor;

    /**
     * Takes every field except score and barColor, in the order they are declared, and copies each
     * without checks.
     */
    public Constellation(String symbol, int iconRes, String englishName, String shortName, String name,
            String color, int index, int startDegree, int startMonth, int startDay, int endMonth,
            int endDay, String nickname, String bestMatch, String bestFriend) {
        this.symbol = symbol;
        this.iconRes = iconRes;
        this.englishName = englishName;
        this.shortName = shortName;
        this.name = name;
        this.color = color;
        this.index = index;
        this.startDegree = startDegree;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.nickname = nickname;
        this.bestMatch = bestMatch;
        this.bestFriend = bestFriend;
    }
}
