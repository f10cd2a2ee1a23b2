/*
 * Thin wrapper that maps the app's tone style onto jpinyin's format, converts a whole string in
 * one call, and falls back to the input on failure.
 */
package com.m3.xingzuo.pinyin;

import android.content.Context;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * Pinyin of Chinese text through jpinyin; characters that are not Chinese pass through.
 */
public class PinyinConverter2 {
    /**
     * jpinyin reads its dictionaries from its own jar, so the context is not needed.
     */
    public PinyinConverter2(Context context) {
    }

    /**
     * Each character's pinyin joined by separator, in the given tone style, e.g. "张三" with ""
     * and WITHOUT_TONE gives "zhangsan". Text jpinyin cannot convert comes back unchanged.
     */
    public String toPinyin(String text, String separator, ToneStyle style) {
        // WITH_TONE_MARK and WITH_TONE_NUMBER map directly; any other style, null included, means
        // no tones.
        PinyinFormat format = style == ToneStyle.WITH_TONE_MARK ? PinyinFormat.WITH_TONE_MARK
                : style == ToneStyle.WITH_TONE_NUMBER ? PinyinFormat.WITH_TONE_NUMBER
                : PinyinFormat.WITHOUT_TONE;
        try {
            return PinyinHelper.convertToPinyinString(text, separator, format);
        } catch (Exception e) {
            // Any exception is only printed and the input returned, so a caller can't tell a
            // failed conversion from text with no Chinese in it.
            e.printStackTrace();
            return text;
        }
    }
}
