/*
 * Builds the settings screen and sends clicks on its six buttons and two call rows to one handler,
 * which acts by view id. onCreate inflates the layout and runs initView, which also creates the
 * shared dialog builder. It then takes the application's preference util and message object,
 * registers this activity in the application's activity list, and stores the device id under
 * "token" in the request map. Clearing the cache and logging out both ask for confirmation first.
 * Logout posts the map to the server, and on result 1 it resets the session state, opens the login
 * screen and finishes the registered activities.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Message;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.DemoDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Intent intent;
	//上下文
	private Context context;
	private SelvanorApplication mApplication;
	/**
	 * Request parameters for the logout call; they hold only the device id under "token", which
	 * onCreate sets.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private SharePreferenceUtil util;
	
	private Message message;
	
	private DemoDialog.Builder dialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		mApplication = (SelvanorApplication) getApplication();
		util = mApplication.getSpUtil();
		
		message= mApplication.getMessage();
		// Being in this list lets a successful logout finish this screen together with the other
		// registered ones.
		mApplication.mActivitys.add(this);
		map.put("token", mApplication.getDevice_ID());
	}
	
	/**
	 * 初始化界面
	 */
	public void initView() {
		context = this;
		// 1.初始化界面控件
		((Button) findViewById(R.id.setting_back_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.setting_record)).setOnClickListener(this);
		((Button) findViewById(R.id.setting_visitor)).setOnClickListener(this);
		((Button) findViewById(R.id.setting_clear)).setOnClickListener(this);
		((Button) findViewById(R.id.setting_about)).setOnClickListener(this);
		((Button) findViewById(R.id.setting_out)).setOnClickListener(this);
		
		findViewById(R.id.about_phone).setOnClickListener(this);
		findViewById(R.id.about_line).setOnClickListener(this);
		
		// One builder serves both confirmation dialogs; each click sets the message and the
		// positive action again before calling create().
		dialog = new DemoDialog.Builder(this);
	}

	@Override
	public void onClick(final View v) {
		//打电话
		switch (v.getId()) {
		case R.id.about_phone:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555 0100 0001"));
			startActivity(intent);
			break;
		case R.id.about_line:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555 0100 0002"));
			startActivity(intent);
			break;
		case R.id.setting_back_btn:
			finish();
			break;
			
		case R.id.setting_visitor:				//我的访客
			intent = new Intent(this, VisitorActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_clear:				//清除缓存
			dialog.setMessage("你确定清除缓存吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the image loader's memory and disk caches, then the application's own
					// cache object.
					imageLoader.clearMemoryCache();
					imageLoader.clearDiskCache();
					mApplication.getaCache().clear();
				}
			}).setNegativeButton("取消", null).create().show();
			break;
		case R.id.setting_about:				//关于
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_out:					//退出登录
			dialog.setMessage("你确定退出当前账号吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@SuppressLint("InlinedApi")
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					int value = CommonUtil.invokeInteface(mApplication, map,
							"https://www.site.example/index.php?m=appinterface&c=index&a=logout");
					System.out.println("value====" + value);
					// Any result other than 1 leaves flag, preferences and messages untouched and
					// only shows the network message.
					if (value == 1) {
						dialog.dismiss();
						// The flag is set to -1 and auto login is turned off before the login
						// screen starts, and the stored messages are cleaned after it.
						mApplication.setmFlag(-1);
						Intent intent = new Intent(context, LoginActivity.class);
						util.setAutoLogin(false);
						context.startActivity(intent);
						message.clean();
						
						// Finishes each activity in the application's list, this one included.
						for (int i = 0; i < SelvanorApplication.getInstance().mActivitys.size(); i++) {
							mApplication.mActivitys.get(i).finish();
						}
						
					}else {
						T.showShort(context, "请检查网络");
					}
				}
			}).setNegativeButton("取消", null).create().show();;
			break;
			
		default:
			break;
		}

	}
}
