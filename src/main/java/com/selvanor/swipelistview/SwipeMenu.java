/*
 * Collects one row's swipe-menu items in insertion order, and SwipeMenuLayout turns that order
 * into the left-to-right buttons and the index passed to click callbacks.
 */
package com.selvanor.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的滑动菜单：若干菜单项
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
