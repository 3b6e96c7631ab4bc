/*
 * A loading dialog built in code, a spinner above a line of text and centred in its window.
 * Instances come only from createDialog, and callers can replace the default text through
 * setMessage.
 */
package com.selvanor.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavovio.frame.R;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomProgressDialog extends Dialog {
	private TextView msg;

	private CustomProgressDialog(Context context) {
		super(context, R.style.dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		msg = new TextView(context);
		msg.setText("加载中...");
		layout.addView(msg);
		setContentView(layout);
		// The window attributes are edited before the dialog is shown, so it appears centred.
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		msg.setText(message);
	}
}
