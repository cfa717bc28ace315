/*
 * A HorizontalScrollView wraps one horizontal LinearLayout, and notifyDataSetChanged rebuilds a
 * TextView tab in it for each adapter page. setViewPager installs a PageListener that copies the
 * pager's position and scroll offset into currentPosition and currentPositionOffset, then redraws.
 * onDraw reads those two fields to slide the indicator between neighbouring tabs. Until
 * setViewPager is called, setAttr and setShouldExpand only store their values.
 */
package com.veltatia.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one a page, titled with the adapter's page titles. Tapping a
 * tab shows its page; a line under the row and an indicator under the current tab follow the
 * pager as it scrolls. Colours and the tabs' background come from setAttr.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; tab i is child i.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * Index of the tab the indicator starts from, and the fraction (0 to 1) of the way it has
	 * moved toward the next tab.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private int indicatorColor = PagerSlidingTabConstants.INDICATOR_COLOR;
	private int underlineColor = PagerSlidingTabConstants.UNDERLINE_COLOR;
	private int dividerColor = PagerSlidingTabConstants.DIVIDER_COLOR;
	private int tabTextColor = PagerSlidingTabConstants.TAB_TEXT_COLOR;
	private int tabBackgroundResId;
	private boolean shouldExpand;
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the strip's width when the tabs are narrower than it.
		setFillViewport(true);
		// Without this, a ViewGroup skips onDraw and the indicator and underline would never be
		// painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(16);
	}

	/**
	 * Converts dp to whole pixels by truncation; for example, 3 dp at density 2.0 gives 6 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setAttr(int indicatorColor, int underlineColor, int dividerColor, int tabTextColor,
			int tabBackgroundResId) {
		this.indicatorColor = indicatorColor;
		this.underlineColor = underlineColor;
		this.dividerColor = dividerColor;
		this.tabTextColor = tabTextColor;
		this.tabBackgroundResId = tabBackgroundResId;
		// Rebuilds the tabs so the new text colour and background reach existing tabs.
		notifyDataSetChanged();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/**
	 * Must be called after the pager has its adapter, otherwise it throws.
	 */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		this.pager = pager;
		// Replaces any listener already set on the pager, so callers pass theirs through
		// setOnPageChangeListener to keep getting events.
		pager.setOnPageChangeListener(new PageListener());
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/**
	 * Does nothing before setViewPager; otherwise it throws the old tabs away and makes one per
	 * page, so it must run again when the page count changes.
	 */
	private void notifyDataSetChanged() {
		if (pager == null) {
			return;
		}
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextColor(tabTextColor);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			// A background resource id of 0 means none, and the tab keeps the default.
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, each tab gets width 0 and weight 1, so the tabs share the width
			// equally; otherwise each is as wide as its text plus padding.
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Draws nothing in the layout editor or before any tabs exist, since getChildAt would
		// return null.
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Blends toward the next tab by the scroll offset. For example, with offset 0.25, current
		// tab edges 0 to 100 and next 100 to 180: left = 0.25·100 + 0.75·0 = 25, right = 0.25·180
		// + 0.75·100 = 120.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// The underline spans the whole tab row, which may be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// One divider at the right edge of each tab but the last, inset by half the tab padding at
		// the top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), tabPadding / 2, tab.getRight(), height - tabPadding / 2, paint);
		}
	}

	/** Follows the pager, keeps the current tab in view, and tells the caller's listener. */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Called repeatedly during a swipe; storing the offset here is what lets onDraw move
			// the indicator smoothly.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls so the current tab's left edge sits at the strip's left edge.
				smoothScrollTo(tab.getLeft(), 0);
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// A settled page has no offset, so the indicator snaps fully under the selected tab.
			currentPositionOffset = 0f;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
