/*
 * Wraps one list row: child 0 is the adapter's content view at full row width, and a horizontal
 * strip of menu buttons is laid out just past the right edge. Scrolling the whole layout left, by
 * up to the menu's total width, reveals the buttons. SwipeMenuListView drives swipe, open and
 * close from touch events and calls setPosition on every bind, so button clicks report the row
 * currently shown.
 */
package com.selvanor.swipelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 列表的一行：第0个子View是适配器的行，其右侧是菜单，左滑把菜单拉出来
 */
public class SwipeMenuLayout extends ViewGroup {
	private View mContentView;
	private LinearLayout mMenuView;
	/**
	 * Sum of all item widths in pixels, e.g. items of 120 and 80 give 200. It is both the menu
	 * strip's exact measured width and the largest scroll offset.
	 */
	private int mMenuWidth;
	/**
	 * Read when a button is clicked, not when the listener is created, so a recycled row reports
	 * the position from its most recent bind.
	 */
	private int position;

	public SwipeMenuLayout(View contentView, final SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		mContentView = contentView;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mMenuView = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView view = new ImageView(getContext());
			view.setBackgroundResource(item.getBackground());
			if (item.getIcon() != 0) {
				view.setImageResource(item.getIcon());
			}
			view.setScaleType(ImageView.ScaleType.CENTER);
			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row collapses before the list listener runs, so the menu is already
					// hidden whatever the listener does next.
					close();
					listView.onMenuItemClick(position, menu, index);
				}
			});
			mMenuView.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		addView(mMenuView);
	}

	void setPosition(int position) {
		this.position = position;
	}

	View getContentView() {
		return mContentView;
	}

	/**
	 * Swaps in a different content view returned by the adapter and keeps it at child index 0,
	 * ahead of the menu strip.
	 */
	void setContentView(View contentView) {
		removeView(mContentView);
		mContentView = contentView;
		addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	/** 拉出菜单x像素（0到菜单宽度） */
	void swipe(float x) {
		// For example, with a 200-pixel menu, x = -30 gives 0, x = 120 gives 120 and x = 250 gives
		// 200.
		scrollTo((int) Math.max(0, Math.min(x, mMenuWidth)), 0);
	}

	void open() {
		scrollTo(mMenuWidth, 0);
	}

	void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content view is measured with the parent's specs, and its height then forces the
		// menu strip to exactly mMenuWidth by that height, so buttons match the row height. The
		// layout's own width is only the spec size, which leaves the menu outside its bounds until
		// scrolled.
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		// The menu sits from width to width + mMenuWidth. For example, a 1080-pixel row with a
		// 200-pixel menu puts it at 1080..1280, and scrollTo(200) shifts the visible window to
		// 200..1280.
		mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		mMenuView.layout(width, 0, width + mMenuWidth, mContentView.getMeasuredHeight());
	}
}
