/*
 * Lets the user pick a category from four grids (eat, drink, play, make) filled from string-array
 * resources. Tapping an item puts its text as "category" into paramMap and opens BusinessActivity
 * with the SerializableValue from the intent, now holding the request path, paramMap, the text
 * above the tapped grid and the location flag. paramMap is either a copy of the intent's
 * parameters with a limit of 8 (flag 0) or a nearby set with coordinates, radius and format (flag
 * 1). The switch icons toggle between them. A Handler message polls connectivity before starting
 * location when the device is offline.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.SerializableValue;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.T;
import com.selvanor.view.ParentGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FyuehuiActivity extends Activity{

	private SelvanorApplication mApplication;
	/**
	 * Read from the intent's "value" extra, which must be present because onCreate calls getParam
	 * on it. It is changed and forwarded on every tap.
	 */
	private SerializableValue value;
	private ParentGridView mgridViewEat,mgridViewDrink,mgridViewPlay,mgridViewMake;
	private Map<String, String> map,paramMap;
	private List<String> eats = new ArrayList<String>();
	private ImageView switch_open,switch_close;
	
	private List<String> drinks = new ArrayList<String>();
	private List<String> plays = new ArrayList<String>();
	private List<String> makes = new ArrayList<String>();
	/**
	 * Scratch array reused by setData for each resource array.
	 */
	private String[] str = null;
	private Context context;
	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 rechecks the network every 50 ms and, once connected, starts location and
			// stops reposting.
			if (msg.what==0) {
				if (!CommonUtil.isNetWorkConnected(FyuehuiActivity.this)) {
					handler.sendEmptyMessageDelayed(0, 50);
				} else {
					SelvanorApplication.getInstance().startLocate();
				}
			}
		}
	};
	/**
	 * -1 until initMap runs, then 0 for the intent's parameters and 1 for the nearby set; it is
	 * sent on as the location value.
	 */
	private int flag = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enjoy);
		context = this;
		value= (SerializableValue) getIntent().getSerializableExtra("value");
		map = value.getParam();
		mApplication = (SelvanorApplication) getApplication();
		initMap();
		context = this;
		setData();
		// initAdapter finds the grids, so addListener must come after it or the grid fields are
		// still null.
		initAdapter();
		addListener();
	}
	private void initMap(){
		flag = 0;
		Log.v("FyuehuiActivity.this", map.toString());
		paramMap = new HashMap<String, String>();
		// A copy, so later puts do not change the map held by value.
		paramMap.putAll(map);
		paramMap.put("limit","8");
	}
	private void initNearbyMap(){
		flag = 1;
		// With no stored latitude no coordinates are added. Location is only started, and
		// coordinates reach paramMap on a later switch to nearby.
		if (mApplication.map.get("lat") == null) {
			if (CommonUtil.isNetWorkConnected(this)) {
				mApplication.startLocate();
			} else {
				T.showShort(mApplication, "你还没开始定位");
				handler.sendEmptyMessageDelayed(0, 50);
			}
		} else {
			paramMap.put("latitude", mApplication.map.get("lat").toString());
			paramMap.put("longitude", mApplication.map.get("lng").toString());
		}
		// These keys are set whether or not coordinates were found.
		paramMap.put("radius", "2000");
		paramMap.put("offset_type", "0");
		paramMap.put("limit","8");
		paramMap.put("format","json");
	}
	public void addListener(){
		mgridViewEat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoActivity(view, mgridViewEat);
			}
		});
		mgridViewDrink.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoActivity(view, mgridViewDrink);
			}
		});
		mgridViewPlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoActivity(view, mgridViewPlay);
			}
		});
		mgridViewMake.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoActivity(view, mgridViewMake);
			}
		});
	}
	public void gotoActivity(View view, GridView mgridView) {
		// The category is the first child TextView of the tapped item, and the JSON string is the
		// first child TextView of the grid's parent LinearLayout, so both layouts must keep that
		// shape.
		String category = ((TextView) ((RelativeLayout) view).getChildAt(0)).getText().toString();
		String jsonString = ((TextView) ((LinearLayout) mgridView.getParent()).getChildAt(0)).getText().toString();
		// paramMap is put into the request map as the same object, and each tap overwrites its
		// "category".
		paramMap.put("category", category);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("path", "http://api.dianping.com/v1/business/find_businesses?");
		map.put("map", paramMap);
		Intent intent = new Intent(this,BusinessActivity.class);
		value.setMap(map);
		value.setJsonString(jsonString);
		value.setLocation(flag);
		intent.putExtra("value", value);
		startActivity(intent);
	}

	public void initAdapter(){
		switch_open = (ImageView) findViewById(R.id.iv_switch_open);
		switch_close =  (ImageView) findViewById(R.id.iv_switch_close);
		mgridViewEat = (ParentGridView) this.findViewById(R.id.enjoy_grid_view);
		mgridViewDrink = (ParentGridView) this.findViewById(R.id.enjoy_grid_view1);
		mgridViewPlay = (ParentGridView) this.findViewById(R.id.enjoy_grid_view2);
		mgridViewMake = (ParentGridView) this.findViewById(R.id.enjoy_grid_view3);
		mgridViewEat.setAdapter(new SortAdapter(eats));
		mgridViewDrink.setAdapter(new SortAdapter(drinks));
		mgridViewPlay.setAdapter(new SortAdapter(plays));
		mgridViewMake.setAdapter(new SortAdapter(makes));
	}
	public void setData(){
		str = context.getResources().getStringArray(R.array.eat);
		for (int i = 0; i < str.length; i++) {
			eats.add(str[i]);
		}
		str = context.getResources().getStringArray(R.array.drink);
		for (int i = 0; i < str.length; i++) {
			drinks.add(str[i]);
		}
		str = context.getResources().getStringArray(R.array.play);
		for (int i = 0; i < str.length; i++) {
			plays.add(str[i]);
		}
		str = context.getResources().getStringArray(R.array.make);
		for (int i = 0; i < str.length; i++) {
			makes.add(str[i]);
		}
	}
	public void back(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// Tapping the open icon returns to the intent's parameters (flag 0), while tapping the
		// close icon builds the nearby set (flag 1). Each icon hides itself and shows the other.
		case R.id.iv_switch_open:
			switch_open.setVisibility(View.INVISIBLE);
			switch_close.setVisibility(View.VISIBLE);
			paramMap.clear();
			initMap();
			break;
		case R.id.iv_switch_close:
			switch_close.setVisibility(View.INVISIBLE);
			switch_open.setVisibility(View.VISIBLE);
			paramMap.clear();
			initNearbyMap();
			break;
		}
	}
	/**
	 * Backs one grid with one of the string lists filled by setData, showing each entry in the
	 * item's "make" TextView.
	 */
	private class SortAdapter extends BaseAdapter {
		private List<String> list;

		public SortAdapter(List<String> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled view is reused, and its text is set on every call.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.enjoy_listview_item, null);
			} else {
				view = convertView;
				view.getTag();
			}
			TextView mTxtview = (TextView) view.findViewById(R.id.make);
			mTxtview.setText(list.get(position));
			return view;
		}
	}
}
