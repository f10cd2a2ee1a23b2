/*
 * Date and time held either as a solar value with minutes or as a lunar value with a leap-month
 * flag; static factories build each form, and LunarCalendar converts and formats them.
 */
package com.m3.xingzuo.model;

import com.m3.xingzuo.calc.LunarCalendar;

import java.util.Calendar;

public class LunarDateTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public boolean leap;
    public boolean lunar;

    private LunarDateTime() {

    }

    public static LunarDateTime createSolar(int year, int month, int day, int hour, int minute) {
        LunarDateTime time = new LunarDateTime();
        time.year = year;
        time.month = month;
        time.day = day;
        time.hour = hour;
        time.minute = minute;
        time.leap = false;
        time.lunar = false;
        return time;
    }

    /**
     * The minute is not taken and stays 0 for lunar values.
     */
    public static LunarDateTime createLunar(int year, int month, int day, int hour, boolean leap) {
        LunarDateTime time = new LunarDateTime();
        time.year = year;
        time.month = month;
        time.day = day;
        time.hour = hour;
        time.leap = leap;
        time.lunar = true;
        return time;

    }

    /**
     * Reads the date in the default time zone; Calendar months are 0-based, hence the +1. The
     * solarToLunar result is read as year, month, day and a leap flag where 1 means leap, and the
     * minute is dropped.
     */
    public static LunarDateTime fromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int[] result = LunarCalendar.solarToLunar(year, month, day);
        return createLunar(result[0], result[1], result[2], hour, result[3] == 1);
    }

    /**
     * Uses the display formatters, while toString uses the plain ones, for both calendar kinds.
     */
    public String getDisplayText() {
        if (lunar) {
            return LunarCalendar.formatLunarDisplay(year, month, day, hour, leap);
        }
        return LunarCalendar.formatSolarDisplay(year, month, day, hour, minute);
    }

    @Override
    public String toString() {
        if (lunar) {
            return LunarCalendar.formatLunar(year, month, day, hour, leap);
        }
        return LunarCalendar.formatSolar(year, month, day, hour, minute);
    }
}
