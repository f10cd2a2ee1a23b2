/*
 * Modular arithmetic on the sixty-cycle plus the lookup tables for a Zi Wei Dou Shu chart. Year,
 * month, day and hour stems and branches come from small formulas, and the palace helpers combine
 * them. naYin and toIndex(String) turn a stem-branch pair into a five-element bureau; with the
 * lunar day, that bureau picks the 紫微 palace in ziWeiTable and from it the other main stars.
 * dayGan is the only call that reaches LunarCalendar. Stems come out as 0..9, branches and palaces
 * as 0..11.
 */
package com.m3.xingzuo.calc;

/**
 * Heavenly stems (甲 = 0) and earthly branches (子 = 0) of years, months, days, hours and palaces,
 * and the Zi Wei Dou Shu tables of the main stars. A palace index is the index of its branch.
 */
public class GanZhi {

	static final String GAN = "甲乙丙丁戊己庚辛壬癸";
	static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
	// one name for each pair of the sixty 甲子, from 甲子乙丑
	private static final String[] NA_YIN = { "海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木", "泉中水",
			"屋上土", "霹雳火", "松柏木", "长流水", "砂中金", "山下火", "平地木", "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水",
			"沙中土", "天上火", "石榴木", "大海水" };

	// 紫微 by lunar day - 1 (row) and five-element bureau - 2 (column)
	public static int[][] ziWeiTable = { { 1, 4, 11, 6, 9 }, { 2, 1, 4, 11, 6 }, { 2, 2, 1, 4, 11 }, { 3, 5, 2, 1, 4 }, { 3, 2, 0, 2, 1 },
			{ 4, 3, 5, 7, 2 }, { 4, 6, 2, 0, 10 }, { 5, 3, 3, 5, 7 }, { 5, 4, 1, 2, 0 }, { 6, 7, 6, 3, 5 }, { 6, 4, 3, 8, 2 }, { 7, 5, 4, 1, 3 },
			{ 7, 8, 2, 6, 11 }, { 8, 5, 7, 3, 8 }, { 8, 6, 4, 4, 1 }, { 9, 9, 5, 9, 6 }, { 9, 6, 3, 2, 3 }, { 10, 7, 8, 7, 4 }, { 10, 10, 5, 4, 0 },
			{ 11, 7, 6, 5, 9 }, { 11, 8, 4, 10, 2 }, { 0, 11, 9, 3, 7 }, { 0, 8, 6, 8, 4 }, { 1, 9, 7, 5, 5 }, { 1, 0, 5, 6, 1 }, { 2, 9, 10, 11, 10 },
			{ 2, 10, 7, 4, 3 }, { 3, 1, 8, 9, 8 }, { 3, 10, 6, 6, 5 }, { 4, 11, 11, 7, 6 } };
	// the other main stars by the palace of 紫微: 天机 -1, 太阳 -3, 武曲 -4, 天同 -5, 廉贞 -8 from 紫微;
	// 太阴 +1, 贪狼 +2, 巨门 +3, 天梁 +5, 破军 +10 from 天府, which stands at (4 - 紫微) % 12
	public static int[] lianZhenTable = { 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3 };
	public static int[] tianJiTable = { 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	public static int[] tianTongTable = { 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6 };
	public static int[] taiYinTable = { 5, 4, 3, 2, 1, 0, 11, 10, 9, 8, 7, 6 };
	/**
	 * E.g. with 紫微 at 子 (0), 天府 stands at 4 and 贪狼 two past it at 6, this table's first entry.
	 */
	public static int[] tanLangTable = { 6, 5, 4, 3, 2, 1, 0, 11, 10, 9, 8, 7 };
	public static int[] wuQuTable = { 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7 };
	public static int[] taiYangTable = { 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	public static int[] juMenTable = { 7, 6, 5, 4, 3, 2, 1, 0, 11, 10, 9, 8 };
	public static int[] tianLiangTable = { 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11, 10 };
	public static int[] poJunTable = { 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4, 3 };

	/** Branch of a clock hour 0..23; 23 and 0 are 子. */
	public static int toIndex(final int hour) {
		// Each branch spans two hours beginning at an odd hour: 23 gives 24 / 2 % 12 = 0 (子), 1
		// gives 1 (丑), and 13 gives 7 (未).
		return (hour + 1) / 2 % 12;
	}

	/** Five-element bureau of a na yin: 水 2, 木 3, 金 4, 土 5, 火 6. */
	public static int toIndex(final String naYin) {
		// Only the last character is read: "路旁土" ends in 土, at index 3, and gives 5.
		return "水木金土火".indexOf(naYin.charAt(naYin.length() - 1)) + 2;
	}

	public static int yearGan(final int year) {
		// 1984 gives 1980 % 10 = 0 (甲), and 1990 gives 6 (庚).
		return (year - 4) % 10;
	}

	public static int yearZhi(final int year) {
		// 1990 gives 1986 % 12 = 6 (午), so 1990 is a 庚午 year.
		return (year - 4) % 12;
	}

	/** 0 for a yang year (甲, 丙, 戊, 庚, 壬), 1 for a yin year. */
	public static int yearPolarity(final int year) {
		return yearGan(year) % 2;
	}

	/** 命宫: from 寅 forwards to the lunar month (0 = 正月), then backwards to the hour branch. */
	public static int lifePalace(final int month, final int hourZhi) {
		// Adding 12 keeps the sum non-negative for any hourZhi up to 11: 五月 (4) at the 辰 hour (4)
		// gives (2 + 4 - 4 + 12) % 12 = 2, which is 寅.
		return (2 + month - hourZhi + 12) % 12;
	}

	/** Stem of a palace by 五虎遁 from the year stem % 5: 寅 is 丙 in 甲/己 years, 戊 in 乙/庚 years ... */
	public static int palaceGan(final int palace, final int yearGanMod5) {
		// (palace + 10) % 12 counts palaces from 寅, so 子 and 丑 follow 亥 as the 11th and 12th. In a
		// 甲 year 寅 gives 2 (丙), and 子 gives (2 + 10) % 10 = 2 as well.
		return (yearGanMod5 * 2 + 2 + (palace + 10) % 12) % 10;
	}

	public static String naYin(final int gan, final int zhi) {
		// gan * 6 + zhi * 55 mod 60 is the cycle number with remainders gan mod 10 and zhi mod 12,
		// which exists only when both have the same parity. Halving picks the pair's name: 庚午 (6,
		// 6) gives 366 % 60 = 6, and 6 / 2 = 3 is "路旁土".
		return NA_YIN[(gan * 6 + zhi * 55) % 60 / 2];
	}

	/** Stem of a lunar month (0 = 正月, the 寅 month) by 五虎遁. */
	public static int monthGan(final int yearGan, final int month) {
		// A 甲 year (0) with 正月 (0) gives 2, i.e. 丙寅, and each later month adds one stem.
		return (yearGan % 5 * 2 + 2 + month) % 10;
	}

	/**
	 * Palace of 正月 in a flow year (斗君): from the year's branch backwards by the birth month and
	 * forwards by the birth hour, which the chart keeps as bodyPalaceIndex.
	 */
	public static int firstMonthPalace(final int offset, final int year) {
		return (offset + yearZhi(year)) % 12;
	}

	/** Stem of a lunar day (month 0 = 正月, not leap); lunar 1900 正月初一 was a 甲 day. */
	public static int dayGan(final int year, final int month, final int day) {
		// month + 1 turns the 0-based month into lunarOffset's 1-based one; the day count from the
		// 甲 base day, mod 10, is the stem.
		return LunarCalendar.lunarOffset(year, month + 1, day, false) % 10;
	}

	/** Stem of an hour branch by 五鼠遁: 子 is 甲 on 甲/己 days, 丙 on 乙/庚 days ... */
	public static int hourGan(final int dayGan, final int hourZhi) {
		// A 乙 day (1) puts 子 at 2 (丙) and 午 (6) at 8 (壬).
		return (dayGan % 5 * 2 + hourZhi) % 10;
	}
}
