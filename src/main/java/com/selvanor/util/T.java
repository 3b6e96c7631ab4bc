/*
 * Shows short, long or centred long toasts for a message string.
 */
package com.selvanor.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class T {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** 居中显示 */
	public static void showLongGravity(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		// The zero offsets place the toast at the screen centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
