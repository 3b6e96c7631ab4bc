/*
 * Lazy singleton holding display metrics from the application context; the first caller's context
 * creates it, and later arguments are ignored.
 */
package com.selvanor.wheel;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（像素）
 */
public class ScreenInfo {
	private static ScreenInfo instance;
	private DisplayMetrics metrics;

	private ScreenInfo(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static ScreenInfo getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenInfo(context.getApplicationContext());
		}
		return instance;
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
