/*
 * Splash screen that starts JPush, waits for its registration ID, then reports the ID to the
 * server and picks the next screen. The Handler drives the sequence. Code 0 initializes JPush and
 * schedules 2. Code 2 polls for the ID every 50 ms, and once it exists saves it, queues code 1
 * (the send request) and runs init(id) for the index request. Both requests share the same map.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.util.ExampleUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActiviry extends InstrumentedActivity {
	
	
	private SharePreferenceUtil util;
	private SelvanorApplication mApplication;
/**
 * Holds the token and optional coordinates for both the send and the index requests.
 */
Map<String,Object> map=new HashMap<String, Object>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strat);
		mApplication = (SelvanorApplication) this.getApplication();
		 util = mApplication.getSpUtil();
		
		String appkey = ExampleUtil.getAppKey(getApplicationContext());
		Log.v("welcomeActivity", appkey);
		mApplication.mActivitys.add(this);
		
		// Starts the handler chain at code 0 after 50 ms.
		mHandler.sendEmptyMessageDelayed(0, 50);
	}

	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	// 保存注册的ID到本地
	private void saveId(String id) {
		SharePreferenceUtil util = mApplication.getSpUtil();
		if (id != null && !id.equals("")) {
			util.setToken(id);
		}
	}

	/**
	 * Set after the first network warning, so later retries show no further toast.
	 */
	private boolean FLAG_NET = false;
	private void init(String id) {
		map.put("token",id);
		// lng is copied whenever lat exists, and is null in the map if the application has none.
		if (mApplication.map.get("lat")!=null) {
			map.put("lat",mApplication.map.get("lat"));
			map.put("lng",mApplication.map.get("lng"));
		}
			System.out.println("map.toString==="+map.toString());
			try {
				AsyncTask<Map<String, Object>, Void, String> task;
				/* 启动网络线程请求数据并等待结果 */
				task = new DemoAsynTask(WelcomeActiviry.this,"https://www.server.example/index.php?m=appinterface&c=index&a=index");
				task.execute(map);
				// get() waits here until the task finishes and returns its response string.
				String result = task.get();
				if(result == null)
				{
					// A null response restarts from code 0, so initialization, ID polling and both
					// requests repeat until a response arrives.
					mHandler.sendEmptyMessageDelayed(0, 50);
					if (!FLAG_NET) {
						T.showShort(this, "请检查网络！");
						FLAG_NET = true;
					}
					return;
				}
				ResultMessage resultVo = JsonUtilty.getResultMessage(result);
					onSuccess(resultVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				init();
				sendEmptyMessageDelayed(2, 50);
				break;
			case 1: // 将注册ID发送到服务器

				AsyncTask<Map<String, Object>, Void, String> task = new DemoAsynTask(
						WelcomeActiviry.this,
						"https://www.server.example/index.php?m=appinterface&c=index&a=send");
				task.execute(map);

				break;
			case 2:// 调用极光推送过来的id
				String id = JPushInterface
						.getRegistrationID(getApplicationContext());
				Log.d("welcome","RegistrationID : "+id);
				if (!TextUtils.isEmpty(id)) {
					map.put("token", id);
					mApplication.setDevice_ID(id);
					// Queued for 10 ms later, but init(id) below waits on its request first, so
					// the index call finishes before the send call starts.
					sendEmptyMessageDelayed(1, 10);
					saveId(id);
					init(id);
				} else {
					// The ID is not ready yet, so this checks again in 50 ms.
					sendEmptyMessageDelayed(2, 50);
				}
				break;
			}
		}

	};
	/**
	 * 处理请求数据
	 * 
	 * @param resultVo 请求结果
	 */
	public void onSuccess(ResultMessage resultVo)

	{

		// Only result code 1 opens MainActivity; a null or other result falls to the tag check.
		if (resultVo != null && resultVo.getResultCode() == 1) {

			Intent intent = new Intent(WelcomeActiviry.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			// A stored tag of "welcome" leads to LoginActivity, and any other tag to
			// NewPagesActivity.
			if(util.getTag().equals("welcome")){
				Intent intent = new Intent(WelcomeActiviry.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(WelcomeActiviry.this, NewPagesActivity.class);
				startActivity(intent);
				finish();
			}
			
		}

	}

}
