/*
 * Shows a nearby-members screen: an auto-rotating banner, a member list and a filter popup.
 * onCreate builds the views and banner, then the adapter and popup, and finally queues a search
 * two seconds later through the handler. The search posts the device token and any stored
 * coordinates in an AsyncTask and caches the raw reply under "bfj". It then appends the parsed
 * members to a list shared by the adapter and the popup, and the list shown is narrowed by the
 * stored user's sex. Banner rotation is a handler message that reposts itself; onResume starts it
 * and onStop cancels it.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvanor.adapter.BfjAdapter;
import com.selvanor.adapter.ViewPagerAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.NewViewPager;
import com.selvanor.ui.PicPopupWindow;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.Utility;
import com.selvanor.view.ParentListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

public class BfjActivity extends BaseActivity implements View.OnClickListener{
	
	private SelvanorApplication mApplication;
	private Map<String, Object> map;
	private ACache aCache;
	// 自动切换viewpager
	private NewViewPager autoChangeViewPager;
	// 实时显示的最近会员
	private BfjAdapter adapter;

	// banner区
	private List<View> pagers;
	// banner水平标识组件
	private RelativeLayout viewIndicator;
	private ParentListView mListView;
	private View view;
	private TextView btn;
	private PicPopupWindow menuWindow;
	private ScrollView scrollView;
	private TextView tv_sxuan;
	private Button btn_left;
	private List<Member> list = new ArrayList<Member>();
	private List<Member> boyData,girlData;
	/**
	 * Message 0 starts the network search. Message 1 advances the banner and schedules itself
	 * again, so one pending message keeps the banner turning until it is removed.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					search();
					break;
				case 1:
					int totalcount = pagers.size();
					int currentItem = autoChangeViewPager.getCurrentItem();
					// Wraps around: with 3 pages and current item 2, 2 + 1 equals 3, so the next
					// item is 0.
					int nextItem = currentItem + 1 == totalcount ? 0 : currentItem + 1;
					autoChangeViewPager.setCurrentItem(nextItem, true);
					// 三秒换页
					mHandler.sendEmptyMessageDelayed(1, 3000);
					break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bfj);
		initView();
		setAdapter();
	}
	
	private void setAdapter() {
		
		boyData = new ArrayList<Member>();
		girlData = new ArrayList<Member>();
		// The adapter and the popup get the same list object, so members appended later are seen
		// by both.
		adapter = new BfjAdapter(this, R.layout.bfj_listview_item, list,imageLoader, mApplication, createUploadFaceDialog());
		adapter.setMore(btn);
		mListView.setAdapter(adapter);
		scrollView.smoothScrollBy(0, 0);
		
		menuWindow = new PicPopupWindow(this, list,adapter);
		menuWindow.setScrollView(scrollView);
		
		setValue();
	}
	
	@SuppressLint("InflateParams") 
	private void initView(){
		mApplication = SelvanorApplication.getInstance();
		aCache = mApplication.getaCache();

		map = new HashMap<String, Object>();
		btn_left = (Button) this.findViewById(R.id.left_btn);
		btn_left.setOnClickListener(this);
		tv_sxuan = (TextView) findViewById(R.id.shaixuan);
		tv_sxuan.setOnClickListener(this);
		scrollView = (ScrollView) this.findViewById(R.id.bfjScroll);
		autoChangeViewPager = (NewViewPager) this.findViewById(R.id.autoVP);
		viewIndicator = (RelativeLayout) this.findViewById(R.id.vpindicator);
		mListView = (ParentListView) this.findViewById(R.id.listView_Attention);

		view = LayoutInflater.from(this).inflate(R.layout.moreload, null);
		btn = (TextView) view.findViewById(R.id.weibo_more);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		btn.setVisibility(View.GONE);
		mListView.addFooterView(view);

		// 自动切换改变标识的监听器
		initAdapter();
		autoChangeViewPager.setOnPageChangeListener(new ViewPageChangeListener());
			
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// Restarts rotation each time the screen returns; onStop removes all pending rotation
    	// messages, so they do not build up across visits.
    	mHandler.sendEmptyMessageDelayed(1, 3000);
    }
	
	private void initAdapter() {
		// 添加imageview
		int[] imgs = {R.drawable.fujin_02,R.drawable.fujin_02,R.drawable.fujin_02};
		pagers = new ArrayList<View>();
		
		ImageView iv;
		// Each banner image fills the width and keeps its natural height.
		LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		for(int i=0;i<imgs.length;i++){
			iv = new ImageView(this);
			iv.setBackgroundResource(imgs[i]);
			iv.setLayoutParams(img_params);
			iv.setOnClickListener(new View.OnClickListener() {
				
			
				@Override
				public void onClick(View v) {
					 
				}
			});
			pagers.add(iv);
		}
				
		autoChangeViewPager.setAdapter(new ViewPagerAdapter(pagers));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setValue() {
		map.put("token", mApplication.getDevice_ID());
		// Coordinates are sent only when the application map already holds a location; otherwise
		// only the token goes out.
		if (!mApplication.map.isEmpty()) {
			map.put("lat",mApplication.map.get("lat"));
			map.put("lng",mApplication.map.get("lng"));
		}
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	public void search() {
		// A new task is created on each search, because an AsyncTask instance can run only once.
		NearAsynTask nearAsynTask = new NearAsynTask();
		nearAsynTask.execute(map);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeMessages(1);
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			// 改变标识
			int len = viewIndicator.getChildCount();
			for (int i = 0; i < len; i++) {
				viewIndicator.getChildAt(i).setBackgroundResource(R.drawable.circle);
			}
			// Assumes the indicator has at least position + 1 children; every dot is reset first,
			// so only the selected one is highlighted.
			viewIndicator.getChildAt(position).setBackgroundResource(R.drawable.circleon);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				this.finish();
				break;
			
			case R.id.shaixuan:
				// Anchors the filter popup to the top right, offset 70 dp downward and converted
				// to pixels for the current screen.
				menuWindow.showAtLocation(tv_sxuan,Gravity.TOP | Gravity.RIGHT, 0,Utility.dp2px(70, this));
				break;
		}
	}

	/**
	 * description 异步网络传输获取网络数据 
	 */
	private class NearAsynTask extends
			AsyncTask<Map<String, Object>, Void, List<Member>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Member> doInBackground(Map<String, Object>... params) {
			// Stays null when offline or when the server's result code is not 1, and onPostExecute
			// then leaves the list unchanged.
			List<Member> data = null;
			if (CommonUtil.isNetWorkConnected(BfjActivity.this)) {
				System.out.println("params[0]" +params[0]);
				String result = HttpUtil.sendPostMethod("https://www.service.example/index.php?m=appinterface&c=member&a=near", params[0], "utf-8");
				ResultMessage message = JsonUtilty.getResultMessage(result);
				System.out.println("result=" +result);
				if (message.getResultCode() == 1) {
					aCache.put("bfj",result);
					data = JsonUtilty.getMember(result);
				}
			}
		    return data;
		}

		@Override
		protected void onPostExecute(List<Member> result) {
			super.onPostExecute(result);
			if (result != null) {
				// New members are appended rather than replacing earlier ones, and the popup is
				// handed the same list again.
				list.addAll(result);
				menuWindow.setList(list);
				// Walks every member in the list and sorts by sex: value 1 goes to boyData, any
				// other value to girlData.
				for(Member member : list){
					if(member.getSex() == 1){
						boyData.add(member);
					}else{
						girlData.add(member);
					}
				}
				// A stored sex of 1 shows boyData; any other value shows girlData.
				if(SelvanorApplication.getInstance().getSpUtil().getSex() == 1){
					adapter.setData(boyData);
				}else{
					adapter.setData(girlData);
				}
			}
		}
	}
}
