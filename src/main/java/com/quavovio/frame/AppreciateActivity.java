/*
 * Shows the static appreciate layout; back(View) only finishes the activity, which returns to
 * whatever screen started it.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 服务条款
 */
public class AppreciateActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appreciate);
	}

	public void back(View v) {
		finish();
	}
}
