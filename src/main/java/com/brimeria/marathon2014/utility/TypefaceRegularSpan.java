/*
 * A text span that measures and draws text in the regular typeface returned by
 * Util.getRegularTypeFace, with subpixel positioning. Its static cache is separate from the bold
 * span's, and every instance reuses the one Typeface loaded on first construction.
 */
package com.brimeria.marathon2014.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceRegularSpan extends MetricAffectingSpan {
	/** An <code>LruCache</code> for previously loaded typefaces. */
	private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(
			16);

	private Typeface mTypeface;
	/**
	 * A fixed cache key, so this class's cache holds at most this one entry.
	 */
	private final String typefaceName = "Helvetica_Reg";

	/**
	 * Loads the {@link Typeface}, reusing a cached one when available.
	 */
	public TypefaceRegularSpan(Context context) {
		mTypeface = sTypefaceCache.get(typefaceName);
		if (mTypeface == null) {
			mTypeface = Util.getRegularTypeFace(context);
			// Cache the loaded Typeface
			sTypefaceCache.put(typefaceName, mTypeface);
		}
	}

	/**
	 * Both overrides set the same typeface and flag, so text layout and drawing agree.
	 */
	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);

		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(mTypeface);

		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
