/*
 * Drives three linked wheel pickers for province, city and area, filled from a city.json asset
 * that is decoded as GBK text. The constructor loads the JSON, flattens it into name arrays and
 * code-keyed lists, fills the province wheel, then selects the first entry at each level. A
 * province change rebuilds the city wheel through updateProvinces, which calls updateCities, which
 * rebuilds the area wheel and calls updateAreas. Each step stores the chosen name and code in
 * fields that the getters and address methods read. setMap moves the wheels to a given province,
 * city and area by name.
 */
package com.selvanor.wheel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavovio.frame.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvanor.wheel.widget.DateWheelView;
import selvanor.wheel.widget.OnWheelChangedListener;
import selvanor.wheel.widget.WheelView;
import selvanor.wheel.widget.adapters.ArrayWheelAdapter;

public class CityWheel {

	private String[] mProvinceDatas; 
	/**
	 * One {code, name} map per province in JSON order, so index i matches province wheel item i
	 * and mProvinceDatas[i].
	 */
	private List<Map<String ,String>> mProvincemaps;

	/**
	 * City {code, name} lists keyed by province code, and area lists keyed by city code. A
	 * province or city whose JSON lacks a city or county array has no entry, so lookups return
	 * null. Duplicate codes overwrite earlier entries.
	 */
	private Map<String ,List<Map<String, String>>> listCitryMap = new HashMap<String ,List<Map<String,String>>>();
	private Map<String ,List<Map<String, String>>> listAreaMap = new HashMap<String,List<Map<String, String>>>();
	/**
	 * Scratch fields: initDatas assigns a fresh list here for each province or city before storing
	 * it, so after loading they hold only the last list built.
	 */
	private List<Map<String, String>> mCitiesmaps;

	/**
	 * City names per province code, index-aligned with the lists in listCitryMap; mAreaDatasMap
	 * does the same for areas per city code.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();

	private List<Map<String, String>> mAreasmaps;

	private JSONObject mJsonObj; 
	private WheelView mProvince;
	private WheelView mCity;
	public WheelView mArea;
	
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentAreaName = "";
	
	/**
	 * The city and area codes become null when the parent level has no child list.
	 */
	private String mCurrentProviceCode;
	private String mCurrentCityCode;
	private String mCurrentAreaCode;
	
	public TextView title;
	private Context context;
	/**
	 * The steps run in dependency order. The JSON must be loaded before initDatas flattens it, and
	 * mProvinceDatas must exist before initListen builds the province adapter. The maps must be
	 * filled before updateProvinces picks the first city and area.
	 */
	public CityWheel(Context context , View view) {
		this.context = context;
		title = (TextView) view.findViewById(R.id.yuehui_address);
		
		mProvince = (WheelView) view.findViewById(R.id.province);
		mCity = (WheelView) view.findViewById(R.id.city);
		mArea = (WheelView) view.findViewById(R.id.area);
		initJsonData();
		initDatas();
		initListen();
		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);
		updateProvinces();
		
	}
	/**
	 * Compares the province, city and area values in locationMap with equals against the loaded
	 * names; where nothing matches, that wheel and the ones below it are left as they are. The
	 * loops do not stop at the first province or city match, so a later equal name wins. The
	 * values must be Strings equal to the JSON names.
	 */
	public void setMap(Map<String ,Object> locationMap){
		for (int i = 0; i < mProvincemaps.size(); i++) {
			Map<String ,String>map= mProvincemaps.get(i);
			if(map.get("name").equals(locationMap.get("province"))){
				mProvince.setCurrentItem(i);
				// The null check covers provinces that had no city array in the JSON.
				for (int j = 0; listCitryMap.get(map.get("code")) != null && j < listCitryMap.get(map.get("code")).size(); j++) {
					Map<String, String> map2 = listCitryMap.get(map.get("code")).get(j);
					if(map2.get("name").equals(locationMap.get("city"))){
						mCity.setCurrentItem(j);
						for (int k = 0; listAreaMap.get(map2.get("code")) != null && k < listAreaMap.get(map2.get("code")).size(); k++) {
							if(listAreaMap.get(map2.get("code")).get(k).get("name").equals(locationMap.get("area"))){
								mArea.setCurrentItem(k);
								break;
							}
						}
					}
				}
			}
			
		}
	}
	public void initJsonData(){
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();  
			InputStream is = context.getAssets().open("city.json");  
			int len = -1;  
			byte[] buf = new byte[1024];  

			// Copies the asset 1024 bytes at a time until read returns -1, so the whole file is in
			// memory before decoding. Decoding the full byte array at once keeps multi-byte GBK
			// characters from being split across buffer boundaries.
			while ((len = is.read(buf)) != -1) {  
				
				bytes.write(buf, 0, len);  
				
			}  
			is.close();
			mJsonObj = new JSONObject(bytes.toString("gbk"));  	
		}catch(IOException e){
			// On an I/O or parse failure the stack trace is printed and mJsonObj is not assigned.
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects a top-level "citylist" array of provinces, each with "province" and "code" strings
	 * and an optional "city" array. Each city item has "name", "code" and an optional "county"
	 * array of {name, code}.
	 */
	public void initDatas(){
		try{
			mProvincemaps=new ArrayList<Map<String,String>>();
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
			
			mProvinceDatas = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象

				String province = jsonP.getString("province");// 省名字  
				String provinceCode=jsonP.getString("code");
				mProvinceDatas[i] = province;
				Map<String, String>citymap=new HashMap<String, String>();
				citymap.put("code",provinceCode);
				citymap.put("name", province);
				mProvincemaps.add(citymap);
				JSONArray jsonCs;
				try{
				jsonCs = jsonP.getJSONArray("city");
				}catch(Exception e1){
					// A province without a city array is still listed on the province wheel but
					// gets no city entries; updateProvinces then shows a single empty city.
					continue;
				}
				mCitiesmaps=new ArrayList<Map<String,String>>();
				String[] mCitiesDatas = new String[jsonCs.length()];
				
				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("name");// 市名字  
					String cityCode=jsonCity.getString("code");
					mCitiesDatas[j] =  city;
					Map<String, String>citymap2=new HashMap<String, String>();
					citymap2.put("code", cityCode);
					citymap2.put("name", city);
					mCitiesmaps.add(citymap2);
					
					//遍历区县的信息
					JSONArray jsonAreas;
					try{
						jsonAreas = jsonCity.getJSONArray("county");
					}catch(Exception e){
						// A city without a county array keeps its place in the city lists, since
						// it was added above, but gets no area entries.
						continue;
					}
					
					
					mAreasmaps = new ArrayList<Map<String, String>>();
					String[] mAreasDatas = new String[jsonAreas.length()];
					for (int k = 0; k < jsonAreas.length(); k++) {
						 String area = jsonAreas.getJSONObject(k).getString("name")     ;  
	                     String areaCode = jsonAreas.getJSONObject(k).getString("code");
	                     
	                     mAreasDatas[k] = area;
	                     Map<String, String>areamap=new HashMap<String, String>();
	                     areamap.put("name", area);
	                     areamap.put("code", areaCode);
	                     mAreasmaps.add(areamap);
					}
					listAreaMap.put(cityCode, mAreasmaps);
					mAreaDatasMap.put(cityCode, mAreasDatas);
				}
				listCitryMap.put(provinceCode, mCitiesmaps);
				mCitisDatasMap.put(provinceCode, mCitiesDatas);
			}
		
			
		}catch(JSONException e){
			// A JSONException anywhere stops loading and keeps whatever provinces were already
			// stored.
			e.printStackTrace();
		}
		// The parsed tree is dropped once flattened; only the maps and arrays are used afterwards.
		mJsonObj = null;
	}
	
	public void initListen(){
		// Only the province wheel gets its adapter here; the city and area adapters are set by
		// updateProvinces and updateCities.
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,mProvinceDatas));
		mProvince.addChangingListener(new WheelChangedListener());
		mCity.addChangingListener(new WheelChangedListener());
		mArea.addChangingListener(new WheelChangedListener());
	}
	
	/**
	 * One listener class serves all three wheels and dispatches by identity. A province change
	 * cascades through city and area, and a city change through area. An area change only records
	 * the new area name and code.
	 */
	private final class WheelChangedListener implements OnWheelChangedListener{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mProvince) {
				updateProvinces();
			} else if (wheel == mCity) {
				updateCities();
			} else if (wheel == mArea) {
				// newValue is the area index in the current city's lists, which are index-aligned
				// with the area wheel's items.
				mCurrentAreaName = mAreaDatasMap.get(mCurrentCityCode)[newValue];
				mCurrentAreaCode = listAreaMap.get(mCurrentCityCode).get(newValue).get("code");
			}
		}

		@Override
		public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
		}
	}
	
	/**
	 * Reads the province index and records its code and name. It then shows that province's
	 * cities, or one empty entry, resets the city wheel to item 0 and cascades to the areas.
	 */
	private void updateProvinces(){
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceCode = mProvincemaps.get(pCurrent).get("code");
		mCurrentProviceName = mProvincemaps.get(pCurrent).get("name");
		String[] cities = mCitisDatasMap.get(mCurrentProviceCode);  
        if (cities == null) {  
            cities = new String[] { "" };  
        }  
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities)); 
        mCity.setCurrentItem(0);
        updateCities();
	}
	
	private void updateCities(){
		int pCurrent = mCity.getCurrentItem();     
		List<Map<String, String>> cityList = listCitryMap.get(mCurrentProviceCode);
		// Example: for a province with no city list, cityList is null, so the city code becomes
		// null and the name empty. mAreaDatasMap.get(null) then finds nothing, and the area wheel
		// also shows one empty entry.
		mCurrentCityCode  = cityList == null ? null : cityList.get(pCurrent).get("code");
		mCurrentCityName = cityList == null ? "" : mCitisDatasMap.get(mCurrentProviceCode)[pCurrent];
		String[] areas = mAreaDatasMap.get(mCurrentCityCode);
		
		if (areas == null) {  
            areas = new String[] { "" };  
        }  
        mArea.setViewAdapter(new ArrayWheelAdapter<String>(context, areas)); 
        mArea.setCurrentItem(0); 
        updateAreas(areas);
	}
	
	 private void updateAreas(String[] areas) {  
        // Runs right after the area wheel was reset to item 0, so it records the first area; with
        // the placeholder array the name becomes "" and the code null.
        int pCurrent = mArea.getCurrentItem();  
        List<Map<String, String>> areaList = listAreaMap.get(mCurrentCityCode);
        mCurrentAreaCode = areaList == null ? null : areaList.get(pCurrent).get("code");
        mCurrentAreaName=areas[pCurrent];
    }   
	 
	public String getAddressArea(){
		// Joins the names with hyphens as province-city-area, and an empty city or area still
		// leaves its hyphen. For example, a province P whose city C has no areas gives "P-C-".
		StringBuffer sb = new StringBuffer();
		sb.append((mCurrentProviceName + "-" )).append((mCurrentCityName + "-" )).append(mCurrentAreaName);
		return sb.toString();
	}
	
	public String getAddressCity(){
		// Same as getAddressArea without the area part.
		StringBuffer sb = new StringBuffer();
		sb.append((mCurrentProviceName+"-")).append(mCurrentCityName);
		return sb.toString();
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public void setmCurrentProviceName(String mCurrentProviceName) {
		// These setters change only the stored fields, not the wheels, so a later wheel change
		// overwrites them.
		this.mCurrentProviceName = mCurrentProviceName;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public void setmCurrentCityName(String mCurrentCityName) {
		this.mCurrentCityName = mCurrentCityName;
	}

	public String getmCurrentAreaName() {
		return mCurrentAreaName;
	}

	public void setmCurrentAreaName(String mCurrentAreaName) {
		this.mCurrentAreaName = mCurrentAreaName;
	}

	public String getmCurrentProviceCode() {
		return mCurrentProviceCode;
	}

	public void setmCurrentProviceCode(String mCurrentProviceCode) {
		this.mCurrentProviceCode = mCurrentProviceCode;
	}

	public String getmCurrentCityCode() {
		return mCurrentCityCode;
	}

	public void setmCurrentCityCode(String mCurrentCityCode) {
		this.mCurrentCityCode = mCurrentCityCode;
	}

	public String getmCurrentAreaCode() {
		return mCurrentAreaCode;
	}

	public void setmCurrentAreaCode(String mCurrentAreaCode) {
		this.mCurrentAreaCode = mCurrentAreaCode;
	}
	
	
	
}
