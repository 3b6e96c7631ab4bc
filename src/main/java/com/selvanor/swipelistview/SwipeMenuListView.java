/*
 * A ListView that wraps every adapter row in a SwipeMenuLayout and turns horizontal drags into
 * menu reveals. setAdapter installs a delegating adapter that builds new rows with a menu from the
 * creator and rebinds recycled ones. trackSwipe follows each touch sequence from both
 * onInterceptTouchEvent and onTouchEvent: it remembers the touched row, its starting scroll and
 * whether a horizontal swipe began, and snaps the row open or closed on release. Set the menu
 * creator before rows are created, since only new rows read it.
 */
package com.selvanor.swipelistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 行可左滑出菜单（如删除）的ListView。每行由SwipeMenuLayout包住适配器的行，
 * 菜单由SwipeMenuCreator生成，点菜单项回调OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Consulted only when a new row wrapper is created, so existing rows keep the menu they were
	 * built with.
	 */
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * The row under the last ACTION_DOWN, or null when that point was not on a wrapper row. It is
	 * kept between gestures so a later touch on another row can close it.
	 */
	private SwipeMenuLayout mTouchView;
	private float mDownX, mDownY;
	/**
	 * The row's scrollX at touch-down, so dragging an already open row continues from its open
	 * offset instead of jumping back to zero.
	 */
	private int mStartScroll;
	private boolean mSwiping;
	/**
	 * Minimum horizontal travel in pixels before a drag counts as a swipe, scaled for the screen
	 * density.
	 */
	private int mTouchSlop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/**
	 * Called by SwipeMenuLayout; clicks are dropped when no listener is set.
	 */
	void onMenuItemClick(int position, SwipeMenu menu, int index) {
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Count, items, ids and observer registration go straight to the wrapped adapter, so its
		// data-change notifications still reach the list; only getView adds the wrapper.
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is a wrapper made earlier by this method, and its inner row is
				// handed back to the wrapped adapter as that adapter's convertView.
				SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
				if (layout == null) {
					SwipeMenu menu = new SwipeMenu();
					if (mMenuCreator != null) {
						mMenuCreator.create(menu);
					}
					layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menu,
							SwipeMenuListView.this);
				} else {
					// A recycled wrapper may still be scrolled open from the row it showed before,
					// so it is closed before new data is shown.
					layout.close();
					View content = adapter.getView(position, layout.getContentView(), parent);
					// If the wrapped adapter reused the old inner view, the wrapper stays as it
					// is; otherwise the returned view replaces child 0.
					if (content != layout.getContentView()) {
						layout.setContentView(content);
					}
				}
				layout.setPosition(position);
				return layout;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}

	/** 跟踪横向滑动，返回是否正在滑动某一行的菜单 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// pointToPosition gives -1 off any row, and subtracting the first visible position
			// yields an index getChildAt answers with null. For example, with first visible 10 and
			// a touch on position 12, this picks child 2.
			View view = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			// 按到别的行时收起已打开的菜单
			if (mTouchView != null && mTouchView != view) {
				mTouchView.close();
			}
			mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			mStartScroll = mTouchView == null ? 0 : mTouchView.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = mDownX - ev.getX();
			// A swipe starts only once horizontal travel exceeds the slop and beats vertical
			// travel. For example, with slop 16, dx 20 and dy 5 start a swipe, while dx 20 and dy
			// 30 leave the gesture to list scrolling; dx is positive when the finger moves left.
			if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
			}
			if (mSwiping) {
				// For example, a start scroll of 0 and a finger 150 pixels left of the down point
				// gives swipe(150); moving right past the down point gives a negative value, which
				// swipe clamps to 0.
				mTouchView.swipe(mStartScroll + dx);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a 200-pixel menu, half is 100 by integer division, so scrollX 101 opens and 100
			// closes. mSwiping stays set until the next ACTION_DOWN resets it.
			if (mSwiping) {
				// 拉出一半以上就打开，否则收起
				if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
					mTouchView.open();
				} else {
					mTouchView.close();
				}
			}
			break;
		default:
			break;
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once this returns true, the row's children receive a cancel and later events come to
		// onTouchEvent. A down that no child consumes is tracked twice, which is harmless because
		// it records the same point and row again.
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Captured before tracking, so the event that first turns on swiping can be told apart
		// from later ones.
		boolean wasSwiping = mSwiping;
		if (trackSwipe(ev)) {
			if (!wasSwiping) {
				// 开始横滑：取消列表自身的点击和滚动
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
