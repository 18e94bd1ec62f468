/*
 * Keeps the tabs in one horizontal LinearLayout inside the scroll view, rebuilt from the adapter
 * by notifyDataSetChanged. PageListener links pager and strip: scroll events set currentPosition
 * and currentPositionOffset, which onDraw turns into the indicator's place, and selection events
 * set selectedPosition, which updateTabStyles uses to highlight one tab. setViewPager must come
 * before notifyDataSetChanged, since the rebuild reads the pager's adapter.
 */
package com.brimeria.marathon2014.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one for each page, titled with the adapter's page titles. A tap
 * on a tab shows its page; a line under the row follows the pager as it scrolls. The pager's page
 * events are passed on to the OnTabChange listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	protected LinearLayout tabsContainer;
	protected ViewPager pager;
	private OnTabChange tabListener;

	/**
	 * Left tab of the pair the pager is scrolling between; together with currentPositionOffset it
	 * places the indicator.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * The selected page, which can differ from currentPosition while a swipe is under way.
	 */
	private int selectedPosition = 0;

	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the indicator line would not be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		// 3 dp in pixels: on a screen with density 2.0 this is 6 pixels.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(Color.WHITE);
		indicatorPaint.setAntiAlias(true);
	}

	public void setOntablistener(OnTabChange listener) {
		this.tabListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener keeps its own tab's index.
			final int position = i;
			View tab = createTab(adapter, i);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Indicator and highlight both start on the pager's current page, which matters when the
		// rebuild happens while a later page is showing.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		invalidate();
	}

	/**
	 * One tab's view: the page title.
	 */
	protected View createTab(PagerAdapter adapter, int position) {
		TextView tab = new TextView(getContext());
		CharSequence title = adapter.getPageTitle(position);
		tab.setText(title == null ? "" : title.toString().toUpperCase());
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return tab;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setSelected(i == selectedPosition);
			// Only TextView tabs change colour: white when selected, partly transparent white
			// otherwise.
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(i == selectedPosition ? Color.WHITE : 0xB3FFFFFF);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab's left edge plus the offset sits at the strip's left edge.
			scrollTo(tab.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (isInEditMode() || currentTab == null) {
			return;
		}
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		View nextTab = tabsContainer.getChildAt(currentPosition + 1);
		// Interpolates between the two tabs: with offset 0.25, a current tab spanning 0..100 and a
		// next tab spanning 100..200, the line runs from 25 to 125.
		if (currentPositionOffset > 0f && nextTab != null) {
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls by the same fraction of the tab's width as the pager has moved, so the
				// strip follows the swipe.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (tabListener != null) {
				tabListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the swipe settles, the current tab is scrolled into place with no partial
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (tabListener != null) {
				tabListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only selection changes the highlighted tab; scrolling alone moves just the
			// indicator.
			selectedPosition = position;
			updateTabStyles();
			if (tabListener != null) {
				tabListener.onPageSelected(position);
			}
		}
	}
}
