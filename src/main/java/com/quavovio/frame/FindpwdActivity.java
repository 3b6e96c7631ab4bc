/*
 * Runs password recovery: the user enters a phone number, asks for a verification code, then
 * submits the code, and on success SetpwdActivity opens with the number. click() routes both
 * buttons by view id to getCode(), which runs DemoAsynTask, waits for its JSON and branches on the
 * code argument: 0 starts a resend countdown on the button and 1 navigates. Both requests share
 * one parameter map.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.Map;

public class FindpwdActivity extends Activity {
	private static final String RESEND_TIP = "秒后重发";
	/**
	 * Countdown value for the resend button; it goes back to 60 when it reaches zero.
	 */
	private int seconds = 60;
	/**
	 * "token" and "mobile" are put only by the code request, so a submission carries them only
	 * after a code was requested here.
	 */
	private Map<String, Object> map;
	private SelvanorApplication mApplication;
	private EditText mEdit_phone, mEdit_idty;
	private Handler mHandler;
	private Context mContext;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		map = new HashMap<String, Object>();
		mHandler = new Handler();
		initView();
		mApplication = (SelvanorApplication) getApplication();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void initView() {
		mContext = this;
		mEdit_phone = (EditText) findViewById(R.id.number_edt);
		mEdit_idty = (EditText) findViewById(R.id.identify_edt);
	}

	public void click(final View v) {
		// Every view routed to click must be a Button, or this cast throws before the switch.
		final Button mBtn = (Button) v;
		switch (v.getId()) {
		case R.id.findpwd_left_btn:
			CommonUtil.hideKeyboard(this, manager);
			finish();
			break;
		case R.id.pwd_get_identify:
			// Emptiness is checked on the untrimmed text, while the stored number is trimmed.
			if (TextUtils.isEmpty(mEdit_phone.getText().toString())) {
				T.showShort(this, "请先输入手机号码");
				break;
			}
			map.put("token", mApplication.getDevice_ID());
			map.put("mobile", mEdit_phone.getText().toString().trim());
			String codeUrl = "https://www.app.example/index.php?m=appinterface&c=user&a=sjyzm";
			getCode(mBtn, codeUrl, 0);
			break;
		case R.id.findpwd_ok_btn:
			// If either field is empty the tap does nothing.
			if (!TextUtils.isEmpty(mEdit_phone.getText().toString())
					&& !TextUtils.isEmpty(mEdit_idty.getText().toString())) {
				map.put("yzm", mEdit_idty.getText().toString());
				String checkUrl = "https://www.app.example/index.php?m=appinterface&c=user&a=getpw";
				getCode(mBtn, checkUrl, 1);
			}
			break;
		}
	}

	/**
	 * 得到验证码，连接网络，去匹配，成功的话，得到验证码，再设置重新获取，失败的话， 提示匹配失败
	 */
	private void getCode(final Button mBtn, String url, final int code) {
		try {
			System.out.println("map=" + map.keySet());
			// get() waits for the task's result string. Any exception from it or from parsing ends
			// in the network-check toast below.
			String jsonString = new DemoAsynTask(this, url).execute(map).get();
			// A null response shows nothing.
			if (jsonString != null) {
				ResultMessage result = JsonUtilty
						.getResultMessage(jsonString);
				Log.v("FindpwdActivity", result.getResultMessage());
				if (result.getResultCode() == 1) {
					switch (code) {
					case 0:
						mBtn.setBackgroundResource(R.drawable.identify);
						// The first run comes at once and shows 59. Each later run is posted 1000
						// ms apart until 0, where the text and background are restored and seconds
						// resets.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								seconds--;
								mBtn.setText(new StringBuilder().append(seconds)
										.append(RESEND_TIP).toString());
								if (seconds == 0) {
									mBtn.setText(mContext.getResources()
											.getString(R.string.getIdentify));
									mBtn.setBackgroundResource(R.drawable.identify_frame);
									mHandler.removeCallbacks(this);
									seconds = 60;
								} else {
									mHandler.postDelayed(this, 1000);
								}
							}
						});

						break;
					case 1:
						Intent intent = new Intent(this, SetpwdActivity.class);
						intent.putExtra("mobile", mEdit_phone.getText()
								.toString());
						startActivity(intent);
						break;
					}
				} else {
					// A result code other than 1 shows the server's message.
					T.showShort(this, result.getResultMessage());
				}
			}
		} catch (Exception e) {
			T.showShort(this, "请检查网络");
		}
	}
}
