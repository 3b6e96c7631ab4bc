/*
 * Address-picker dialog that shows a caller-built view containing a CityWheel. The OK and Cancel
 * buttons are bound in the constructor. onCreate sets the view and sizes the window to the screen
 * width. setParameter, and optionally setDate and setImageView, supply the targets that confirming
 * writes to. On OK, requestCode picks one of three outputs: a full area with province, city and
 * area codes; a city code only; or a departure string. For requestCode 0, the selected names are
 * also stored into the application-wide map.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavovio.frame.R;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.wheel.CityWheel;
import com.selvanor.wheel.ScreenInfo;

import java.util.Map;

public class CityDialog extends AlertDialog {

	private View view;
	private Button ok_btn;//确认按钮
	private Button cancel_btn;//取消按钮
	private ImageView check_img;
	private EditText edt_address;
	/**
	 * When true, requestCode 0 stores only the province and city codes, and no area code.
	 */
	private boolean stand;// true 时写入征友省市（zo_province/zo_city）
	
	private ScreenInfo screenInfo;
	private CityWheel wheelCity;
	private int requestCode;
	private Map<String, Object> map;//传递数据
	
	
	public CityDialog(Context context) {
        super(context);
    }
	
	/**
	 * The buttons are looked up inside the supplied view, so it must contain dialog_button2_ok and
	 * dialog_button2_cancel. The one-argument constructor binds neither buttons nor a view.
	 */
	public CityDialog(Context context, View view, int theme, CityWheel wheelCity, 
			ScreenInfo screenInfo) {
		super(context, theme);
		this.view=view;
		this.wheelCity = wheelCity;
		this.screenInfo = screenInfo;
		ok_btn = (Button) view.findViewById(R.id.dialog_button2_ok);
		ok_btn.setOnClickListener(new DialogBtnOnclickListener());
		cancel_btn = (Button) view.findViewById(R.id.dialog_button2_cancel);
		cancel_btn.setOnClickListener(new DialogBtnOnclickListener());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(screenInfo.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private class DialogBtnOnclickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_button2_ok:
				// requestCode 0 fills the EditText with the full area text and stores the province
				// and city codes, plus the area code unless stand is true.
				if(requestCode==0){
					edt_address.setText(wheelCity.getAddressArea());
					if(map!=null){
						if(stand){
							map.put("zo_province", wheelCity.getmCurrentProviceCode());
							map.put("zo_city", wheelCity.getmCurrentCityCode());
						}else{
							map.put("province", wheelCity.getmCurrentProviceCode());
							map.put("city", wheelCity.getmCurrentCityCode());
							map.put("area", wheelCity.getmCurrentAreaCode());
						}
					}
					// Names rather than codes go into SelvanorApplication's shared map. This
					// happens whether or not a local map was supplied.
					SelvanorApplication.getInstance().map.put("province", wheelCity.getmCurrentProviceName());
					SelvanorApplication.getInstance().map.put("city", wheelCity.getmCurrentCityName());
					SelvanorApplication.getInstance().map.put("area", wheelCity.getmCurrentAreaName());
				}else if(requestCode==1){
					// requestCode 1 shows only the city text and stores only the city code.
					edt_address.setText(wheelCity.getAddressCity());
					if(map!=null){
						map.put("city", wheelCity.getmCurrentCityCode());
					}
				}else{
					edt_address.setText(wheelCity.getAddressArea());
					if(map!=null){
						// Any other requestCode stores the displayed area text under "departure",
						// read back from the EditText just set.
						map.put("departure", edt_address.getText().toString());
					}
				}
				// The check image is optional and is made visible only after a confirmed choice.
				if(check_img!=null){
					check_img.setVisibility(View.VISIBLE);
				}
				
				dismiss();
				break;
			case R.id.dialog_button2_cancel:
				dismiss();
				break;

			default:
				break;
			}

		}

	}
	
	public void setDate(Map<String, Object> map) {
		this.map = map;
	}
	
	public void setImageView(ImageView check_img) {
		this.check_img = check_img;
	}
	
	/**
	 * Must be called before OK is pressed, because every confirm branch writes to edt_address.
	 */
	public void setParameter(int requestCode,EditText edt_address, boolean stand) {
		this.requestCode = requestCode;
		this.edt_address = edt_address;
		this.stand = stand;
	}
	
}
