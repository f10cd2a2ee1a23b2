/*
 * Adds an hour stem and branch on top of the day, month and year chain; calculateLiuShi fills
 * every level, from the year down to the hour.
 */
package com.m3.xingzuo.calc;

public class LiuShiBean extends LiuRiBean {

	public int liuShiGan;
	public int liuShiZhi;
	
	public LiuShiBean(){
		liuShiGan = -1;
	}
	
	public void calculateLiuShi(final ZiWeiChart chart, final int year, final int month, final int day, final int hour) {
		calculateLiuRi(chart, year, month, day);
		// The hour stem comes from the day stem, so calculateLiuRi must finish first.
		liuShiGan = GanZhi.hourGan(getLiuRiGan(), hour);
		// Counts on from the day branch, e.g. day branch 1 and hour 11 gives (1+11)%12 = 0.
		liuShiZhi = (getLiuRiZhi() + hour) % 12;
	}
	
	public int getLiuShiGan() {
		return liuShiGan;
	}
	
	public int getLiuShiZhi() {
		return liuShiZhi;
	}

	@Override
	public String toString() {
		return "LiuShiBean [liuShiGan=" + liuShiGan + ", liuRiGan=" + liuRiGan + ", liuYueGan=" + liuYueGan + ", benMingGan=" + benMingGan + ", daYunGan="
				+ daYunGan + ", liuNianGan=" + liuNianGan + ", liuNianZhi=" + liuNianZhi + "]";
	}
	
}
