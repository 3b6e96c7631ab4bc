/*
 * Shows a success screen that counts down and then opens MainActivity; tapping the button skips
 * the wait. Each tick rewrites the first character of the label, and Tran, shared by both paths,
 * cancels pending ticks and disables the button.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvanor.application.SelvanorApplication;

public class SuccessXinActivity extends Activity implements View.OnClickListener {

	private StringBuilder strb = null;
	private int countdown = 3;
	private Button btn_success;
	private TextView text;
	private Handler mHandler = new Handler();
	private Runnable runnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.success);

		btn_success = (Button) findViewById(R.id.success_btn);
		text = (TextView) findViewById(R.id.auto_enter);
		btn_success.setOnClickListener(this);

		// 每秒倒计时一次，到 0 时自动进入主界面
		runnable = new Runnable() {
			public void run() {
				countdown--;
				strb = new StringBuilder(text.getText().toString());
				strb.replace(0, 1, String.valueOf(countdown));
				text.setText(strb.toString());
				if (countdown == 0) {
					Tran();
				} else {
					mHandler.postDelayed(runnable, 1000);
				}
			}
		};
		mHandler.post(runnable);

	}

	@Override
	public void onClick(View v) {
		mHandler.removeCallbacks(runnable);
		Tran();

	}

	/**
	 * Adds this activity to the application's mActivitys list and starts MainActivity in a new
	 * task without finishing itself.
	 */
	public void Tran() {
		btn_success.setClickable(false);
		mHandler.removeCallbacks(runnable);
		SelvanorApplication.getInstance().mActivitys.add(this);
		Intent intent = new Intent(SuccessXinActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v(" SuccessXinActivity", "onPause()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v(" SuccessXinActivity", "onStop()");
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		mHandler.removeCallbacks(runnable);
		Log.v(" SuccessXinActivity", "onDestroy()");
	}
}
