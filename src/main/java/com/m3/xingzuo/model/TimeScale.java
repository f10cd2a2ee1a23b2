/*
 * Chart time scales, each with a unit name, a label for now, full, short and display date
 * patterns, a start offset and a range; getChartMode returns the ordinal, so reordering constants
 * changes the modes.
 */
package com.m3.xingzuo.model;

public enum TimeScale {
    HOUR("时", "现在", "MM-dd HH:mm:ss", "HH:mm", "MM月dd日HH点", 12, 24),
    DAY("日", "今天", "yyyy-MM-dd HH:mm", "MM-dd", "yyyy年MM月dd日", 20, 40),
    MONTH("月", "本月", "yyyy-MM-dd HH:mm", "yy-MM", "yyyy年MM月", 12, 24),
    YEAR("年", "今年", "yyyy-MM-dd", "yyyy", "yyyy年", 20, 100);

    private String unitName = "";
    private String nowLabel = "";
    private String fullFormat = "";
    private String shortFormat = "";
    private String displayFormat = "";
    private int startOffset;
    private int range;

    private TimeScale(String unitName, String nowLabel, String fullFmt, String shortFmt, String displayFormat, int offset, int range) {
        this.unitName = unitName;
        this.nowLabel = nowLabel;
        this.fullFormat = fullFmt;
        this.shortFormat = shortFmt;
        this.displayFormat = displayFormat;
        this.startOffset = offset;
        this.range = range;
    }

    /**
     * Changes YEAR for the whole process, since enum constants are shared. The offset becomes year
     * - 1, or a_2.a when year <= 0, and the range is 120 minus the offset. An offset below a_2.a
     * is raised to it, with the range cut by the same gap. Year 122 gives offset 121, so the last
     * check sets offset 120 and range 0.
     */
    public static void setYearStart(int year) {
        if (year <= 0) {
            TimeScale.YEAR.startOffset = lecho.lib.hellocharts.a_2.a;
        } else {
            TimeScale.YEAR.startOffset = year - 1;
        }
        TimeScale.YEAR.range = 120 - TimeScale.YEAR.startOffset;
        if (TimeScale.YEAR.startOffset < lecho.lib.hellocharts.a_2.a) {
            TimeScale.YEAR.range -= (lecho.lib.hellocharts.a_2.a - TimeScale.YEAR.startOffset);
            TimeScale.YEAR.startOffset += (lecho.lib.hellocharts.a_2.a - TimeScale.YEAR.startOffset);
        }
        if (TimeScale.YEAR.startOffset > 120) {
            TimeScale.YEAR.startOffset = 120;
            TimeScale.YEAR.range = 0;
        }
    }

    public String getFullFormat() {
        return fullFormat;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public String getShortFormat() {
        return shortFormat;
    }


    public int getStartOffset() {
        return startOffset;
    }


    public int getRange() {
        return range;
    }


    public String getNowLabel() {
        return nowLabel;
    }

    public int getChartMode() {
        return ordinal();
    }

}
