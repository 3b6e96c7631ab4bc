/*
 * Builds a form where the user picks a counterpart, a fund amount, a start time and an area, then
 * packs those choices into a SerializableValue and opens XianluxiangqingActivity. onCreateView
 * takes the current clock as the default time, wires the click handlers, restores the area from
 * the application's location map or the cache, and fills an advertisement ViewPager from cached
 * JSON. The shared map field gathers the counterpart, form values and a "position" entry, and is
 * handed to the time dialog and the next activity. A Handler loads advertisements once after view
 * creation and, from onResume until onStop, turns the banner every three seconds.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.frame.R;
import com.quavovio.frame.SearchActivity;
import com.quavovio.frame.XianluxiangqingActivity;
import com.selvanor.adapter.ViewPagerAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ImageUrl;
import com.selvanor.bin.Member;
import com.selvanor.bin.SerializableValue;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ShowDialog;
import com.selvanor.wheel.CityWheel;
import com.selvanor.wheel.WheelTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPointRoute extends BaseFragment implements View.OnClickListener{
	private EditText edt_fund;
	private EditText edt_area;
	private ImageView img;
	private TextView Text_object;
	private TextView Text_begin;
	private String strTime;
	/**
	 * Request fields keyed "ouid", "name", "money", "time_s", "province", "city", "area" and
	 * "position"; entries are overwritten but never cleared, so an earlier choice stays until
	 * replaced.
	 */
	private Map<String,Object> map = new HashMap<String,Object>();
	private Calendar calendar;
	private Map<String,Object> locationMap;
	private Member member;
	private NewViewPager pager;
	private ViewPagerAdapter adapter;
	/**
	 * Decoded advertisement image URLs; pagers holds the matching page Views that pager shows.
	 */
	private List<ImageUrl> list =new ArrayList<ImageUrl>();
	private List<View> pagers = new ArrayList<View>();
	private ACache mCache;
	private LayoutInflater inflater;
	private SelvanorApplication application ;
	public Button yhxl_btn;
	public CityWheel wheelCity;
	/**
	 * Fund text kept by onPause as a String and put back into edt_fund by onResume.
	 */
	private String price ="";
	private String nickname ="";
	/**
	 * Set to false when the counterpart search opens and to true on submit.
	 */
	private boolean flag = false;
	private static final String advertise = "advertisement1";
	/**
	 * Filled by initDate with a 1-based month, because Calendar.MONTH counts from 0.
	 */
	private int year,month,day,hour,minute;
	public static FragmentPointRoute getInstance() {
		return new FragmentPointRoute();
	}

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.yuehuixianlu, null);
		// Must run before initView, which formats Text_begin from these fields.
		initDate();
		initView(view);
		String adv = mCache.getAsString(advertise);
		// Cached ads are decoded only into an empty list, so a recreated view on the same instance
		// does not append duplicate pages.
		if(adv != null && list.isEmpty() ){
			List<ImageUrl> data = JsonUtilty.getImgUrl(adv);
			list.addAll(data);
		}
		CommonUtil.initAdapter(getActivity(), list, pagers, imageLoader);
		adapter = new ViewPagerAdapter(pagers);
		pager.setAdapter(adapter);
		return view;
	}
	public void initView(View view){
		application= SelvanorApplication.getInstance();
		mCache = application.getaCache();
		locationMap = application.map;
		yhxl_btn = (Button) view.findViewById(R.id.yhxl_btn);
		pager = (NewViewPager) view.findViewById(R.id.autoViewPager);

		edt_fund = (EditText) view.findViewById(R.id.fund);
		Text_object = (TextView) view.findViewById(R.id.object);
		img = (ImageView) view.findViewById(R.id.object_img);
		// A member passed through setMember before the view exists preselects the counterpart: it
		// hides img, shows yhxl_btn and seeds "ouid" and "name".
		if(member != null){
			yhxl_btn.setVisibility(View.VISIBLE);
			Text_object.setText(member.getNickname());
			img.setVisibility(View.GONE);
			map.put("ouid", member.getUid());
			map.put("name", member.getNickname());
		}
		Text_begin = (TextView) view.findViewById(R.id.begin_time);
		// No zero padding: month 3, day 5, hour 9, minute 7 shows as "-3-5 9:7" after the year.
		Text_begin.setText(new StringBuffer().append(year + "-").append(month + "-").append(day + " ").append(hour+":").append(minute));
		edt_area = (EditText) view.findViewById(R.id.area_text);
		edt_area.setOnClickListener(this);
		// The live location map wins; otherwise JsonUtilty.read fills that same map object from
		// the cache, and the second isEmpty check tells whether it found anything.
		if(!locationMap.isEmpty())
			edt_area.setText(new StringBuffer().append(locationMap.get("province")).append("-").append(locationMap.get("city")).append("-").append(locationMap.get("area")));
		else{
			JsonUtilty.read(mCache, locationMap);
			if(!locationMap.isEmpty())
				edt_area.setText(new StringBuffer().append(locationMap.get("province")).append("-").append(locationMap.get("city")).append("-").append(locationMap.get("area")));
		}

		RelativeLayout layout_object = (RelativeLayout) view.findViewById(R.id.layout_object);
		layout_object.setOnClickListener(this);

		RelativeLayout layout_fund = (RelativeLayout) view.findViewById(R.id.layout_fund);
		layout_fund.setOnClickListener(this);

		RelativeLayout layout_time = (RelativeLayout) view.findViewById(R.id.layout_time);
		layout_time.setOnClickListener(this);

		RelativeLayout layout_area = (RelativeLayout) view.findViewById(R.id.layout_area);
		layout_area.setOnClickListener(this);

		Button yuehuibtn = (Button) view.findViewById(R.id.yuehui_btn);
		yuehuibtn.setOnClickListener(this);
		// The message is handled on the main thread after onCreateView returns, when adapter has
		// been assigned for loadAdvertise to use.
		mHandler.sendEmptyMessageDelayed(-1, 50);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v("FragmentPage3", "onSaveInstanceState");
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.v("FragmentPage3", "onViewStateRestored");
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(price)){
			edt_fund.setText(price);
		}
		// The placeholder image shows only while no counterpart name is set.
		if(TextUtils.isEmpty(Text_object.getText().toString())){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.GONE);
		}
		// Starts the banner chain; each handled message queues the next, and onStop removes the
		// pending one.
		mHandler.sendEmptyMessageDelayed(1, 3000);
		Log.v("FragmentPage3", "onResume");
	}

	/**
	 * Replaces the "JsonArea" cache entry with the current province, city and area; with org.json
	 * a null value removes that key instead of storing it.
	 */
	public void saveData() {
		mCache.remove("JsonArea");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("province", locationMap.get("province"));
			jsonObject.put("city", locationMap.get("city"));
			jsonObject.put("area", locationMap.get("area"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCache.put("JsonArea", jsonObject);
	}

	@SuppressLint("InflateParams") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_object:
			flag = false;
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			// Request code 0; onActivityResult acts only on result code 1.
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_fund:
			ModelDialog dialog = new ModelDialog(getActivity(),edt_fund,R.style.myDialogTheme,"fund",screenInfo);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.layout_time:
			createDialog(Text_begin);
			break;
		case R.id.layout_area:
		// The row and the text field both open the same city wheel, seeded from locationMap, and
		// CityDialog writes its choice into edt_area.
		case R.id.area_text:
			final View regionalView = inflater.inflate(R.layout.dialog_address, null);
			wheelCity = new CityWheel(getActivity(),regionalView);
			wheelCity.title.setText("约会区域");
			wheelCity.setMap(locationMap);
			CityDialog citydialog = new CityDialog(getActivity(), regionalView, R.style.myDialogTheme, wheelCity,screenInfo);
			citydialog.setParameter(0, edt_area,false);
			ShowDialog.showDialog(citydialog);
			break;
		case R.id.yuehui_btn:
			flag = true;
			sendRoute();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks counterpart, then fund, then area; the first empty one shows a short message and
	 * stops without opening the next screen.
	 */
	private void sendRoute() {
		float price;
		if(TextUtils.isEmpty(Text_object.getText().toString())){
			T.showShort(getActivity(), "您还未选择约会对象");
			return ;

		}else if(TextUtils.isEmpty(edt_fund.getText().toString())){
			T.showShort(getActivity(), "您还未输入约会基金呢");
			return ;
		}else{
			// Parsed as a float but later cast to int, so "12.9" becomes 12.
			price = Float.parseFloat(edt_fund.getText().toString());
		}
		if(TextUtils.isEmpty(edt_area.getText().toString())){
			T.showShort(getActivity(), "您还未选择约会区域");
			return ;
		}
		SerializableValue value = new SerializableValue();
		map.put("money", edt_fund.getText().toString().trim());
		map.put("time_s", Text_begin.getText().toString().trim());
		// Area keys are copied only when a location is known; otherwise the map keeps any earlier
		// area values.
		if(!locationMap.isEmpty()){
			map.put("province", locationMap.get("province"));
			map.put("city", locationMap.get("city"));
			map.put("area", locationMap.get("area"));
		}
		Intent intent = new Intent(getActivity(), XianluxiangqingActivity.class);
		Bundle bundle = new Bundle();
		// Without a time picked in the dialog, strTime is built from the default fields with a
		// unit character after each number.
		if(strTime == null || strTime.equals(""))
			strTime = new StringBuffer().append(year+"年").append(month+"月").append(day+"日").append(hour+"时").append(minute+"分").toString();
		value.setJsonString(strTime);
		value.setPrice((int)price);
		value.setMap(map);
		// Only year through hour are passed on their own; the minute reaches the next screen only
		// inside strTime and "time_s".
		value.setYear(year);
		value.setMonth(month);
		value.setDay(day);
		value.setHour(hour);
		bundle.putSerializable("member", value);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen's result carries "uid" and "name" extras, which replace the current
		// counterpart in both the label and the map.
		if (resultCode == 1) {
			if(data != null &&!"".equals(data)){
				Bundle bundle = data.getExtras();
				String uid = bundle.getString("uid");
				nickname = bundle.getString("name");
				Text_object.setText(nickname);
				img.setVisibility(View.GONE);
				map.put("ouid", uid);
				map.put("name", nickname);
			}
		}

	}

	@SuppressLint("InflateParams") 
	public void createDialog(TextView text){
		// A fresh Calendar each time, so the wheel starts from the moment the dialog opens.
		calendar = Calendar.getInstance();
		TimeDateDialog.TimeCallBack timeCallBack = new TimeDateDialog.TimeCallBack() {
			@Override
			public void getTime(String str,int year,int month,int day,int hour) {
				// A null string leaves the previous choice; otherwise these fields feed sendRoute.
				// The callback carries no minute, so minute keeps its initDate value.
				if(str != null){

					strTime = str;
					FragmentPointRoute.this.year = year;
					FragmentPointRoute.this.month = month;
					FragmentPointRoute.this.day = day;
					FragmentPointRoute.this.hour = hour;
				}
			}
		};
		View timeview = inflater.inflate(R.layout.dialog_yuehui_time, null);
		WheelTime wheelTime = new WheelTime(timeview,calendar);
		wheelTime.screenheight = screenInfo.getHeight();
		wheelTime.initDateTime();
		TimeDateDialog datedialog = new TimeDateDialog(getActivity(),  timeview, R.style.myDialogTheme, text,wheelTime ,screenInfo);
		datedialog.setInterface(timeCallBack);
		// The dialog gets the shared map, so it can read and change the same request fields.
		datedialog.setDate(map);
		ShowDialog.showDialog(datedialog);
	}
	public void initDate() {
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}    
	public void setMember(Member member){
		this.member = member;
	}
	@Override
	public void onPause() {
		super.onPause();
		// The area is cached only when known; fund and name text are kept for onResume to restore.
		if(!locationMap.isEmpty())
			saveData();
		price = edt_fund.getText().toString();
		nickname = Text_object.getText().toString();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Only the rotation message is removed; a pending -1 load can still arrive.
		mHandler.removeMessages(1);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location updates in the application stop with this fragment's destruction.
		application.stopLocate();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	// -1 loads the advertisement pages, 1 advances the banner every 3 seconds
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// "position" 1 goes into the shared map before CommonUtil loads the ads cached
				// under advertise.
				map.put("position", 1);
				CommonUtil.loadAdvertise(getActivity(), map, mCache, list, pagers, adapter, imageLoader,advertise);
				break;
			case 1:
				int totalcount = pagers.size();
				int currentItem = pager.getCurrentItem();
				// Wraps to the first page: with 3 pages, item 2 goes to 0 and item 0 goes to 1.
				int item = currentItem+1==totalcount ? 0 : currentItem+1;
				pager.setCurrentItem(item, true);
				sendEmptyMessageDelayed(1, 3000);
				break;
			default:
				break;
			}
		}
	};
}
