/*
 * Pages the given views the same way as ViewPagerAdapter.
 */
package com.selvanor.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 个人主页四个标签页（资料、相册、动态、日程）。页面以位置为tag，
 * VerticalViewPager据此按当前页量高度。
 */
public class HomeViewPagerAdapter extends ViewPagerAdapter {

	public HomeViewPagerAdapter(List<View> lists) {
		super(lists);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) super.instantiateItem(container, position);
		// The tag is the boxed Integer position and is set again each time the page is added back.
		view.setTag(position);
		return view;
	}
}
