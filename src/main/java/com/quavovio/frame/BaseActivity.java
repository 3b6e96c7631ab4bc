package com.quavovio.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanor.wheel.ScreenInfo;

public abstract class BaseActivity extends FragmentActivity {
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ScreenInfo screenInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenInfo = ScreenInfo.getInstance(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
