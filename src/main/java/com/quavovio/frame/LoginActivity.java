/*
 * Restores the saved token and user name, checks the two input fields and posts the credentials to
 * the login endpoint. onCreate must call initView before setConfig, because setConfig reaches the
 * preference helper through mApplication, which initView sets. login() waits for the login task's
 * result. On success it stores the auto-login flag, the user name and the checkbox state, then
 * opens MainActivity; on failure it clears fields. A Handler on the activity's thread sets the
 * application flag after setup and sends a second request with the same params shortly after a
 * login starts.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.asyntask.LoginProgressAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
	private SelvanorApplication mApplication;
	private SharePreferenceUtil util;
	private EditText user_edt, password_edt;
	private CheckBox checkBox;
	private ProgressDialog dialog;
	private HashMap<String, Object> params;
	Map<String, Object> mapSave = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		setConfig();
	}

	/**
	 * Message 0 comes from setConfig, and message 1 comes from login() 50 ms after params is
	 * built. This handler runs on the thread that calls login(), so message 1 is handled only
	 * after login() returns, and it sends whatever params holds then.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				initConfig();
			}
			if (msg.what == 1)
			{
				new DemoAsynTask(LoginActivity.this,
						"https://app.example/index.php?m=appinterface&c=index&a=send")
						.execute(params);
			}
		}
	};
	private void setConfig()
	{
		util = mApplication.getSpUtil();
		String device_id = util.getToken();
		// A null or empty stored token leaves the application's current device id unchanged.
		if (device_id != null && !device_id.equals(""))
		{
			mApplication.setDevice_ID(device_id);
		}
		// The user name is refilled only when the checkbox was checked at the last successful
		// login.
		if (util.getCheck())
		{
			user_edt.setText(util.getUserCount());
		}
		mHandle.sendEmptyMessage(0);
	}

	private void setDialog()
	{
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在登录...");
	}

	public void initConfig()
	{
		if (mApplication.mFlag != 1)
		{
			mApplication.setmFlag(1);
		}
	}

	private void initView()
	{
		mApplication = (SelvanorApplication) getApplication();
		user_edt = (EditText) findViewById(R.id.user_edt);
		password_edt = (EditText) findViewById(R.id.password_edt);
		checkBox=(CheckBox) findViewById(R.id.login_checkBox);
		checkBox.setOnCheckedChangeListener(this);
		setDialog();
	}

	/**
	 * Dispatches the login, register and forgot-password clicks by view id; any other id does
	 * nothing.
	 */
	public void click(View view)
	{
		Intent intent;
		switch (view.getId())
		{
		case R.id.login_btn:
			login();
			break;
		case R.id.register_btn:
			intent = new Intent(this, RegeditActivity.class);
			startActivity(intent);
			break;
		case R.id.forgetpwd_btn:
			intent = new Intent(this, FindpwdActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void login()
	{
		if (TextUtils.isEmpty(user_edt.getText().toString()))
		{
			T.showShort(this, "用户名不能为空");
		} 
		else if (TextUtils.isEmpty(password_edt.getText().toString()))
		{
			T.showShort(this, "密码不能为空");
		} else
		{
			// The fields are checked untrimmed but sent trimmed, so an all-space entry passes the
			// empty check and is sent as an empty string.
			params = new HashMap<String, Object>();
			params.put("username", user_edt.getText().toString().trim());
			params.put("password", password_edt.getText().toString().trim());
			params.put("token", mApplication.getDevice_ID());
			mHandle.sendEmptyMessageDelayed(1, 50);
			try
			{
				// get() blocks until the task finishes and returns its result string. A null
				// result leaves the screen unchanged, and any exception from get() or from parsing
				// is only printed.
				String result = new LoginProgressAsynTask(
						dialog,
						"https://app.example/index.php?m=appinterface&c=user&a=login")
						.execute(params).get();
				if (result != null)
				{
					ResultMessage message = JsonUtilty.getResultMessage(result);
					// Result code 1 means success; any other code shows the server's message.
					if (message.getResultCode() == 1)
					{
						util.setAutoLogin(true);
						util.setUserCount(user_edt.getText().toString().trim());
						util.setCheck(checkBox.isChecked());
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
						finish();
					} else
					{
						T.showShort(this, message.getResultMessage());
						// A message containing the wrong-password text clears only the password;
						// any other failure clears both fields.
						if(message.getResultMessage().contains("密码错误")){
							password_edt.setText(null);
						}else{
							user_edt.setText(null);
							password_edt.setText(null);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Records the trimmed user name when checked and an empty string when unchecked, plus the
		// checked state under "isname". The remember preference itself is written only after a
		// successful login.
		if(isChecked)
		{
			mapSave.put("username", user_edt.getText().toString().trim());
		}
		else
			mapSave.put("username", "");
		mapSave.put("isname", checkBox.isChecked());
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
