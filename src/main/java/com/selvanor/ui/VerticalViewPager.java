/*
 * A ViewPager with a switch for swiping, off by default, whose height follows the current page.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可禁止滑动、高度随当前页变化的ViewPager
 */

public class VerticalViewPager extends ViewPager {
	private boolean isCanScroll = false;
	public VerticalViewPager(Context context) {
		super(context);
	}
	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled, both touch methods return false, so swipes are ignored; pages can still
		// be changed from code.
		return isCanScroll ? super.onTouchEvent(ev) : false;
	}
		
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Pages are found by a tag equal to their position; if no view carries that tag, the
		// normal measure is used.
		if(findViewWithTag(getCurrentItem())!=null){
			View view = findViewWithTag(getCurrentItem());
			view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The page is measured with unlimited height, and that height then caps the pager: a
			// page 300 pixels tall gives a pager at most 300 pixels tall.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(),MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
