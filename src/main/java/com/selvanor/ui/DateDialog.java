/*
 * Shows a date-picking dialog whose wheel picker is built and set to the given Time's year, month
 * and day in the constructor, before the dialog is shown. onCreate wires the OK and Cancel buttons
 * to one shared listener, installs that same view as content and sizes the window to the screen
 * width. On OK the picked time goes into the EditText. If setDate or setImageView were called
 * beforehand, the text is also stored under "birthday" in the map and the image is made visible.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavovio.frame.R;
import com.selvanor.bin.Time;
import com.selvanor.wheel.ScreenInfo;
import com.selvanor.wheel.WheelBirth;

import java.util.Map;

/**
 * 弹出日期对话框
 * 
 */
@SuppressLint("InflateParams")
public class DateDialog extends AlertDialog{
private Button ok_btn, cancel_btn;
private ScreenInfo screenInfo;
private WheelBirth wheelMain;
private EditText edt_birth;
private Map<String,Object> map;
private ImageView check_img;
private View view;
    public DateDialog(Context context,int theme, EditText edt_birth, ScreenInfo screenInfo,Time time) {
        super(context,theme);
        this.edt_birth=edt_birth;
        this.screenInfo=screenInfo;
        // Inflated in the constructor rather than in onCreate so the wheel can be initialized
        // early; onCreate later reuses this same view instance.
        view=LayoutInflater.from(context).inflate(R.layout.dialog_birth,null);
        wheelMain = new WheelBirth(view);
        // Screen height is assigned before initDateTimePicker runs.
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.initDateTimePicker(time.getYear(), time.getMonth(),
         time.getDay());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ok_btn = (Button)view.findViewById(R.id.dialog_button_ok);
        ok_btn.setOnClickListener(new DialogBtnOnclickListener());
        cancel_btn = (Button)view.findViewById(R.id.dialog_button_cancel);
        cancel_btn.setOnClickListener(new DialogBtnOnclickListener());
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // Runs after setContentView; the width comes from screenInfo and the height wraps the
        // content.
        getWindow().setLayout(screenInfo.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setData(){
        
    }
    /**
     * Optional; when no map is set, OK only updates the text field and the image.
     */
    public void setDate(Map<String,Object> map){
    	this.map=map;
    }
    public void setImageView(ImageView img){
    	check_img=img;
    }
    
    
    private class DialogBtnOnclickListener implements View.OnClickListener {      
    public void onClick(View v) {       
    switch (v.getId()) {
    case R.id.dialog_button_ok:
    // The map value is read back from the field, so it always matches the text the user sees.
    edt_birth.setText(wheelMain.getTime());
    if (map!=null) {
    	map.put("birthday", edt_birth.getText().toString());
	}
    if (check_img!=null) {
    	check_img.setVisibility(View.VISIBLE);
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
}
