/*
 * Static lookup tables of minor-star palaces for the chart. Each one-dimensional array is indexed
 * by the quantity its comment names. 火星 and 铃星 take the year branch % 4 as the row and the hour
 * branch as the column.
 */
package com.m3.xingzuo.calc;

/**
 * Palaces (earthly branch index, 子 = 0) of the minor stars, looked up by hour branch, lunar month
 * (0 = 正月), year stem, or year branch group (year branch % 4) and hour branch.
 */
public class MinorStarTable {

	// 文昌 from 戌 backwards by hour, 文曲 from 辰 forwards
	public static int[] wenChang = { 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11 };
	public static int[] wenQu = { 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3 };
	// 左辅 from 辰 forwards by month, 右弼 from 戌 backwards
	public static int[] zuoFu = { 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3 };
	public static int[] youBi = { 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11 };
	// 甲戊庚牛羊, 乙己鼠猴乡, 丙丁猪鸡位, 壬癸兔蛇藏, 六辛逢马虎
	public static int[] tianKui = { 1, 0, 11, 11, 1, 0, 1, 6, 3, 3 };
	/**
	 * Both arrays are indexed by year stem: 甲 (0) puts 天魁 at 1 (丑) and 天钺 at 7 (未).
	 */
	public static int[] tianYue = { 7, 8, 9, 9, 7, 8, 7, 2, 5, 5 };
	// one palace after and before 禄存 (甲寅 乙卯 丙戊巳 丁己午 庚申 辛酉 壬亥 癸子)
	public static int[] qingYang = { 3, 4, 6, 7, 6, 7, 9, 10, 0, 1 };
	/**
	 * 甲 has 禄存 at 寅 (2), so 擎羊 is at 3 and 陀罗 at 1.
	 */
	public static int[] tuoLuo = { 1, 2, 4, 5, 4, 5, 7, 8, 10, 11 };
	// 火星/铃星 start: 申子辰 寅/戌, 巳酉丑 卯/戌, 寅午戌 丑/卯, 亥卯未 酉/戌; then forwards by hour
	public static int[][] huoXing = { { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1 }, { 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2 },
			{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0 }, { 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8 } };
	/**
	 * Branch % 4 groups the triads for both tables: 申子辰 (8, 0, 4) fall in row 0, starting 火星 at 寅;
	 * 巳酉丑 in row 1 at 卯; 寅午戌 in row 2 at 丑; 亥卯未 in row 3 at 酉.
	 */
	public static int[][] lingXing = { { 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
			{ 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2 }, { 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 } };
	// 地空 from 亥 backwards by hour, 地劫 from 亥 forwards
	public static int[] diKong = { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0 };
	public static int[] diJie = { 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
}
