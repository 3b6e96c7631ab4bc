/*
 * Holds process-wide state for the app and sets up its libraries when the process starts. onCreate
 * builds the location client with its listener and options, publishes this object through the
 * static instance and context, opens the cache, configures the image loader, creates the
 * preference helper and the shared Member and Message objects, and starts the push SDK. Location
 * fixes arrive in the public map field, and startLocate and stopLocate control when they come.
 * getInstance, getaCache and getDevice_ID depend on fields that stay null until onCreate has run.
 */
package com.selvanor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selvanor.bin.Business;
import com.selvanor.bin.Member;
import com.selvanor.bin.Message;
import com.selvanor.service.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

public class SelvanorApplication extends Application {

	public List<Activity> mActivitys = new ArrayList<Activity>();
	private static SelvanorApplication instance;
	public static Context applicationContext;
	private List<Business> businesses = new ArrayList<Business>();
	
	private Map<String,Object> locationMap = new HashMap<String,Object>();
	
	private ACache aCache;
	
	//定位相关
	public LocationClient locationClient = null;
	
	/**
	 * Filled by LocationListenner under the keys code, province, city, area, lat and lng; a key
	 * keeps its earlier value when a later fix lacks that part.
	 */
	public Map<String,Object> map = new HashMap<String,Object>();
	public String device_ID = "";
	public int mFlag = -1;
	private SharePreferenceUtil mSpUtil; 
	public static final String SP_FILE_NAME = "push_msg_sp";
	
	public boolean flag = false;
	
	private Member member;
	private Message message;
	
	
	@Override
	public void onCreate() {
		locationClient = new LocationClient(this);
		//注册监听函数
		locationClient.registerLocationListener(new LocationListenner());
		setLocationOption();
		super.onCreate();
		this.applicationContext = this;
		SelvanorApplication.instance=this;//赋值给静态变量
		aCache = ACache.get(applicationContext);
		initImageLoader(getApplicationContext());
		initData();
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
	}
	
	public void initData(){
		// getDevice_ID reads this field directly rather than through getSpUtil, so it relies on
		// this line having run first.
		mSpUtil = new SharePreferenceUtil(this,SP_FILE_NAME);
		
		member = new Member();
		message = new Message();
	}
	
	
	/**
	 * NORM_PRIORITY - 2 gives loader threads priority 3, below the normal 5. LIFO loads the most
	 * recently requested image first, and MD5 names give disk-cache files fixed-length names.
	 */
	public void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		//  ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	
	
	/**
	 * Copies the available fields of each fix into map; a null fix is ignored and leaves map
	 * unchanged.
	 */
	private final class LocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null){
				if(location.getCityCode() != null){
					map.put("code", location.getCityCode());
				}
				if(location.getProvince() != null){
					map.put("province", location.getProvince());
				}
				if(location.getProvince() != null){
					map.put("city", location.getCity());
				}
				if(location.getProvince() != null){
					map.put("area", location.getDistrict());
				}
				// Latitude and longitude are autoboxed to Double, so readers must cast these
				// values to Double, not String.
				map.put("lat", location.getLatitude());
				map.put("lng", location.getLongitude());
				
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		} 
		
	}


	/**
	 * 设置locationClient的option
	 * */
	public void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setPoiExtraInfo(true);
		option.setCoorType("bd09ll");//设置坐标类型
		// The scan span is in milliseconds, so 20000 asks for a new fix about every 20 seconds
		// while the client runs.
		option.setScanSpan(20000);
		option.setAddrType("all");
		option.setPriority(LocationClientOption.NetWorkFirst);//设置网络优先 
		locationClient.setLocOption(option);
	}
	
	public static SelvanorApplication getInstance() {
		return instance;
	}
	
	public ACache getaCache() {
		return aCache;
	}
	public void setaCache(ACache aCache) {
		this.aCache = aCache;
	}
	public Map<String, Object> getLocationMap() {
		return locationMap;
	}
	public void setLocationMap(Map<String, Object> locationMap) {
		this.locationMap = locationMap;
	}
	
	/**
	 * A client that is already running is not started again; it is asked for an immediate fix
	 * instead, so repeated calls only request extra fixes.
	 */
	public void startLocate(){
		if(locationClient.isStarted()){
			locationClient.requestLocation();
		}else{
			locationClient.start();
		}
	}
	
	public void stopLocate(){
		if(locationClient.isStarted()){
			locationClient.stop();
		}
	}


	public List<Business> getBusinesses() {
		return businesses;
	}

	public void setBusinesses(List<Business> businesses) {
		this.businesses = businesses;
	}

	/**
	 * Loads the id from the stored token while the cached value is empty. Once it is non-empty it
	 * is returned without reading the preferences again, and setDevice_ID replaces it.
	 */
	public String getDevice_ID() {
		if(device_ID.equals("")){
			device_ID = mSpUtil.getToken();
		}
		return device_ID;
	}

	public void setDevice_ID(String device_ID) {
		this.device_ID = device_ID;
	}

	public void setmFlag(int mFlag) {
		this.mFlag = mFlag;
	}
	public int getmFlag() {
		return mFlag;
	}
	
	
	public synchronized SharePreferenceUtil getSpUtil(){
		if(mSpUtil == null){
			mSpUtil = new SharePreferenceUtil(this,SP_FILE_NAME);
		}
		return mSpUtil;
	}
	
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	
	
	
}
