/*
 * Describes one swipe-menu button as a background resource, a width in pixels and an optional icon
 * resource, which SwipeMenuLayout turns into an ImageView.
 */
package com.selvanor.swipelistview;

import android.content.Context;

/**
 * 菜单项：背景、宽度（像素）、图标
 */
public class SwipeMenuItem {
	private int background;
	/**
	 * Summed by SwipeMenuLayout into the total menu width, so an item with width 0 adds no button
	 * space.
	 */
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	/** 背景资源（颜色或图片） */
	public void setBackground(int resId) {
		background = resId;
	}

	public int getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * An icon of 0 means none, because SwipeMenuLayout only sets an image when this is non-zero.
	 */
	public void setIcon(int resId) {
		icon = resId;
	}

	public int getIcon() {
		return icon;
	}
}
