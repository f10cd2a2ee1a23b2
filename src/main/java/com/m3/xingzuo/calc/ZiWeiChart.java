/*
 * Builds a chart from a solar birth date and hour. It converts the date to lunar, derives the year
 * stem, branch and polarity, the body and life palaces, and the five-element number, then places
 * all stars. initChart must run first; until then starPalaces is all zeros, so every star appears
 * in palace 0. Star positions are computed in the shared Star.palaceIndex and then copied into
 * this instance.
 */
package com.m3.xingzuo.calc;

import java.util.ArrayList;
import java.util.List;

public class ZiWeiChart {
	public int year, month, day;
	public int hour;
	public int yearGanIndex;
	public int yearZhiIndex;
	public int yearPolarity;
	public int fiveElementNumber;
	public int lifePalaceIndex;
	public int hourZhiIndex;
	public int bodyPalaceIndex;
	public int gender;
	public boolean yinYangMatch;
	// This chart's own star places; Star.palaceIndex is shared by every chart.
	private final int[] starPalaces = new int[Star.values().length];

	/**
	 * Counts the birth year as age 1, e.g. born 1990 gives 35 in 2024.
	 */
	public int nominalAge(final int liuNianYear) {
		return liuNianYear - year + 1;
	}

	public void assignStars() {
		final Star[] zStars = Star.values();
		// ZiWei is placed from the lunar day and fiveElementNumber, so fiveElementNumber must be
		// at least 2; the ten main stars after it are keyed off ZiWei's palace.
		zStars[0].palaceIndex = GanZhi.ziWeiTable[day - 1][fiveElementNumber - 2];
		zStars[1].palaceIndex = GanZhi.lianZhenTable[zStars[0].palaceIndex];
		zStars[2].palaceIndex = GanZhi.tianJiTable[zStars[0].palaceIndex];
		zStars[3].palaceIndex = GanZhi.tianTongTable[zStars[0].palaceIndex];
		zStars[4].palaceIndex = GanZhi.taiYinTable[zStars[0].palaceIndex];
		zStars[5].palaceIndex = GanZhi.tanLangTable[zStars[0].palaceIndex];
		zStars[6].palaceIndex = GanZhi.wuQuTable[zStars[0].palaceIndex];
		zStars[7].palaceIndex = GanZhi.taiYangTable[zStars[0].palaceIndex];
		zStars[8].palaceIndex = GanZhi.juMenTable[zStars[0].palaceIndex];
		zStars[9].palaceIndex = GanZhi.tianLiangTable[zStars[0].palaceIndex];
		zStars[10].palaceIndex = GanZhi.poJunTable[zStars[0].palaceIndex];
		// The auxiliary stars are keyed by hour branch, month, year stem, or year branch mod 4
		// combined with hour.
		zStars[11].palaceIndex = MinorStarTable.wenChang[hourZhiIndex];
		zStars[12].palaceIndex = MinorStarTable.wenQu[hourZhiIndex];
		zStars[13].palaceIndex = MinorStarTable.zuoFu[month];
		zStars[14].palaceIndex = MinorStarTable.youBi[month];
		zStars[15].palaceIndex = MinorStarTable.tianKui[yearGanIndex];
		zStars[16].palaceIndex = MinorStarTable.tianYue[yearGanIndex];
		zStars[17].palaceIndex = MinorStarTable.qingYang[yearGanIndex];
		zStars[18].palaceIndex = MinorStarTable.huoXing[yearZhiIndex % 4][hourZhiIndex];
		zStars[19].palaceIndex = MinorStarTable.tuoLuo[yearGanIndex];
		zStars[20].palaceIndex = MinorStarTable.lingXing[yearZhiIndex % 4][hourZhiIndex];
		zStars[21].palaceIndex = MinorStarTable.diKong[hourZhiIndex];
		zStars[22].palaceIndex = MinorStarTable.diJie[hourZhiIndex];
		// Snapshots the shared positions, so a later chart overwriting Star.palaceIndex leaves
		// this chart's lookups intact.
		for (final Star s : zStars) starPalaces[s.ordinal()] = s.palaceIndex;
	}

	/**
	 * age is passed as the solar year, and the month is 0-based (1 + inputMonth). If the
	 * conversion throws, the solar values are used unchanged.
	 */
	public void initChart(final int age, final int inputMonth, final int funcDay, final int funcHour, final int mGender) {
		int _year = age;
		int _month = inputMonth;
		int _day = funcDay;
		try {
			final int[] solar = LunarCalendar.solarToLunar(age, 1 + inputMonth, funcDay);
			_year = solar[0];
			// Turns the converter's 1-based month back to 0-based.
			_month = solar[1] - 1;
			_day = solar[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		year = _year;
		month = _month;
		day = _day;
		hour = funcHour;
		this.gender = mGender;
		hourZhiIndex = GanZhi.toIndex(funcHour);
		yearGanIndex = GanZhi.yearGan(_year);
		yearZhiIndex = GanZhi.yearZhi(_year);
		yearPolarity = GanZhi.yearPolarity(_year);
		// Example: month 2 and hour branch 5 gives (12-2+5)%12 = 3.
		bodyPalaceIndex = (12 - _month + hourZhiIndex) % 12;
		// A match means gender and year polarity have the same value; it sets the decade direction
		// in LiuNianBean.
		if ((this.gender == 0 && yearPolarity == 0) || (this.gender == 1 && yearPolarity == 1)) {
			yinYangMatch = true;
		} else {
			yinYangMatch = false;
		}
		// The steps run in order because each uses the one before: life palace, then its stem,
		// then the five-element number, then assignStars, which reads fiveElementNumber.
		lifePalaceIndex = GanZhi.lifePalace(month, hourZhiIndex); // 计算命宫
		final int d = GanZhi.palaceGan(lifePalaceIndex, yearGanIndex % 5);
		fiveElementNumber = GanZhi.toIndex(GanZhi.naYin(d, lifePalaceIndex));
		assignStars();
	}

	/**
	 * Returns a new list in enum order, empty when no star sits in the palace.
	 */
	public List<Star> getStarsInPalace(final int palaceIndex) {
		final List<Star> starArray = new ArrayList<Star>();
		for (final Star s : Star.values()) {
			if (starPalaces[s.ordinal()] == palaceIndex) {
				starArray.add(s);
			}
		}
		return starArray;
	}
}
