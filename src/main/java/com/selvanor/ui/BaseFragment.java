/*
 * Base for the tab fragments. It gives each one the shared image loader and, from onCreate on, the
 * screen info for its activity, and it raises an onViewStateRestored hook right after
 * onActivityCreated for subclasses to override.
 */
package com.selvanor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanor.wheel.ScreenInfo;

/**
 * 四个标签页的基类，同BaseActivity提供图片加载器和屏幕信息
 */
public abstract class BaseFragment extends Fragment {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ScreenInfo screenInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// screenInfo stays null until here, so subclasses must not read it in field initializers
		// or onAttach. getActivity is already set because onAttach runs before onCreate.
		screenInfo = ScreenInfo.getInstance(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onViewStateRestored(savedInstanceState);
	}

	/**
	 * 视图状态已恢复（support-v4 r7 的Fragment没有这个回调，在onActivityCreated之后调用）
	 */
	public void onViewStateRestored(Bundle savedInstanceState) {
	}
}
