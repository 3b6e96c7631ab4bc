/*
 * Range-picker dialog with two WheelViews over the same label array, either ages or heights,
 * separated by a fixed "~" wheel. The constructor chosen and its flag decide which labels are
 * built. onCreate inflates the layout, binds the wheels and sets their starting positions.
 * Confirming writes a "low-high" label to the supplied EditText. If a map was provided through
 * setDate, confirming also stores numeric bounds, ordered lowest first, under keys chosen by flag.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovio.frame.R;
import com.selvanor.wheel.ScreenInfo;

import java.util.Map;

import selvanor.wheel.widget.WheelView;
import selvanor.wheel.widget.adapters.ArrayWheelAdapter;

public class AgeDialog extends AlertDialog {
	
	private Context context;
	private EditText mEdt;
	private ScreenInfo screenInfo;
	/**
	 * Age labels run 20–80 (61 entries) for the four-argument constructor and 18–70 (53 entries)
	 * for the flagged one. Heights run 140–220 cm (81 entries).
	 */
	private static int MIN_AGE = 20;
	private static int MAX_AGE = 80;
	private static int MIN_ZO_AGE = 18;
	private static int MAX_ZO_AGE = 70;
	
	private static int MIN_HEIGHT = 140;
	private static int MAX_HEIGHT = 220;
	
	private String arrayStr[] = null;
	private String mid[]={"~"};
	private Button ok_btn;//确认按钮
	private Button cancel_btn;//取消按钮
	private WheelView 	min_age;
	private WheelView 	to_age;
	private WheelView 	max_age;
	private Map<String, Object> map;
	private int flag=-1;// 标记：-1=自己年龄（默认），0=自己身高，1=征友年龄，2=征友身高;
	
	/**
	 * Leaves flag at -1 and builds age labels "20岁" through "80岁".
	 */
	public AgeDialog(Context context, int theme, EditText mEdt, ScreenInfo screenInfo) {
		super(context, theme);
		this.context = context;
		this.mEdt=mEdt;
		this.screenInfo = screenInfo;
		
		arrayStr = new String[MAX_AGE - MIN_AGE+1];
		for (int i = 0; i < MAX_AGE - MIN_AGE+1; i++) {
			arrayStr[i] = MIN_AGE+i + "岁";
		}
	}
	
	/**
	 * Flag 0 or 2 builds height labels "140cm" through "220cm". Any other flag, including -1 and
	 * 1, builds age labels "18岁" through "70岁".
	 */
	public AgeDialog(Context context, int theme, EditText mEdt, ScreenInfo screenInfo, int flag) {
		super(context, theme);
		this.context = context;
		this.mEdt=mEdt;
		this.flag=flag;
		this.screenInfo = screenInfo;
		if(flag==0 || flag==2){
			arrayStr = new String[MAX_HEIGHT - MIN_HEIGHT+1];
			for (int i = 0; i < MAX_HEIGHT - MIN_HEIGHT+1; i++) {
				arrayStr[i] = MIN_HEIGHT+i + "cm";
			}
		}else{
			arrayStr = new String[MAX_ZO_AGE - MIN_ZO_AGE+1];
			for (int i = 0; i < MAX_ZO_AGE - MIN_ZO_AGE+1; i++) {
				arrayStr[i] = MIN_ZO_AGE+i + "岁";
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_age);
		setCanceledOnTouchOutside(true);
		initView();
		// Sizes the window after the content is set: full ScreenInfo width and a content-wrapping
		// height.
		getWindow().setLayout(screenInfo.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	

	private void initView()
	{
		TextView title = (TextView) findViewById(R.id.dialog_age_title);
		if(flag==0 || flag==2){
			title.setText(context.getResources().getString(R.string.height));
		}
		ok_btn = (Button) findViewById(R.id.dialog_button_ok);
		ok_btn.setOnClickListener(new DialogBtnOnclickListener());
		cancel_btn = (Button) findViewById(R.id.dialog_button_cancel);
		cancel_btn.setOnClickListener(new DialogBtnOnclickListener());

		min_age=(WheelView) findViewById(R.id.min_age);
		min_age.setViewAdapter(new ArrayWheelAdapter<String>(context, arrayStr));
		min_age.setVisibleItems(5);//设置可见条目数
		to_age=(WheelView) findViewById(R.id.to_age);
		to_age.setViewAdapter(new ArrayWheelAdapter<String>(context, mid));
		max_age=(WheelView) findViewById(R.id.max_age);
		max_age.setViewAdapter(new ArrayWheelAdapter<String>(context, arrayStr));
		max_age.setVisibleItems(5);//设置可见条目数
		// Heights start at index 20 and 40, which is 160cm and 180cm. For the 20-based ages, index
		// 0 and 15 are 20岁 and 35岁; the 18-based ages start at 18岁 and 33岁.
		if(flag==0 || flag==2){
			min_age.setCurrentItem(20);
			max_age.setCurrentItem(40);
		}else{
			min_age.setCurrentItem(0);
			max_age.setCurrentItem(15);
		}

	}
	
	/**
	 * Without this call, confirming only fills the EditText and no numeric bounds are stored.
	 */
	public void setDate(Map<String, Object> map) {
		this.map = map;
	}

	private class DialogBtnOnclickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_button_ok:
				// The label keeps the wheel order as picked, so choosing 40 then 25 shows
				// "40岁-25岁" even though the map gets 25 and 40.
				mEdt.setText(getAge());
				if(map!=null){
					int min=min_age.getCurrentItem();
					int max=max_age.getCurrentItem();
					switch (flag) {
					case -1:// 标记：-1=自己年龄（默认）
						// Swaps the bounds when the min wheel sits above the max wheel. With min
						// index 10 and max index 5, minage is 25 and maxage is 30.
						if(min<=max){
							map.put("minage", MIN_AGE+min);
							map.put("maxage", MIN_AGE+max);
						}else{
							map.put("minage", MIN_AGE+max);
							map.put("maxage", MIN_AGE+min);
						}
						break;
					case 0:
						if(min<=max){
							map.put("min", MIN_HEIGHT+min);
							map.put("max", MIN_HEIGHT+max);
						}else{
							map.put("min", MIN_HEIGHT+max);
							map.put("max", MIN_HEIGHT+min);
						}
						break;
					case 1:
						if(min<=max){
							map.put("zo_min_age", MIN_ZO_AGE+min);
							map.put("zo_max_age", MIN_ZO_AGE+max);
						}else{
							map.put("zo_min_age", MIN_ZO_AGE+max);
							map.put("zo_max_age", MIN_ZO_AGE+min);
						}
						break;
					case 2:
						if(min<=max){
							map.put("zo_min_height", MIN_HEIGHT+min);
							map.put("zo_max_height", MIN_HEIGHT+max);
						}else{
							map.put("zo_min_height", MIN_HEIGHT+max);
							map.put("zo_max_height", MIN_HEIGHT+min);
						}
						break;

					default:
						break;
					}
				}
				dismiss();
				break;
			case R.id.dialog_button_cancel:
				dismiss();
				break;

			default:
				break;
			}

		}

	}
	
	/**
	 * Indexes arrayStr with each wheel's current position and joins the two labels with "-". The
	 * wheels exist only after onCreate has run initView.
	 */
	public String getAge() {
		StringBuffer sb = new StringBuffer();
		sb.append(arrayStr[min_age.getCurrentItem()]).append("-").append(arrayStr[max_age.getCurrentItem()]);
		return sb.toString();
	}
}
