// Stand-in for Umeng's com.umeng.socialize.weixin.view.WXCallbackActivity, the activity WeChat
// calls back after a share. There is no WeChat here, so it has no result to hand on and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
