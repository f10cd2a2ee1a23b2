/*
 * Maps single characters to replacement characters through a Properties table keyed by
 * one-character strings; characters with no entry pass through unchanged.
 */
package com.m3.xingzuo.pinyin;

import java.util.Properties;

public class PinyinConverter {

	private Properties mapping;

	public PinyinConverter(Properties mapping) {
		this.mapping = mapping;
	}

	public static boolean isChineseChar(char c) {
		String s = String.valueOf(c);
		// Matches only the CJK Unified Ideographs range U+4E00 to U+9FA5.
		return s.matches("[\\u4e00-\\u9fa5]");
	}

	public char convertChar(char c) {
		if (hasMapping(c)) {
			// Only the first character of the mapped value is used, so a longer value is cut to
			// one character.
			return mapping.getProperty(String.valueOf(c)).charAt(0);
		} else {
			return c;
		}
	}

	public String convert(String input) {
		StringBuilder sb = new StringBuilder();
		char[] chars = input.toCharArray();
		for (char c : chars) {
			sb.append(convertChar(c));
		}

		return sb.toString();
	}

	public boolean hasMapping(char c) {
		return mapping.containsKey(String.valueOf(c));
	}

}
