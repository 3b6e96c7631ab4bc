/*
 * Collects registration fields, checks them locally in a fixed order, and posts them to the
 * register endpoint, opening WanshanActivity on success. A single map carries the request: the sex
 * chooser dialog receives it, and yanzheng adds the text fields and token before sending. The
 * progress dialog is created while the view is set up but shown only once validation passes.
 */
package com.quavovio.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoProgressAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.ui.ModelDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ShowDialog;

import java.util.HashMap;
import java.util.Map;

public class RegeditActivity extends BaseActivity implements OnClickListener{
	
	
	private EditText  edt_number,edt_email,edt_name,edt_sex,edt_pwd,edt_rep;
	private Button btn_left,btn_ok_regedit;
	/**
	 * Request parameters shared between the sex dialog and yanzheng.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Context context;
	private Runnable runnable;
	protected int i=60;
	private Handler mHandler = new Handler();
	private SelvanorApplication mApplication;
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regedit);
		context =this;
		mApplication = (SelvanorApplication) this.getApplication();
		initView();
	}

	
	public void initView(){
		btn_left = (Button) findViewById(R.id.reg_left);
		btn_left.setOnClickListener(this);
		edt_number = (EditText) findViewById(R.id.user_number_edt);
		edt_email = (EditText) findViewById(R.id.user_email_edt);
		edt_name = (EditText) findViewById(R.id.user_name_edt);
		edt_sex= (EditText) findViewById(R.id.user_sex_edt);
		edt_sex.setOnClickListener(this);
		edt_pwd= (EditText) findViewById(R.id.login_pwd_edt);
		edt_rep= (EditText) findViewById(R.id.sure_pwd_edt);
		btn_ok_regedit = (Button) findViewById(R.id.regedit_ok_btn);
		btn_ok_regedit.setOnClickListener(this);
		// Only creates the dialog; yanzheng shows it later.
		startProgressDialog();
	}
	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在提交");
			progressDialog.setCancelable(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_left:
			this.finish();
			break;
		case R.id.user_sex_edt:
			// The sex field opens a chooser dialog instead of taking typed input. The keyboard is
			// hidden first, then the field takes focus and its parent row plays the alpha
			// animation.
			InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(edt_name.getWindowToken(), 0);
			
			EditText edt = (EditText)v;
			edt.requestFocus();
			LinearLayout layout = (LinearLayout) v.getParent();
			Animation alpha = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
			layout.startAnimation(alpha);
			ModelDialog dialog = new ModelDialog(context,edt,R.style.myDialogTheme,"sex",screenInfo);
			dialog.setData(map);//将map对象传过去
			ShowDialog.showDialog(dialog);
			break;
		case R.id.regedit_ok_btn:
			regedit();
			break;

		default:
			break;
		}
		
	}
	public void regedit() {
		// Checks run in order and stop at the first failure, each with its own toast. All values
		// are trimmed, so input made only of spaces counts as empty.
		if(TextUtils.isEmpty(edt_number.getText().toString().trim())){
			T.showShort(context, "账号不能为空");
		}
		else if(TextUtils.isEmpty(edt_email.getText().toString().trim())){
			T.showShort(context, "邮箱不能为空");
		}
		else if(TextUtils.isEmpty(edt_name.getText().toString().trim())){
			T.showShort(context, "昵称不能为空");
		}
		else if(edt_name.getText().toString().trim().length()>8){
			T.showShort(context, "昵称字数不能多于8位数");
		}
		else if(TextUtils.isEmpty(edt_sex.getText().toString().trim())){
			T.showShort(context, "性别不能为空");
		}
		else if(TextUtils.isEmpty(edt_pwd.getText().toString().trim())){
			T.showShort(context, "密码不能为空");
		}
		else if(edt_pwd.getText().toString().trim().length()<6){
			T.showShort(context, "密码不能少于6位数");
		}
		else if(edt_pwd.getText().toString().trim().length()>13){
			T.showShort(context, "密码不能多于13位数");
		}
		else if(TextUtils.isEmpty(edt_rep.getText().toString().trim())){
			T.showShort(context, "重新设置密码不能为空");
		}		
		else if(edt_pwd.getText().toString().trim().equals(edt_rep.getText().toString().trim())){
			yanzheng();
		}else{
			// On a mismatch both password fields are cleared, so the user must enter them again.
			T.showShort(context, "密码不一致请重新输入");
			edt_pwd.setText("");
			edt_rep.setText("");
		}
	}
	public void yanzheng() {
		// The dialog is shown before the network check and dismissed there if offline; with no
		// connection the method returns without a message.
		progressDialog.show();
		map.put("mobile", edt_number.getText().toString().trim());
		map.put("email", edt_email.getText().toString().trim());
		map.put("username", edt_name.getText().toString().trim());
		map.put("password", edt_pwd.getText().toString().trim());
		map.put("repassword", edt_rep.getText().toString().trim());
		map.put("token",  mApplication.getDevice_ID());
		if (!CommonUtil.isNetWorkConnected(context)) {
			progressDialog.dismiss();
			return;
		}
		try {
			DemoProgressAsynTask pro = new DemoProgressAsynTask(this,progressDialog,"https://www.app-server.example/index.php?m=appinterface&c=user&a=register");
			// get waits for the task and returns its response string, which is parsed into a
			// result code and message.
			String result = pro.execute(map).get();
			 
			ResultMessage message = JsonUtilty.getResultMessage(result);
			Log.d("RegeditActivity", message.getResultMessage());
			if(message.getResultCode() == 1){
				// On success this activity is recorded in the application's mActivitys list and
				// stays open beneath WanshanActivity.
				mApplication.mActivitys.add(this);
				Intent intent = new Intent(context, WanshanActivity.class);
				startActivity(intent);
			}else{
				T.showShort(context, message.getResultMessage());
			}
		} catch (Exception e) {
			// Exceptions, including a failure to parse a missing result, are only printed; no
			// toast is shown.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(runnable);
		Log.v(" RegeditActivity", "onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(" RegeditActivity", "onDestroy()");
	}
	
}
