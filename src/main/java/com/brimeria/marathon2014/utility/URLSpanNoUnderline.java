/*
 * A link span that keeps URLSpan's link colour and click handling but draws no underline.
 */
package com.brimeria.marathon2014.utility;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// Set after super, which turns the underline on, so this setting wins.
		ds.setUnderlineText(false);
	}
}
