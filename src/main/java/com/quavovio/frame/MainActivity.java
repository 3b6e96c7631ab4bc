/*
 * Hosts the four bottom tabs, swapping the four page fragments into one container through a
 * RadioGroup and a back-stacked fragment transaction. One Handler drives the background work by
 * message code: it waits for network and location, loads the first page once, then fetches the
 * member profile from the server and passes it to preferences, the application and the profile
 * fragment. When the server fetch fails, the profile comes from the "personInfo" cache instead.
 * Before leaving the self-home tab or the screen, transition() checks FragmentPage4's edit flags
 * and shows a save prompt. Push messages arrive through onNewMessage and update the unread badges
 * from the application's Message object.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.jpushdemo.MyPushMessageReceiver;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.BadgeView;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.ui.DemoDialog;
import com.selvanor.ui.FragmentPage1;
import com.selvanor.ui.FragmentPage2;
import com.selvanor.ui.FragmentPage3;
import com.selvanor.ui.FragmentPage4;
import com.selvanor.ui.SaveDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

/**
 * 首页主布局
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener , MyPushMessageReceiver.onNewMessageListener{
	private SelvanorApplication mApplication;
	private RadioGroup group;
	private FragmentManager fragmentManager;
	/**
	 * Same map object as mApplication.map, assigned in onCreate; handler code 0 polls it for a
	 * location result.
	 */
	private Map<String,Object> locationMap;
	//声明一个FragmentTransaction
	private FragmentTransaction transaction;
	public FragmentPage1 fragmentPage1;
	public FragmentPage2 fragmentPage2;
	public FragmentPage3 fragmentPage3;
	public FragmentPage4 fragmentPage4;
	private boolean flag;
	private BadgeView badge_Weibo,badge_Route,badge_Sixin;
	private RadioButton myRadio;
	private SharePreferenceUtil util;
	private CustomProgressDialog progressDialog;
	private com.selvanor.bin.Message message;
	private DemoDialog demoDialog;
	private ACache mCache;
	/**
	 * Filled in addFragment in the order of the Flag_Page constants, so a flag value is the list
	 * index used by setTabSelection.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Used as both the fragment tag and the back-stack name, indexed the same way as fragments.
	 */
	private String[] fragmentArray = { "FragmentPage1.class",
			"FragmentPage2.class","FragmentPage3.class","FragmentPage4.class" };
	private SaveDialog.Builder dialog;
	/**
	 * Reused buffer of unsaved section names built by transition(); it is cleared at the start of
	 * each call.
	 */
	private StringBuffer msg;
	/**
	 * Guards code -1 so the first page is loaded and the profile fetch scheduled only once.
	 */
	private boolean loadflag = false;
	private final static int Flag_Page0 = 0, Flag_Page1 = 1, Flag_Page2 = 2,
			Flag_Page3 = 3;
	/**
	 * Indexed by position in FragmentPage4's zilao.isPress list; every name ends with a separator,
	 * and saveDialog trims the last one.
	 */
	public static final String PART_NAMES[] = { "基本资料、", "详细资料、", "择偶标准、",
			"自我介绍、", "编辑签名、" };
	//请求用户信息的参数
	private Map<String, Object> map = new HashMap<String, Object>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 waits for network then location, 1 opens a member on the route tab,
			// 2 waits for location data, 3 runs the unsaved-edit check, -1 loads the first page
			// once, 4 refreshes the profile.
			switch (msg.what) {
			case 0:
				// 检测网络状态
				if (!CommonUtil.isNetWorkConnected(MainActivity.this))// 如果无网络50毫秒后再次检测
					mHandler.sendEmptyMessageDelayed(0, 50);
				else {
					//当未定位成功时，检测是否定位成功
					if (mApplication.mFlag == -1) {
						// Location counts as done once the shared map has any entry; until then
						// the check repeats every 50 ms.
						if (!locationMap.isEmpty()) {
							mApplication.mActivitys.add(MainActivity.this);
						} else
							mHandler.sendEmptyMessageDelayed(0, 50);
					}
				}
				break;
			case 1:
				// The sender puts the Member in the Bundle under the key "object".
				Bundle bundle = (Bundle) msg.obj;
				Member member = (Member) bundle.get("object");
				fragmentPage3.setMember(member);
				RadioButton myBtn = (RadioButton) findViewById(R.id.main_tab_route);
				myBtn.setChecked(true);
				setTabSelection(Flag_Page2);
				break;
			case 2:
				// Polls every 500 ms until the application map has entries; removeMessages drops
				// any pending repeat.
				if (!mApplication.map.isEmpty()) {
					mHandler.removeMessages(2);
				}else
					mHandler.sendEmptyMessageDelayed(2, 500);
				break;
			case 3:
				transition();
				break;
			case -1:
				if (!loadflag) {
					fragmentPage1.load();
					loadflag = true;
					// The profile refresh starts 50 ms after the first page load is requested.
					mHandler.sendEmptyMessageDelayed(4, 50);
				}
				break;
			case 4:
				// 检测网络状态
				if (CommonUtil.isNetWorkConnected(MainActivity.this)){
					// 从服务器上更新信息			
				try {
					map.put("token", mApplication.getDevice_ID());
					// get() blocks until the background request finishes, so the steps below see
					// its result; a null Member means an empty response or a result code other
					// than 1.
					Member person = new InfoAsynTask().execute(map).get();
					// 获取信息失败，从缓存获取用户信息
					if (null == person) {
						String str = mCache.getAsString("personInfo");
						if (null != str)
							person = JsonUtilty.getPerson(str);
					}
					// 存入gender到缓存
					util.setSex(person.getSex());
					util.setUserId(person.getUid());
					util.setIcon(person.getFace100());
					util.setNick(person.getNickname());
					// 防止修改头像为空
					if (null != mApplication.getMember().getBitmap()) {
						person.setBitmap(mApplication.getMember().getBitmap());
					}
					mApplication.setMember(person);
					// getZilao() can return null, and the profile sub-page is updated only when it
					// exists.
					if (null != fragmentPage4.getZilao()) {
						fragmentPage4.getZilao().setMember(person);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// Offline: the cached profile is applied, then code 4 is retried every 50 ms, so
				// the server fetch runs once the network returns.
				String str = mCache.getAsString("personInfo");
				if (null != str) {
					Member person = JsonUtilty.getPerson(str);
					util.setSex(person.getSex());
					util.setUserId(person.getUid());
					util.setIcon(person.getFace100());
					util.setNick(person.getNickname());
					// 更新用户信息到全局变量中
					mApplication.setMember(person);
				}
				mHandler.sendEmptyMessageDelayed(4, 50);
			}
			// Code 4 has no break and falls through here, which only breaks.
			default:
				break;
			}
		}
	};

	// 从服务器获取用户信息
	private class InfoAsynTask extends AsyncTask<Map<String, Object>, Void, Member> {
		@Override
		protected Member doInBackground(Map<String, Object>... params) {
			// Stays null on an empty response or a result code other than 1; the handler then
			// falls back to the cache.
			Member member = null;
			String url = "https://www.app.example/index.php?m=appinterface&c=member&a=pinfo";
			String string = HttpUtil.sendPostMethod(url, params[0], "utf-8");
			if (!TextUtils.isEmpty(string)) {
				ResultMessage msg = JsonUtilty.getResultMessage(string);
				System.out.println("msg.getResultMessage()="+msg.getResultMessage());
				if (msg.getResultCode() == 1) {
					// 将用户数据存入缓存
					mCache.put("personInfo", string);
					// 获取数据成功，解析数据
					member = JsonUtilty.getPerson(string);
				}
			}
			return member;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (SelvanorApplication) getApplication();
		mCache = mApplication.getaCache();
		mApplication.startLocate();//开启定位
		// Delayed, so the message is handled after onCreate returns, when locationMap and the
		// other fields are already set.
		mHandler.sendEmptyMessageDelayed(0, 50);
		setContentView(R.layout.menu);
		
		util = mApplication.getSpUtil();
		msg = new StringBuffer();
		locationMap = mApplication.map;
		MyPushMessageReceiver.msgListeners.add(this);
		// Finishes every activity already listed in the application before this one adds itself.
		cleartask();
		mApplication.mActivitys.add(MainActivity.this);
		group = (RadioGroup) findViewById(R.id.main_tab_group);
		group.setOnCheckedChangeListener(this);
		myRadio = (RadioButton) findViewById(R.id.main_tab_selfhome);
		fragmentManager = getSupportFragmentManager();
		// The dialog must exist before addFragment, which hands it to the fragments.
		startProgressDialog();
		addFragment();
		badge_Weibo = (BadgeView) findViewById(R.id.main_tab_new_weibo);
		badge_Route = (BadgeView) findViewById(R.id.main_tab_new_route);
		badge_Sixin = (BadgeView) findViewById(R.id.main_tab_new_message);
		badge_Weibo.hide();
		badge_Route.hide();
		badge_Sixin.hide();
		setTabSelection(Flag_Page0);
		Log.v("MainActivity", "onCreate()");
	}

	/**
	 * 显示进度对话框
	 */
	private void startProgressDialog() {
    	// The dialog is created and shown only on the first call.
    	if (null == progressDialog) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.show();
		}
	}

	private void addFragment() {
		if (fragmentPage1 == null)
			fragmentPage1 = new FragmentPage1();
		// Pages 1 and 4 get the Handler so they can post codes to it; all pages but page 3 share
		// the progress dialog.
		fragmentPage1.setHandle(mHandler, progressDialog);
		fragments.add(fragmentPage1);
		if (fragmentPage2 == null)
			fragmentPage2 = new FragmentPage2();
		fragmentPage2.setHandle(progressDialog);
		fragments.add(fragmentPage2);
		if (fragmentPage3 == null)
			fragmentPage3 = new FragmentPage3();
		fragments.add(fragmentPage3);
		if (fragmentPage4 == null)
			fragmentPage4 = new FragmentPage4();
		fragmentPage4.setHandle(mHandler , progressDialog);
		fragments.add(fragmentPage4);
	}

	/**
	 * 每次界面恢复，Flag为true时，切换到个人主页标签
	 */
	@Override
	public void onResume() {
		super.onResume();
		// mApplication.flag is a one-shot request to open the self-home tab; it is cleared once
		// handled.
		flag = mApplication.flag;
		if (flag) {
			transition(R.id.main_tab_selfhome, Flag_Page3);
			mApplication.flag = false;
		}
		/**
		 * 更新未读消息数目
		 */
		message = mApplication.getMessage();
		receive();
		Log.v("MainActivity", "onResume()");
	}
	public void receive(){
		fragmentPage2.notifyUnReadedMsg(message,badge_Weibo);
		fragmentPage3.notifyUnReadedMsg(message,badge_Route);
		fragmentPage4.notifyUnReadedMsg(message,badge_Sixin);
	}
	/**
	 * 底部标签切换，有未保存的编辑数据时留在个人主页
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For every tab except self-home, unsaved profile edits cancel the switch: self-home is
		// checked again, which re-enters this method through its own case, while the save prompt
		// from transition() stays open.
		switch (checkedId) {
		case R.id.main_tab_shearch:
			// 调用transition方法非运行前一页面编辑数据
			if (transition()) {
				myRadio.setChecked(true);
				return;
			}
			showBtn();
			setTabSelection(Flag_Page0);
			// The search list is loaded again only when it holds no items.
			if (fragmentPage1.list.isEmpty()) {
				fragmentPage1.load();
			}
			break;
		case R.id.main_tab_weibo:
			// 调用transition方法非运行前一页面编辑数据
			if (transition()) {
				myRadio.setChecked(true);
				return;
			}
			showBtn();
			setTabSelection(Flag_Page1);
			break;
		case R.id.main_tab_route:
			// 调用transition方法非运行前一页面编辑数据
			if (transition()) {
				myRadio.setChecked(true);
				return;
			}
			showBtn();
			setTabSelection(Flag_Page2);
			break;
		case R.id.main_tab_selfhome:
			showBtn();
			setTabSelection(Flag_Page3);
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏FragmentPage3的yhxl_btn按钮
	 */
	public void showBtn() {
		// Page 3's yhxl_btn is hidden on every tab change; a null button is skipped.
		if (null != fragmentPage3.yhxl_btn) {
			if (fragmentPage3.yhxl_btn.getVisibility() != View.INVISIBLE) {
				fragmentPage3.yhxl_btn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 显示页面
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		transaction = fragmentManager.beginTransaction();
		// 替换fragment内容
		transaction.replace(R.id.tabcontent, fragments.get(index),
				fragmentArray[index]);
		// Each switch is pushed on the back stack under the page tag; replace removes whatever
		// fragment the container held.
		transaction.addToBackStack(fragmentArray[index]);
		transaction.commit();
	}

	/**
	 * 切换到搜索标签
	 * 
	 * @param view
	 */
	public void switchFragment(View view) {
		transition(R.id.main_tab_shearch, Flag_Page0);
	}

	/**
	 * 选中指定标签并加载相应Fragment
	 * 
	 * @param tabId
	 * @param page
	 */
	private void transition(int tabId, int page) {
		RadioButton myBtn = (RadioButton) findViewById(tabId);
		// Does nothing when the tab is already checked, so repeated calls add no extra
		// transactions.
		if (!myBtn.isChecked()) {
			myBtn.setChecked(true);
			setTabSelection(page);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops every time the screen pauses; onCreate is the only place here that starts
		// it.
		mApplication.stopLocate();
		Log.v("MainActivity", "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("MainActivity", "onPause()");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// A return with result 0 and no data is ignored; any other return on request 0 must
			// carry a Member under "back".
			if (resultCode == 0 && null == data)
				break;
			// 获取返回的用户信息
			Member member = data.getParcelableExtra("back");
			fragmentPage4.getZilao().setMember(member) ;
			fragmentPage4.getZilao().setRZvalue();
			// After the profile page is updated, a profile refresh is scheduled and control falls
			// through to the superclass call.
			mHandler.sendEmptyMessageDelayed(4, 30);
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyPushMessageReceiver.msgListeners.remove(this);
		Member person = mApplication.getMember();
		// Frees the member's photo bitmap, then clears the reference so later code does not touch
		// a recycled bitmap.
		if (person.getBitmap() != null) {
			person.getBitmap().recycle();
			person.setBitmap(null);
			System.gc();
		}
		Log.v("MainActivity", "onDestory");
		if (progressDialog != null)
			progressDialog = null;

	}
	/**
	 * 判断编辑标签页是否编辑数据，若数据修改，进入Dialog提示，编辑首页是否退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it shows either the save prompt from transition() or an
		// exit confirmation that is built once and reused.
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!transition()) {
				if (demoDialog == null) {
					demoDialog = new DemoDialog.Builder(this)
							.setMessage("你确定退出吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											finish();
										}
									})
							.setNegativeButton("取消",
									null)
							.create();
				}
				demoDialog.show();
			}
		} else
			bool = super.onKeyDown(keyCode, event);
		return bool;
	}

	/**
	 * 判断编辑页面里数据是否修改
	 * @return
	 */
	public boolean transition() {
		msg.setLength(0) ;
		if (null != fragmentPage4.zilao) {
			// First collects the names of all edited sections; for example, flags true, false,
			// true give "基本资料、择偶标准、".
			for (int i = 0; i < fragmentPage4.zilao.isPress.size(); i++) {
				if (fragmentPage4.zilao.isPress.get(i)) {
					msg.append(PART_NAMES[i]);
				}
			}
			// Any set flag opens the save prompt with the full list and returns true, which tells
			// callers to stop navigating.
			for (int i = 0; i < fragmentPage4.zilao.isPress.size(); i++) {
				if (fragmentPage4.zilao.isPress.get(i)) {
					// 弹出Dialog提示
					saveDialog(msg);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 编辑页面编辑数据提示框，没点一次，修改一次内容，修改项目清晰可见
	 */
	public void saveDialog(StringBuffer msg) {
		// The builder is made once, and later calls only replace its text; every call creates and
		// shows a new dialog. The final separator is dropped, so "基本资料、择偶标准、" is shown as
		// "基本资料、择偶标准".
		if (null == dialog) {
			dialog = new SaveDialog.Builder(MainActivity.this);
			dialog.setMessage(
					"您的<font color='#eb6256'>" + msg.subSequence(0, msg.length()-1).toString()
							+ "</font>还未保存，你确定取消吗？")
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Save stores the edits before disappear resets the page;
									// Cancel resets first and then calls refresh.
									fragmentPage4.zilao.save();
									disappear();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									disappear();
									fragmentPage4.zilao.refresh();
								}
							});
		} else {
			dialog.setMessage(
					"您的<font color='#eb6256'>" + msg.subSequence(0, msg.length()-1).toString()
							+ "</font>还未保存，你确定取消吗？");
		}
		dialog.create().show();
	}

	/**
	 * viewPage设置为0，改变资料页状态并通知刷新
	 */
	public void disappear() {
		// Puts FragmentPage4 back on view page 0, updates the profile page's status and posts code
		// 0 to page 4's own handler.
		fragmentPage4.viewPage = 0;
		fragmentPage4.zilao.changeStatus();
		fragmentPage4.mhandler.sendEmptyMessage(0);
	}
	//关闭进入此APP的之前的activity
	public void cleartask(){
		for (int i = 0; i < SelvanorApplication.getInstance().mActivitys.size(); i++) {
		mApplication.mActivitys.get(i).finish();
		}
	}

	
	@Override
	public void onNewMessage(final com.selvanor.bin.Message msg) {
		// A message with neither content nor sender carries new counts; it replaces the stored
		// Message and updates all three badges.
		if (TextUtils.isEmpty(msg.getContent()) && TextUtils.isEmpty(msg.getFromuid())) {
			message = msg;
			mApplication.setMessage(message);
			receive();
		}
		// A message with both content and sender counts as one private letter: the letter count
		// goes up by one and only page 4's badge changes. A message with just one of the two
		// fields changes nothing.
		if (!TextUtils.isEmpty(msg.getContent()) && !TextUtils.isEmpty(msg.getFromuid())) {
			int num = message.getLetter();
			num ++;
			message.setLetter(num);
			fragmentPage4.notifyUnReadedMsg(message,badge_Sixin);
		}
	}

}
