/*
 * Pages a fixed list of views that already exist. instantiateItem adds the list's view to the
 * container and destroyItem removes it, so each view is reused rather than recreated.
 */
package com.selvanor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成View为页面的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> pagers;

	public ViewPagerAdapter(List<View> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position);
		// The view is detached from any earlier parent first, because Android refuses to add a
		// view that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so views swapped in the
		// list appear.
		return POSITION_NONE;
	}
}
