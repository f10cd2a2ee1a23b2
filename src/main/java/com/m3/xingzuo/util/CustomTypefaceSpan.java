/*
 * Text span that renders its range in the session's symbol typeface. The typeface is fetched once
 * in the constructor, and the same font is applied to both drawing and measuring, so layout widths
 * match what is drawn.
 */
package com.m3.xingzuo.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.m3.xingzuo.app.AppSession;

public class CustomTypefaceSpan extends MetricAffectingSpan {
	private final Typeface typeface;

	public CustomTypefaceSpan() {
		typeface = AppSession.getInstance().getSymbolTypeface();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	private void applyTypeface(Paint p) {
		p.setTypeface(typeface);

	}
}
