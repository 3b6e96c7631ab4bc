/*
 * Adds nothing to ViewPagerAdapter; expression pages use its fixed-view paging unchanged.
 */
package com.selvanor.adapter;

import android.view.View;

import java.util.List;

/**
 * 表情页的适配器
 */
public class ExpressionPagerAdapter extends ViewPagerAdapter {

	public ExpressionPagerAdapter(List<View> views) {
		super(views);
	}
}
