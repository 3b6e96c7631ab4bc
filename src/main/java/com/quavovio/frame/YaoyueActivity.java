/*
 * Shows two paged grids of invitation members, sent (type 1) and received (type 2), switched by a
 * radio group and sharing one adapter and one request map. Every fetch goes through initData,
 * which puts the page and type into the map, waits on InviteAsynTask for the POST response,
 * appends the parsed rows to that tab's list and rebinds the adapter. The first fetch runs 1.5 s
 * after onCreate via the handler while a progress dialog is showing. Scrolling to the bottom loads
 * the next page, and pull-to-refresh clears the current tab and reloads page 1.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvanor.adapter.YaoYueAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.InvitesMember;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.BadgeView;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class YaoyueActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Indexed by type - 1: index 0 is the empty-list text for the sent tab and index 1 for the
	 * received tab.
	 */
	private static final String[] TXT = new String[]{"您还没有邀约任何人，马上开始约TA吧。", "您还没有接到任何邀请，您可以主动发出邀请。"};
	/**
	 * Each list only grows as pages arrive; it is cleared only by a refresh or by
	 * onActivityResult.
	 */
	private List<InvitesMember> listYaoY = new ArrayList<InvitesMember>();
	private List<InvitesMember> listShouY = new ArrayList<InvitesMember>();
	private YaoYueAdapter adapter;
	private HashMap<String, Object> map;
	private GridView gridView;
	private Context context;
	private RadioGroup group;
	/**
	 * type is the selected tab (1 or 2) and starts on the sent tab; pageY and pageS hold the last
	 * page requested for each tab.
	 */
	private int type = 1, pageY = 1, pageS = 1;
	private SelvanorApplication mApplication;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout mLayout;
	private TextView mText;
	private BadgeView badge_msg;
	private com.selvanor.bin.Message message;
	/**
	 * Set by onScroll whenever the last item is visible, and read by onScrollStateChanged to
	 * decide on paging.
	 */
	private boolean is_divpage ;
	private CustomProgressDialog progressDialog;
	private String time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxiliebiao);
		context = this;
		mApplication = (SelvanorApplication) getApplication();
		message = mApplication.getMessage();
		// The map is reused for every request, so the token stays put while initData overwrites
		// "p" and "type" on each call.
		map = new HashMap<String, Object>();
		map.put("path", "https://www.quavovio.com/index.php?m=appinterface&c=date&a=mydate");
		map.put("token", mApplication.getDevice_ID());
	    // Binds the adapter to listYaoY because type starts at 1.
	    setView(listYaoY);
	    load();
	}
	
	  public void load(){
			startProgressDialog();
			// The dialog stays up until InviteAsynTask.onPostExecute dismisses it.
			handler.sendEmptyMessageDelayed(0, 1500);
	  }
	  
	 public void startProgressDialog() {
			// The dialog is built once and reused on later calls.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setCancelable(false);
			}

			progressDialog.show();
	 }
		
	public void setView(List<InvitesMember> list){
		group = (RadioGroup) findViewById(R.id.lb_group);
		badge_msg = (BadgeView) findViewById(R.id.yaoyue_badge);
		badge_msg.hide();
		group.setOnCheckedChangeListener(this);
		mLayout = (LinearLayout) findViewById(R.id.yaoyue_tip);
		mText = (TextView) findViewById(R.id.yaoyue_txt);
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.yaoyue_pull_refresh_view);
		time = mPullToRefreshView.formatDateTime(System.currentTimeMillis());
		mPullToRefreshView.getmHeaderUpdateTextView().setText(time);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		gridView = (GridView) findViewById(R.id.yaoyue_grid_view);
		gridView.setOnScrollListener(this);
		adapter = new YaoYueAdapter(this, R.layout.yaoyue_gridvew_item, list, imageLoader,mApplication);
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 2) {
			pageS = 1;
			listShouY.clear();
			initData(type, listShouY, pageS);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (type == 2) {
			adapter.setData(listShouY);
		}
		// Refreshes the unread badge each time the screen comes back.
		notifyUnReadedMsg();
	}

	
	private void notifyUnReadedMsg() {
		badge_msg.setCount(message.getDate());
	}

	/**
	 * A null result (offline) changes nothing. A result code of 1 appends the page to the list and
	 * rebinds the adapter. Any other code shows the empty tip only when page is 1, so a failing
	 * later page leaves the rows already shown.
	 */
	private void initData(int type, List<InvitesMember> list, int page) {
		map.put("p", page);
		map.put("type",type);
		try {
			// get() makes the caller wait until doInBackground returns the response string.
			String result = new InviteAsynTask().execute(map).get();
			if (result != null) {
				ResultMessage msg = JsonUtilty.getResultMessage(result);
				if (msg.getResultCode() == 1) {
				    List<InvitesMember> data = JsonUtilty.getInvitesMember(result, type);
					list.addAll(data);
					adapter.setData(list);
				}else if(page == 1){
					showData(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 private class InviteAsynTask extends AsyncTask<Map<String, Object>, Void, String>{

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			String result = null;
			// With no network the task returns null without sending anything.
			if(CommonUtil.isNetWorkConnected(context)){	
				result = HttpUtil.sendPostMethod(
						"https://www.quavovio.com/index.php?m=appinterface&c=date&a=mydate",
						map, "utf-8");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Runs after every request, successful or not, so the refresh header and the progress
			// dialog always end.
			mPullToRefreshView.onHeaderRefreshComplete(time);
			CommonUtil.stopProgressDialog(progressDialog);
		}
	 }
	
	/**
	 * Swaps between the grid and the tip layout. The tip text uses the type field, not the list,
	 * so with type 2 and an empty list it shows TXT[1].
	 */
	public void showData(List<InvitesMember> list) {
		if(list.isEmpty()){
			if(mPullToRefreshView.getVisibility() ==  View.VISIBLE) {
				mPullToRefreshView.setVisibility(View.INVISIBLE);
			}
			if(mLayout.getVisibility() == View.INVISIBLE) {
				mLayout.setVisibility(View.VISIBLE);
			}
			mText.setText(TXT[type -1]);
		}else {
			if(mPullToRefreshView.getVisibility() == View.INVISIBLE) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
			}
			if(mLayout.getVisibility() == View.VISIBLE){
				mLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.yaoyue_radio:
			type = 1;
			// Every tab switch first shows the grid and hides the tip. The first visit fetches
			// page 1, while a later visit rebinds the cached rows without a network call.
			if(mPullToRefreshView.getVisibility() == View.INVISIBLE)mPullToRefreshView.setVisibility(View.VISIBLE);
			if(mLayout.getVisibility() == View.VISIBLE)mLayout.setVisibility(View.INVISIBLE);
			if (listYaoY.isEmpty()) {
				// Binding the empty list before the fetch clears the other tab's rows from the
				// grid.
				adapter.setData(listYaoY);
				initData(1, listYaoY, pageY);
			} else {
				adapter.setData(listYaoY);
				showData(listYaoY);;
			}
			break;
		case R.id.shouyao_radio:
			type = 2;
			if(mPullToRefreshView.getVisibility() == View.INVISIBLE)mPullToRefreshView.setVisibility(View.VISIBLE);
			if(mLayout.getVisibility() == View.VISIBLE)mLayout.setVisibility(View.INVISIBLE);
			if (listShouY.isEmpty()) {
				adapter.setData(listShouY);
				initData(2, listShouY, pageS);
			} else {
				adapter.setData(listShouY);
				showData(listShouY);
			}
			break;
		}
	}

	public void  clickback(View v){
		finish();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging needs the last item to be visible, scrolling to have stopped and a connection.
		// For example, pageY 1 becomes 2, and page 2 is requested and appended to listYaoY.
		if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (CommonUtil.isNetWorkConnected(this)) {
				switch (type) {
				case 1:
					pageY++;
					initData(type, listYaoY, pageY);
					break;
				case 2:
					pageS++;
					initData(type,listShouY, pageS);
					break;
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			// For example, first 10 + visible 8 == total 18 gives true; an empty grid also gives
			// true because 0 + 0 == 0.
			is_divpage = firstVisibleItem + visibleItemCount == totalItemCount;
	}

	private Handler  handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// What 0 loads the current type into listYaoY and is the only message load() sends.
			// What 1 loads the received list.
			switch (msg.what) {
			case 0:
				initData(type, listYaoY, pageY);	
				break;
			case 1:
				initData(2, listShouY, pageS);
				break;
			}
		}
	};
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload waits 1 s. When online it resets the tab's page to 1 and clears its list
		// before fetching; when offline it only ends the refresh with the new timestamp.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
					time = mPullToRefreshView.formatDateTime(System
							.currentTimeMillis());
				if(CommonUtil.isNetWorkConnected(YaoyueActivity.this)){
					switch (type) {
							case 1:
									pageY = 1;
									listYaoY.clear();
									initData(type,listYaoY,pageY);
								break;
							case 2:
									pageS = 1;
									listShouY.clear();
									initData(type,listShouY,pageS);
								break;
							}
				}else{
					mPullToRefreshView.onHeaderRefreshComplete(time);
				}
				
			}
		}, 1000);
		
	}
}
