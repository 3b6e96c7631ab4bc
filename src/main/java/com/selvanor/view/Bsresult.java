/*
 * Wires a search-condition view: three fields open picker dialogs and a button starts the search.
 * Every dialog receives the same map, which already holds the token from initView. That map is
 * what the search sends: wrapped in SerializableValue for SearchResultActivity when flag is 0, or
 * passed to SearchDialog otherwise. initView must run before any click, since it finds the fields
 * and registers this listener.
 */
package com.selvanor.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.quavovio.frame.SearchResultActivity;
import com.selvanor.bin.SerializableValue;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.AgeDialog;
import com.selvanor.ui.CityDialog;
import com.selvanor.ui.HeightDialog;
import com.selvanor.ui.SearchDialog;
import com.selvanor.wheel.CityWheel;
import com.selvanor.wheel.ScreenInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 按条件搜索：年龄、身高、城市
 */
public class Bsresult implements View.OnClickListener {

	private Context context;
	private View view;
	private ScreenInfo screenInfo;
	private ImageLoader imageLoader;
	private int flag = 0; // 0为平常搜索 1为选中后返回结果
	private EditText edt_age, edt_height, edt_city;
	/**
	 * The map lives as long as this object and is never cleared here, so its entries carry over
	 * from one search to the next.
	 */
	public Map<String, Object> map = new HashMap<String, Object>();

	public Bsresult(Context context, View view, ScreenInfo screenInfo) {
		this.context = context;
		this.view = view;
		this.screenInfo = screenInfo;
	}

	/**
	 * imageLoader is used only in the SearchDialog branch, so the three-argument constructor suits
	 * flag 0.
	 */
	public Bsresult(Context context, View view, ScreenInfo screenInfo, int flag, ImageLoader imageLoader) {
		this(context, view, screenInfo);
		this.flag = flag;
		this.imageLoader = imageLoader;
	}

	public void initView(SharePreferenceUtil util) {
		map.put("token", util.getToken());
		edt_age = (EditText) view.findViewById(R.id.term_age);
		edt_height = (EditText) view.findViewById(R.id.term_height);
		edt_city = (EditText) view.findViewById(R.id.term_city);
		edt_age.setOnClickListener(this);
		edt_height.setOnClickListener(this);
		edt_city.setOnClickListener(this);
		view.findViewById(R.id.term_search_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.term_age:
			HeightDialog ageDialog = new HeightDialog(context, R.style.myDialogTheme, edt_age, screenInfo);
			ageDialog.setDate(map);
			ShowDialog.showDialog(ageDialog);
			break;
		case R.id.term_height:
			AgeDialog heightDialog = new AgeDialog(context, R.style.myDialogTheme, edt_height, screenInfo, 0);
			heightDialog.setDate(map);
			ShowDialog.showDialog(heightDialog);
			break;
		case R.id.term_city:
			// A fresh address layout is inflated on each click and shared by the CityWheel and the
			// dialog that shows it.
			View viewArea = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
			CityDialog cityDialog = new CityDialog(context, viewArea, R.style.myDialogTheme,
					new CityWheel(context, viewArea), screenInfo);
			cityDialog.setParameter(1, edt_city, false);
			cityDialog.setDate(map);
			ShowDialog.showDialog(cityDialog);
			break;
		case R.id.term_search_btn:
			if (flag == 0) {
				SerializableValue value = new SerializableValue();
				value.setMap(map);
				Intent intent = new Intent(context, SearchResultActivity.class);
				intent.putExtra("value", value);
				context.startActivity(intent);
			} else {
				// Hands over the same map object the pickers were given.
				ShowDialog.showDialog(new SearchDialog(context, imageLoader, screenInfo, map));
			}
			break;
		}
	}
}
