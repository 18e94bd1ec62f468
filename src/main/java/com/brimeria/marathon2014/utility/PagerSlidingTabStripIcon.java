package com.brimeria.marathon2014.utility;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * A PagerSlidingTabStrip whose tabs show the adapter's page icons instead of titles. The pager's
 * adapter must be an IconTabProvider.
 */
public class PagerSlidingTabStripIcon extends PagerSlidingTabStrip {

	/**
	 * Gives the icon (a drawable resource) of each page.
	 */
	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	public PagerSlidingTabStripIcon(Context context) {
		super(context);
	}

	public PagerSlidingTabStripIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStripIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createTab(PagerAdapter adapter, int position) {
		ImageButton tab = new ImageButton(getContext());
		tab.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		tab.setImageResource(((IconTabProvider) adapter).getPageIconResId(position));
		return tab;
	}
}
