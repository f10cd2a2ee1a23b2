/*
 * Adds a day stem and branch on top of the month and year chain; calculateLiuRi recomputes the
 * whole chain before working out the day values.
 */
package com.m3.xingzuo.calc;

public class LiuRiBean extends LiuYueBean {

	public int liuRiGan;
	public int liuRiZhi;
	
	public LiuRiBean(){
		liuRiGan = -1;
	}
	
	public void calculateLiuRi(final ZiWeiChart chart, final int year, final int month, final int day) {
		calculateLiuYue(chart, year, month);
		liuRiGan = GanZhi.dayGan(year, month, day);
		// Counts the day branch on from the month branch, e.g. month branch 4 and day 10 gives
		// (4+9)%12 = 1.
		liuRiZhi = (getLiuYueZhi() + (day - 1)) % 12;
	}
	
	public int getLiuRiGan() {
		return liuRiGan;
	}
	
	public int getLiuRiZhi() {
		return liuRiZhi;
	}

	@Override
	public String toString() {
		return "LiuRiBean [liuRiGan=" + liuRiGan + ", liuYueGan=" + liuYueGan + ", benMingGan=" + benMingGan + ", daYunGan=" + daYunGan
				+ ", liuNianGan=" + liuNianGan + "]";
	}
	
}
