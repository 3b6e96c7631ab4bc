/*
 * Keeps gestures inside the pager: each time it is asked whether to intercept, it first tells its
 * parent not to.
 */
package com.selvanor.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动父布局里的ViewPager：左右滑动时不让父布局拦截
 */
public class NewViewPager extends ViewPager {

	public NewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Runs for every event of a gesture, so the parent stays blocked until the gesture ends.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
