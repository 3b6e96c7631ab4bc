/*
 * Shows a date and time picker built from a view and a WheelTime passed in by the caller. OK
 * writes the chosen time into text_time, then reports it through TimeCallBack and the birthday map
 * when either is set, and dismisses. When WheelTime refuses the choice, a message is shown and the
 * dialog stays open. Cancel only dismisses.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.quavovio.frame.R;
import com.selvanor.util.T;
import com.selvanor.wheel.ScreenInfo;
import com.selvanor.wheel.WheelTime;

import java.util.Map;

/**
 * 设置日期、时间
 *
 */
public class TimeDateDialog extends AlertDialog{

	private View timepickerview;
	private Button ok_btn,cancel_btn;
	private TextView text_time;
	private Context context;
	private WheelTime time;
	private ScreenInfo screenInfo;
	TimeCallBack timeCallBack;
	private Map<String, Object> map;
	public TimeDateDialog(Context context, View timepickerview,int themeResId,TextView text_time,
			WheelTime time,ScreenInfo screenInfo) {
		super(context, themeResId);
		this.context = context;
		this.text_time = text_time;
		this.timepickerview = timepickerview;
		this.time = time;
		this.screenInfo=screenInfo;
		// The buttons are wired on the passed view here in the constructor, before onCreate makes
		// that view the content.
		ok_btn=(Button) timepickerview.findViewById(R.id.dialog3_button_ok);
		ok_btn.setOnClickListener(new DialogBtnOnclickListener());
		cancel_btn=(Button) timepickerview.findViewById(R.id.dialog3_button_cancel);
		cancel_btn.setOnClickListener(new DialogBtnOnclickListener());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(timepickerview);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(screenInfo.getWidth(), LayoutParams.WRAP_CONTENT);
	}
	/**
	 * set：会员生日
	 * @param map
	 */
	public void setDate(Map<String, Object> map){
		this.map = map;
	}
	
	private class DialogBtnOnclickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.dialog3_button_cancel: 
					
					dismiss();
					break;
				case R.id.dialog3_button_ok:
					
					// When isCanSetDate is false the dialog stays open and shows a message, so the
					// user can pick again.
					if(time.isCanSetDate()){
						text_time.setText(time.getTime());
						if(timeCallBack!=null){
							// The month and day wheels are zero-based, so item 2 gives month 3;
							// the hour item is passed as it is.
							timeCallBack.getTime(time.getStringTime(),time.year,time.wv_month.getCurrentItem()+1, time.wv_day.getCurrentItem()+1, time.wv_hour.getCurrentItem());
						}
						if(map!=null){
							// Stores the text set just above, so birthday always matches the
							// label.
							map.put("birthday", text_time.getText().toString());
						}
						dismiss();				
					}else{
						T.showShort(context, "仅支持发布1小时后的约会,请重新选择时间");
					}
					break;
			}
		}
	}
		
	public interface TimeCallBack{
		void getTime(String str,int year,int month,int day,int hour);
	}
	/**
	 * Optional: without a callback, OK still updates text_time and the map.
	 */
	public void setInterface(TimeCallBack timeCallBack){
		this.timeCallBack = timeCallBack;
	}
}
