/*
 * Converts between solar and lunar dates by counting days from lunar 1900 正月初一 through the packed
 * per-year table. monthDays and yearDays decode the table. lunarOffset turns a lunar date into a
 * day count, solarToLunar walks the same counts down from a solar day number, and lunarToSolar
 * adds a count to the base day. Every day number comes from epochDay in GMT, so the device time
 * zone never shifts a date. The format helpers build Chinese labels using GanZhi's stem and branch
 * names.
 */
package com.m3.xingzuo.calc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Chinese lunar calendar for the lunar years 1900 to 2100. Months are 1-based; a leap month has
 * the number of the month it follows.
 */
public class LunarCalendar {

	/**
	 * One entry per lunar year from 1900: bits 15..4 are months 1..12 (set = 30 days, else 29),
	 * bits 3..0 the leap month (0 = none), bit 16 set when the leap month has 30 days. The usual
	 * public table, with 2060 set right (its 四月 begins on 2060-04-30, new moon 10:11 UT).
	 */
	private static final int[] LUNAR_INFO = { 0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
			0x0d520 };
	// solar 1900-01-31 is lunar 1900 正月初一
	private static final long BASE_DAY = epochDay(1900, 1, 31);
	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String DAY_UNITS = "十一二三四五六七八九";

	/** Leap month of a lunar year, 0 when it has none. */
	public static int getLeapMonth(final int year) {
		// Valid only for 1900..2100, the table's 201 entries; any other year throws
		// ArrayIndexOutOfBoundsException.
		return LUNAR_INFO[year - 1900] & 0xf;
	}

	private static int monthDays(final int year, final int month, final boolean leap) {
		final int info = LUNAR_INFO[year - 1900];
		if (leap) {
			return (info & 0x10000) != 0 ? 30 : 29;
		}
		// Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10); for the leap month the
		// month argument is ignored and bit 16 decides.
		return (info & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(final int year) {
		// The month 0 is never read when leap is true; a year totals 12 or 13 months of 29 or 30
		// days each.
		int sum = getLeapMonth(year) > 0 ? monthDays(year, 0, true) : 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(year, m, false);
		}
		return sum;
	}

	private static long epochDay(final int year, final int month, final int day) {
		// GMT has no daylight saving, so midnight falls on an exact multiple of 86400000 ms and
		// the division is exact even for the negative millis before 1970.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTimeInMillis() / 86400000L;
	}

	/** Days from lunar 1900 正月初一 to the given lunar date. */
	static int lunarOffset(final int year, final int month, final int day, final boolean leap) {
		int offset = day - 1;
		for (int y = 1900; y < year; y++) {
			offset += yearDays(y);
		}
		final int leapMonth = getLeapMonth(year);
		for (int m = 1; m < month; m++) {
			offset += monthDays(year, m, false);
			// The leap month follows its ordinary month, so it is added right after month m: with
			// a 四月 leap, a 五月 date counts 四月 and then 闰四月.
			if (m == leapMonth) {
				offset += monthDays(year, m, true);
			}
		}
		// A date inside the leap month must also pass the ordinary month of the same number, which
		// the loop stopped short of.
		if (leap && month == leapMonth) {
			offset += monthDays(year, month, false);
		}
		return offset;
	}

	/** Returns {lunar year, month, day, 1 for a leap month else 0}. */
	public static int[] solarToLunar(final int year, final int month, final int day) {
		int offset = (int) (epochDay(year, month, day) - BASE_DAY);
		if (offset < 0) {
			throw new IllegalArgumentException("date before 1900-01-31: " + year + "-" + month + "-" + day);
		}
		int y = 1900;
		// Solar dates past lunar 2100 run off the table here and throw.
		while (offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		final int leapMonth = getLeapMonth(y);
		int m = 1;
		boolean leap = false;
		while (offset >= monthDays(y, m, leap)) {
			offset -= monthDays(y, m, leap);
			// Months run ordinary m, then leap m when m is the leap month, then m + 1. Solar
			// 1900-01-31 leaves offset 0 and returns {1900, 1, 1, 0}.
			if (!leap && m == leapMonth) {
				leap = true;
			} else {
				leap = false;
				m++;
			}
		}
		return new int[] { y, m, offset + 1, leap ? 1 : 0 };
	}

	/** Returns the solar {year, month, day}; isLeap counts only where month is the year's leap month. */
	public static int[] lunarToSolar(final int year, final int month, final int day, final boolean isLeap) {
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Inside lunarOffset, a leap flag on a month that isn't the leap month is ignored, so the
		// ordinary month is used.
		cal.setTimeInMillis((BASE_DAY + lunarOffset(year, month, day, isLeap)) * 86400000L);
		return new int[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH) };
	}

	/** Days from the solar date from {y, m, d} to the solar date to; negative when to lies before. */
	public static int daysBetween(final int[] from, final int[] to) {
		// From 2000-01-01 to 2000-03-01 gives 31 + 29 = 60.
		return (int) (epochDay(to[0], to[1], to[2]) - epochDay(from[0], from[1], from[2]));
	}

	private static String dayName(final int day) {
		// 10 and 20 are special-cased to 初十 and 二十. Otherwise the tens pick 初, 十, 廿 or 三, and a
		// units digit of 0 gives 十, so 15 is 十五, 21 is 廿一 and 30 is 三十.
		return (day == 10 ? "初" : day == 20 ? "二" : DAY_TENS[day / 10]) + DAY_UNITS.charAt(day % 10);
	}

	/** Day names 初一 .. 廿九 (三十) of a lunar month; a negative month is that month's leap month. */
	public static List<String> getLunarDays(final int year, final int month) {
		final List<String> days = new ArrayList<String>();
		// The leap length comes from bit 16 alone, so for a negative month only the sign matters,
		// not the number.
		for (int d = 1; d <= monthDays(year, Math.abs(month), month < 0); d++) {
			days.add(dayName(d));
		}
		return days;
	}

	/** e.g. "1990年05月21日08时05分" */
	public static String formatSolar(final int year, final int month, final int day, final int hour, final int minute) {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return String.format(Locale.US, "%d年%02d月%02d日%02d时%02d分", year, month, day, hour, minute);
	}

	/** e.g. "公历 1990年05月21日 08:05" */
	public static String formatSolarDisplay(final int year, final int month, final int day, final int hour, final int minute) {
		return String.format(Locale.US, "公历 %d年%02d月%02d日 %02d:%02d", year, month, day, hour, minute);
	}

	/** e.g. "1990年闰五月初一子时"; the hour 0..23 gives its double hour. */
	public static String formatLunar(final int year, final int month, final int day, final int hour, final boolean leap) {
		// month is 1-based (1..12), and hours 23 and 0 both print 子时.
		return year + "年" + (leap ? "闰" : "") + MONTH_NAMES[month - 1] + dayName(day) + GanZhi.ZHI.charAt(GanZhi.toIndex(hour)) + "时";
	}

	/** e.g. "农历 庚午年闰五月初一 子时" */
	public static String formatLunarDisplay(final int year, final int month, final int day, final int hour, final boolean leap) {
		// 1990 prints 庚午年 because yearGan and yearZhi both give 6.
		return "农历 " + GanZhi.GAN.charAt(GanZhi.yearGan(year)) + GanZhi.ZHI.charAt(GanZhi.yearZhi(year)) + "年" + (leap ? "闰" : "")
				+ MONTH_NAMES[month - 1] + dayName(day) + " " + GanZhi.ZHI.charAt(GanZhi.toIndex(hour)) + "时";
	}
}
