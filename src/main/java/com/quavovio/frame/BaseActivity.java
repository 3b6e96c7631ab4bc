/*
 * Common parent for the app's screens, giving each one the shared image loader and a ScreenInfo
 * instance. It also builds a reusable dialog that sends a user with no avatar to the main screen.
 */
package com.quavovio.frame;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.ui.DemoDialog;
import com.selvanor.wheel.ScreenInfo;

public abstract class BaseActivity extends FragmentActivity {
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public ScreenInfo screenInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is ready for any subclass code that runs after calling
		// super.
		screenInfo = ScreenInfo.getInstance(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for every item, so no menu selection is consumed here.
		return false;
	}

	/** 提示先到个人中心上传头像，确定后打开个人中心 */
	protected DemoDialog createUploadFaceDialog() {
		return new DemoDialog.Builder(this).setMessage("请先到<font color='#eb6256'>个人中心</font>上传头像")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((SelvanorApplication) getApplication()).flag = true;
						startActivity(new Intent(BaseActivity.this, MainActivity.class));
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).create();
	}
}
