/*
 * Computes the year-level stems for a chart: the birth-year stem, the decade stem of the palace
 * reached by stepping from the life palace by nominal age, and the flow-year stem and branch.
 * Stems stay -1 until calculateLiuNian runs, so call it before any getter. The month, day and hour
 * subclasses call this first and build on its fields.
 */
package com.m3.xingzuo.calc;

public class LiuNianBean {
	protected int benMingGan;
	protected int daYunGan;
	protected int liuNianGan;
	protected int liuNianZhi;
	protected int liuNianZhiCopy;

	public LiuNianBean(){
		benMingGan = -1;
		daYunGan = -1;
		liuNianGan = -1;
	}
	
	public int getBenMingGan() {
		return benMingGan;
	}

	public void calculateLiuNian(final ZiWeiChart chart, final int liuNianYear) {
		benMingGan = chart.yearGanIndex;
		// Decade number from nominal age after the five-element start, e.g. age 35 with
		// fiveElementNumber 5 gives (35-5)/10 = 3; truncating division makes ages just below the
		// start give 0.
		final int daYunIndex = (chart.nominalAge(liuNianYear) - chart.fiveElementNumber) / 10;
		// Steps forward when yinYangMatch, otherwise backward; the +12 keeps the backward result
		// non-negative, e.g. life palace 2 and decade 3 gives 5 forward or 11 backward.
		final int dayunZhiIndex = chart.yinYangMatch ? (chart.lifePalaceIndex + daYunIndex) % 12 : (chart.lifePalaceIndex - daYunIndex + 12) % 12;
		daYunGan = GanZhi.palaceGan(dayunZhiIndex, chart.yearGanIndex % 5);
		liuNianGan = GanZhi.yearGan(liuNianYear);
		liuNianZhi = GanZhi.yearZhi(liuNianYear);
		liuNianZhiCopy = liuNianZhi;
	}
	
	public int getDaYunGan() {
		return daYunGan;
	}
	
	public int getLiuNianGan() {
		return liuNianGan;
	}
	
	public int getLiuNianZhi() {
		// Returns liuNianZhiCopy, which calculateLiuNian always sets equal to liuNianZhi.
		return liuNianZhiCopy;
	}

	@Override
	public String toString() {
		return "LiuNianBean [benMingGan=" + benMingGan + ", daYunGan=" + daYunGan + ", liuNianGan=" + liuNianGan + "]";
	}
}
