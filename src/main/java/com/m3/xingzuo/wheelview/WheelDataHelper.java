/*
 * Builds the WheelItem lists behind the year, month, day and hour wheels and maps a stored value
 * back to a wheel index. Each list pairs a numeric value with a display label. The index helpers
 * search by value and fall back to the nearest value, so a picker keeps a sensible selection after
 * a dependent list is rebuilt, e.g. the days after the month changes. Lunar month and day data
 * come from LunarCalendar.
 */
package com.m3.xingzuo.wheelview;

import com.m3.xingzuo.calc.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Entries of the date picker wheels in solar or lunar (nongli) mode. A leap lunar month is a
 * negative month, e.g. -4 for 闰四月. Both hour lists hold the 24 hours of the day, so an hour
 * is its own index on either wheel.
 */
public class WheelDataHelper {
    /**
     * Inclusive year range of the year wheel, giving 199 entries.
     */
    public static final int MIN_YEAR = 1901;
    public static final int MAX_YEAR = 2099;

    /**
     * Ten stems, indexed by (year - 4) % 10.
     */
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    /**
     * Twelve branches, used for lunar year names and for the double hours.
     */
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    /**
     * Month names indexed by month - 1.
     */
    private static final String[] LUNAR_MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月" };

    /**
     * Solar years read "1990年"; lunar years add the stem and branch, "1990庚午年".
     */
    public static List<WheelItem> getYears(boolean nongli) {
        List<WheelItem> list = new ArrayList<WheelItem>();
        for (int y = MIN_YEAR; y <= MAX_YEAR; y++) {
            // Example: 1990 gives (1986 % 10) = 6 and (1986 % 12) = 6, picking the seventh stem
            // and the seventh branch.
            String label = nongli ? y + "" + GAN.charAt((y - 4) % 10) + ZHI.charAt((y - 4) % 12) + "年"
                    : y + "年";
            list.add(new WheelItem(y, label));
        }
        return list;
    }

    /**
     * Solar: 1 to 12. Lunar: the months of lunar year y, a leap month right after its regular
     * month, e.g. ..., 四月 (4), 闰四月 (-4), 五月 (5), ....
     */
    public static List<WheelItem> getMonthItems(int y, boolean nongli) {
        List<WheelItem> list = new ArrayList<WheelItem>();
        // LunarCalendar is only asked in lunar mode. The 0 used in solar mode matches no month
        // from 1 to 12, so no leap entry appears.
        int leapMonth = nongli ? LunarCalendar.getLeapMonth(y) : 0;
        for (int m = 1; m <= 12; m++) {
            if (nongli) {
                list.add(new WheelItem(m, LUNAR_MONTHS[m - 1]));
                // Only a leap month that equals a month from 1 to 12 adds an entry.
                if (m == leapMonth) {
                    list.add(new WheelItem(-m, "闰" + LUNAR_MONTHS[m - 1]));
                }
            } else {
                // Two-digit month, e.g. 3 gives "03月".
                list.add(new WheelItem(m, String.format("%02d月", m)));
            }
        }
        return list;
    }

    /**
     * The days of month m of year y; in lunar mode a negative m is the leap month.
     */
    public static List<WheelItem> getDayItems(int y, int m, boolean nongli) {
        List<WheelItem> list = new ArrayList<WheelItem>();
        if (nongli) {
            // m goes to LunarCalendar unchanged, so a negative m asks for the leap month. The
            // number of names returned sets the number of days.
            List<String> names = LunarCalendar.getLunarDays(y, m);
            for (int d = 1; d <= names.size(); d++) {
                list.add(new WheelItem(d, names.get(d - 1)));
            }
        } else {
            Calendar cal = Calendar.getInstance();
            // clear drops the fields of the current time, so only the set year, month (0-based,
            // hence m - 1) and day 1 decide the length, e.g. year 2000, month 2 gives 29.
            cal.clear();
            cal.set(y, m - 1, 1);
            int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                list.add(new WheelItem(d, String.format("%02d日", d)));
            }
        }
        return list;
    }

    /**
     * Hours 0 to 23. Solar labels read "08时"; lunar labels name the double hour, "08点辰时".
     */
    public static List<WheelItem> getHours(boolean nongli) {
        List<WheelItem> list = new ArrayList<WheelItem>();
        for (int h = 0; h < 24; h++) {
            // (h + 1) / 2 moves to the next branch at every odd hour: 8 gives 4, and 23 gives 12 %
            // 12 = 0, the same branch as hours 0.
            String label = nongli ? String.format("%02d点%s时", h, ZHI.charAt((h + 1) / 2 % 12))
                    : String.format("%02d时", h);
            list.add(new WheelItem(h, label));
        }
        return list;
    }

    /**
     * Falls back to the nearest year, so a year outside 1901..2099 selects an end of the list.
     */
    public static int indexOfYear(List<WheelItem> years, int y) {
        return indexOf(years, y);
    }

    /**
     * A leap month missing from the list falls back to its regular month.
     */
    public static int indexOfMonth(List<WheelItem> months, int m) {
        // An exact match comes first, so a leap month found as -m is chosen. Example: a year with
        // leap month 4 lists 1, 2, 3, 4, -4, 5 and so on, and -4 gives index 4. In a year without
        // that leap month, -4 falls back to month 4 at index 3.
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).value == m) return i;
        }
        return indexOf(months, Math.abs(m));
    }

    public static int indexOfDay(List<WheelItem> days, int d) {
        return indexOf(days, d);
    }

    /**
     * The hour list holds 0 to 23 in order, so the index equals the hour, e.g. 13 gives 13. The
     * list is rebuilt on each call.
     */
    public static int indexOfHour(int h) {
        return indexOf(getHours(false), h);
    }

    /**
     * Index of the hour on the lunar hour wheel.
     */
    public static int getLunarIndex(int hour) {
        return indexOf(getHours(true), hour);
    }

    /**
     * Index of the hour on the solar hour wheel.
     */
    public static int getSolarIndex(int hour) {
        return indexOf(getHours(false), hour);
    }

    /**
     * The month number, without the leap sign.
     */
    public static int getMonthValue(WheelItem month) {
        return Math.abs(month.value);
    }

    /**
     * True only for a negative value, the leap form of a lunar month.
     */
    public static boolean getLeapFlag(WheelItem month) {
        return month.value < 0;
    }

    /**
     * Index of the item with the value, else of the item nearest to it, so day 31 in a 30-day
     * month gives the 30th.
     */
    private static int indexOf(List<WheelItem> items, int value) {
        // An empty list returns 0, not -1. The strict comparison keeps the earlier item on a tie,
        // e.g. value 5 among 4 and 6 gives the index of 4.
        int best = 0;
        for (int i = 0; i < items.size(); i++) {
            int v = items.get(i).value;
            if (v == value) return i;
            if (Math.abs(v - value) < Math.abs(items.get(best).value - value)) best = i;
        }
        return best;
    }
}
