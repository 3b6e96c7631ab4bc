/*
 * Shows the mobile number passed in the "mobile" extra; renzhengback closes the screen.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MobileRZActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoujirz);
		String mobile = getIntent().getStringExtra("mobile");
		TextView mobilenum = (TextView)findViewById(R.id.mobile_number);
		mobilenum.setText(mobile);
	}
	/**
	 * Takes a View, so it can serve as a click handler bound to a layout button.
	 */
	public void renzhengback(View v){
		finish();
	}
	
}
