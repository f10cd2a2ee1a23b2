/*
 * Typesafe set of pinyin tone output styles: three shared constants, each tagged with a label; the
 * protected constructor keeps new instances to this package and subclasses.
 */
package com.m3.xingzuo.pinyin;

public class ToneStyle {
	public static final ToneStyle WITH_TONE_MARK = new ToneStyle(
			"WITH_TONE_MARK"); // 带声调符号，如ā
	public static final ToneStyle WITHOUT_TONE = new ToneStyle("WITHOUT_TONE"); // 无声调
	public static final ToneStyle WITH_TONE_NUMBER = new ToneStyle(
			"WITH_TONE_NUMBER"); // 带数字声调，如a1

	private String label;

	protected ToneStyle(String sLabel) {
		label = sLabel;
	}
}
