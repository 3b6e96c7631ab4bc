/*
 * Shows the static policy layout; back(View) only finishes the activity and returns to the
 * previous screen.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 隐私政策
 */
public class PolicyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
	}

	public void back(View v) {
		finish();
	}
}
