/*
 * Adds a month stem and branch on top of the year values; calculateLiuYue first runs
 * calculateLiuNian, so the month stem can read the fresh flow-year stem.
 */
package com.m3.xingzuo.calc;

public class LiuYueBean extends LiuNianBean {
	protected int liuYueGan;
	protected int liuYueZhi;

	public LiuYueBean(){
		liuYueGan = -1;
	}
	
	public void calculateLiuYue(final ZiWeiChart chart, final int liuYearYear, final int liuYearMonth) {
		calculateLiuNian(chart, liuYearYear);
		// Depends on liuNianGan, which the call just above has set.
		liuYueGan = GanZhi.monthGan(liuNianGan, liuYearMonth);
		// Counts on from the palace GanZhi.firstMonthPalace picks, e.g. first palace 10 and month
		// 3 gives 13%12 = 1.
		liuYueZhi = (GanZhi.firstMonthPalace(chart.bodyPalaceIndex, liuYearYear) + liuYearMonth) % 12;
	}
	
	public int getLiuYueGan() {
		return liuYueGan;
	}
	
	public int getLiuYueZhi() {
		return liuYueZhi;
	}

	@Override
	public String toString() {
		return "LiuYueBean [benMingGan=" + benMingGan + ", daYunGan=" + daYunGan + ", liuNianGan=" + liuNianGan + ", liuYueGan=" + liuYueGan + "]";
	}
}
