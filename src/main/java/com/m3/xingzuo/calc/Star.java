/*
 * Lists the chart's stars, each with a numeric code and a display label. Codes 0–10 are main
 * stars, 20–25 benefic auxiliaries and 26–31 malefic ones, the ranges ScoreCalculator tests.
 */
package com.m3.xingzuo.calc;

public enum Star {

	/**
	 * Declaration order is relied on: ZiWeiChart.assignStars addresses values() by position 0–22.
	 */
	ZiWei(0, "紫微"), LianZhen(1, "廉贞"), TianJi(2, "天机"), TianTong(3, "天同"), TaiYin(4, "太阴"), TanLang(5, "贪狼"), WuQu(6, "武曲"), TaiYang(7, "太阳"), JuMen(8, "巨门"), TianLiang(9, "天梁"), PoJun(10, "破军"), WenChang(20, "文昌"), WenQu(21, "文曲"), ZuoFu(22,
			"左辅"), YouBi(23, "右弼"), TianKui(24, "天魁"), TianYue(25, "天钺"), QingYang(26, "擎羊"), HuoXing(27, "火星"), TuoLuo(28, "陀罗"), LingXing(29, "铃星"), DiKong(
					30, "地空"), DiJie(31, "地劫");

	public int code;
	public String label;
	/**
	 * Mutable and held by the single enum constant, so every chart writes the same field;
	 * ZiWeiChart copies it out right after assigning.
	 */
	public int palaceIndex;

	private Star(int code, String label) {
		this.palaceIndex = -1;
		this.code = code;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
