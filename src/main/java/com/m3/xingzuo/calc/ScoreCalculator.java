/*
 * Scores a palace's star list in two ways. scoreStars adds a bonus or penalty for each auxiliary
 * star, with larger values when both stars of a pair are present. scorePalaces rewards or
 * penalizes stars that appear in a grid built by StarTable, by column. The public static weights
 * are shared, and changing them changes every later score.
 */
package com.m3.xingzuo.calc;

import java.util.List;

public class ScoreCalculator {

	public static int benefitScore = 50;
	public static int strongBenefitScore = 60;
	public static int harmScore = -50;
	public static int mildHarmScore = -40;
	public static int severeHarmScore = -60;
	public static int palaceFirstScore = 100;
	public static int palaceSecondScore = 50;
	public static int palaceThirdScore = 50;
	public static int palaceFourthScore = -100;

	public static int scoreStars(final List<Star> starArray) {
		int starScore = 0;
		if (starArray == null || starArray.isEmpty())
			return starScore;
		for (final Star s : starArray) {
			// Codes 20–25 are the benefic auxiliaries; main stars (codes 0–10) fall in neither
			// range and add nothing.
			if (s.code >= Star.WenChang.code && s.code <= Star.TianYue.code) {
				// Each member of a complete pair adds 60, so WenChang with WenQu totals 120, while
				// a lone WenChang adds 50.
				if ((s.code == Star.WenChang.code || s.code == Star.WenQu.code) && starArray.contains(Star.WenChang) && starArray.contains(Star.WenQu)) {
					starScore += strongBenefitScore;
				} else if ((s.code == Star.ZuoFu.code || s.code == Star.YouBi.code) && starArray.contains(Star.ZuoFu) && starArray.contains(Star.YouBi)) {
					starScore += strongBenefitScore;
				} else if ((s.code == Star.TianKui.code || s.code == Star.TianYue.code) && starArray.contains(Star.TianKui) && starArray.contains(Star.TianYue)) {
					starScore += strongBenefitScore;
				} else {
					starScore += benefitScore;
				}
			} else if (s.code >= Star.QingYang.code && s.code <= Star.DiJie.code) {
				if ((s.code == Star.QingYang.code || s.code == Star.HuoXing.code) && starArray.contains(Star.QingYang) && starArray.contains(Star.HuoXing)) {
					starScore += mildHarmScore;
				} else if ((s.code == Star.TuoLuo.code || s.code == Star.LingXing.code) && starArray.contains(Star.TuoLuo) && starArray.contains(Star.LingXing)) {
					starScore += mildHarmScore;
				} else if ((s.code == Star.DiKong.code || s.code == Star.DiJie.code) && starArray.contains(Star.DiKong) && starArray.contains(Star.DiJie)) {
					starScore += severeHarmScore;
				} else {
					starScore += harmScore;
				}
			}
		}
		return starScore;
	}

	/**
	 * Each grid row counts on its own, so a star found in several rows scores several times;
	 * column 0 adds 100, columns 1 and 2 add 50, column 3 subtracts 100, and any further columns
	 * are ignored.
	 */
	public static int scorePalaces(final List<Star> starArray, final Star[][] palaces) {
		int palaceScore = 0;
		if (starArray == null || starArray.isEmpty())
			return palaceScore;
		for (final Star[] palace : palaces) {
			for (int j = 0; j < palace.length; ++j) {
				if (starArray.contains(palace[j])) {
					if (j == 0) {
						palaceScore += palaceFirstScore;
					} else if (j == 1) {
						palaceScore += palaceSecondScore;
					} else if (j == 2) {
						palaceScore += palaceThirdScore;
					} else if (j == 3) {
						palaceScore += palaceFourthScore;
					}
				}
			}
		}
		return palaceScore;
	}
}
