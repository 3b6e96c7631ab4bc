/*
 * Shows an about screen whose buttons close it, place a phone call to one of two fixed numbers, or
 * open the appreciation or policy screens. onCreate connects every button to this one listener,
 * and onClick routes each click by view id.
 */
package com.quavovio.frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		Button backButton = (Button) findViewById(R.id.about_back_btn);
		backButton.setOnClickListener(this);
		findViewById(R.id.about_phone).setOnClickListener(this);
		findViewById(R.id.about_line).setOnClickListener(this);
		((Button) findViewById(R.id.about_service)).setOnClickListener(this);
		((Button) findViewById(R.id.about_policy)).setOnClickListener(this);
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.about_back_btn:
				AboutActivity.this.finish();
				break;
			case R.id.about_phone:
				// The CALL action dials at once instead of opening the dialer, so the system
				// requires the phone-call permission before this can start.
				Intent phoneIntent = new Intent("android.intent.action.CALL", 
						Uri.parse("tel:000 0000 0001"));
				startActivity(phoneIntent);
				break;
			case R.id.about_line:
				Intent lineIntent = new Intent("android.intent.action.CALL", 
						Uri.parse("tel:000 0000 0002"));
				startActivity(lineIntent);
				break;
			case R.id.about_service:
	               Intent service = new Intent(this,AppreciateActivity.class);
	               startActivity(service);
				break;
			case R.id.about_policy:
					Intent policy = new Intent(this,PolicyActivity.class);
					startActivity(policy);
			    break;
		default:
			break;
		}
	}
}
