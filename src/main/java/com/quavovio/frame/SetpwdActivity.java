/*
 * Lets the user set a new password for the mobile number passed in the launching intent, then go
 * to the login screen. onCreate seeds the request map with the device token and mobile. clickbtn
 * adds the typed password and calls the update endpoint through CommonUtil.invokeInteface. The
 * check box switches the field between plain and masked text.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.Map;

public class SetpwdActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private EditText mEdt_pwd;
	private SelvanorApplication mApplication;
	private InputMethodManager manager;
	/**
	 * Holds token and mobile from onCreate. The password is added only when OK is pressed with
	 * non-empty text.
	 */
	private Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpwd);
		// 获得全局变量
		mApplication = (SelvanorApplication) getApplication();
		map = new HashMap<String, Object>();
		// 得到传递过来的手机号码
		Intent intent = getIntent();
		String mobile = intent.getStringExtra("mobile");
		mEdt_pwd = (EditText) findViewById(R.id.setpwd_edt);
		map.put("token", mApplication.getDevice_ID());
		map.put("mobile", mobile);
		CheckBox cbx = (CheckBox) findViewById(R.id.setpwd_checkBox);
		cbx.setOnCheckedChangeListener(this);
		// 获取输入法管理器，用于隐藏软键盘
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("SetpwdActivity", "onDestroy");
	}

	public void clickbtn(View v) {
		switch (v.getId()) {
		case R.id.setpwd_left_btn:
			// The keyboard is hidden in both branches before any other step.
			CommonUtil.hideKeyboard(this, manager);
			finish();
			break;
		case R.id.setpwd_ok_btn:
			CommonUtil.hideKeyboard(this, manager);
			// Empty input does nothing: no request is sent and no message is shown.
			if (!TextUtils.isEmpty(mEdt_pwd.getText().toString())) {
				map.put("password", mEdt_pwd.getText().toString());
				int resultCode = CommonUtil.invokeInteface(this, map, "https://www.app.example/index.php?m=appinterface&c=user&a=updatepw");
				System.out.println("resultCode========"+resultCode);
				// Only result code 1 counts as success. CLEAR_TOP removes any activities above an
				// existing LoginActivity in the task before it is shown.
				if(resultCode == 1) {
					Intent intentPwd = new Intent(this, LoginActivity.class);
					intentPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentPwd);
				}else {
					// Any other code, including a failed call, shows a short failure message and
					// keeps this screen open.
					T.showShort( SetpwdActivity.this, "设置新密码失败");
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			//明文显示
			mEdt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			//密文显示
			mEdt_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		// Places the cursor after the last character once the input type changes, so typing
		// continues at the end.
		Editable editable = mEdt_pwd.getText();
        Selection.setSelection(editable, editable.length());
	}
}
