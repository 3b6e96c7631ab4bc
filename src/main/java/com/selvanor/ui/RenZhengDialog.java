/*
 * Shows a phone verification dialog: the user enters a phone number, asks for a code, then submits
 * the number with that code. Both buttons go through onClick, which fills the shared map, runs a
 * DemoAsynTask, waits on get() for its string and parses it with JsonUtilty. A result code of 1
 * counts as success. A code request then starts a 60-second countdown on the button. A submit
 * updates the member passed to setMember, refreshes the two views and opens MobileRZActivity.
 * Success messages use a custom centered toast built once in setToast.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.frame.MobileRZActivity;
import com.quavovio.frame.R;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.Ziliao;
import com.selvanor.wheel.ScreenInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 手机认证
 *
 */
public class RenZhengDialog extends Dialog implements View.OnClickListener {

	private EditText medit_phone;
	private EditText medit_idty;
	private Context context;
	private ScreenInfo screenInfo;
	private Map<String, Object> map;
	/**
	 * Suffix shown after the remaining seconds on the code button, so the label reads 59 followed
	 * by this text.
	 */
	private static final String Identify = "秒后重发";
	/**
	 * Countdown state shared with the runnable in onClick; it is reset to 60 when the count
	 * reaches 0, so the next request starts from 60 again.
	 */
	private int seconds = 60;
	private Handler mHandler = new Handler();
	/**
	 * Set only through setMember; while null, a successful submit skips updating the member,
	 * fragmentPage and ziliao.
	 */
	private Member person;
	private FragmentPage4 fragmentPage;
	private Ziliao ziliao;
	private Toast toast;
	private View view;
	private TextView tip;

	public RenZhengDialog(Context context) {
		super(context);
	}

	/**
	 * Use this constructor when the dialog will be shown, because onCreate reads screenInfo; the
	 * one-argument constructor leaves context and screenInfo null.
	 */
	public RenZhengDialog(Context context, int themeResId, ScreenInfo screenInfo) {
		super(context, themeResId);
		this.context = context;
		this.screenInfo = screenInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gz);
		setCanceledOnTouchOutside(true);
		initView();
		// Width is 90% of the screen width, truncated to an int: a 1080-pixel screen gives 972.
		getWindow().setLayout((int) (screenInfo.getWidth() * 0.9),
				LayoutParams.WRAP_CONTENT);
	}

	public void initView() {
		medit_phone = (EditText) findViewById(R.id.rz_edt);
		medit_idty = (EditText) findViewById(R.id.rz_identify_edt);
		Button mgetBtn = (Button) findViewById(R.id.rz_get_identify);
		mgetBtn.setOnClickListener(this);
		Button mobileBtn = (Button) findViewById(R.id.rz_mobile_btn);
		mobileBtn.setOnClickListener(this);
		map = new HashMap<String, Object>();
		// ShowToast depends on the tip and toast built here, so it cannot be called before
		// onCreate has run.
		setToast();
	}

	@Override
	public void onClick(View v) {
		// Both registered views are Buttons, so the cast holds; the countdown needs the Button to
		// change its label and background.
		final Button mbtn = (Button) v;
		switch (v.getId()) {
		case R.id.rz_get_identify:
			// Does nothing when the phone field is empty or holds only whitespace.
			if (!TextUtils.isEmpty(medit_phone.getText().toString().trim())) {
				try {
					map.put("token", SelvanorApplication.getInstance()
							.getDevice_ID());
					map.put("mobile", medit_phone.getText().toString().trim());
					System.out.println("map=" + map.toString());
					DemoAsynTask d = new DemoAsynTask(context,
							"https://api.app.example/index.php?m=appinterface&c=user&a=sjyzm");
					// get() waits for the task to finish, so result is ready on the next line; any
					// exception in this branch is caught and ignored.
					String result = d.execute(map).get();
					System.out.println("result=" + result);
					if (result != null) {
						ResultMessage message = JsonUtilty
								.getResultMessage(result);
						if (message.getResultCode() == 1) {
							ShowToast(message.getResultMessage());
							mbtn.setBackgroundResource(R.drawable.identify);
							// 倒计时，每秒刷新一次按钮文字
							mHandler.post(new Runnable() {
								public void run() {
									// The first run happens at once, so the label shows 59 right
									// away; each later run is posted 1000 ms after the previous
									// one, counting 59 down to 1 over about a minute.
									seconds--;
									mbtn.setText(new StringBuilder().append(
											seconds).append(Identify).toString());
									// At 0 the label and background return to their idle state and
									// no new run is posted; removeCallbacks also drops any pending
									// run.
									if (seconds == 0) {
										mbtn.setText(context.getResources()
												.getString(R.string.getIdentify));
										mbtn.setBackgroundResource(R.drawable.identify_frame);
										mHandler.removeCallbacks(this);
										seconds = 60;
									} else
										mHandler.postDelayed(this, 1000);
								}
							});
						} else {
							// Non-success codes pass the server message to T.showShort rather than
							// to ShowToast.
							T.showShort(context,
									message.getResultMessage());
						}

					}
				} catch (Exception e) {
				}
			}
			break;
		case R.id.rz_mobile_btn:
			// Cleared first so that this request sends only token, mobile and yzm.
			map.clear();
			// Both the phone field and the code field must be non-blank; otherwise the click does
			// nothing.
			if (!TextUtils.isEmpty(medit_phone.getText().toString().trim())
					&& !TextUtils.isEmpty(medit_idty.getText().toString().trim())) {
				map.put("token", SelvanorApplication.getInstance().getDevice_ID());
				map.put("mobile", medit_phone.getText().toString().trim());
				map.put("yzm", medit_idty.getText().toString().trim());
				try {
					DemoAsynTask d = new DemoAsynTask(context,
							"https://api.app.example/index.php?m=appinterface&c=user_auth&a=shouji");
					String result = d.execute(map).get();
					if (result != null) {
						ResultMessage message = JsonUtilty
								.getResultMessage(result);
						System.out.println("message.getResultCode()="+message.getResultCode());
						System.out.println("message.getResultMessage()="+message.getResultMessage());
						if (message.getResultCode() == 1) {
							ShowToast(message.getResultMessage());
							// fragmentPage and ziliao are used without null checks, so whenever
							// person is non-null, setMember must have been given all three.
							if (person != null) {
								person.setIs_mobile(1);
								person.setMobile(medit_phone.getText().toString().trim());
								fragmentPage.changeRZ();
								ziliao.setRZvalue();
							}
							// The trimmed number goes to the new activity as the mobile extra, and
							// the dialog is dismissed after that activity is started.
							Intent intent = new Intent(context,MobileRZActivity.class);
							intent.putExtra("mobile", medit_phone.getText().toString().trim());
							context.startActivity(intent);
							dismiss();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}

	}
	
	@SuppressLint("InflateParams")
	public void setToast() {
		// Inflated once and reused for every message; no parent is given because the view is
		// handed to the toast, not added to a view tree.
		view = LayoutInflater.from(context).inflate(R.layout.toastrz, null);
		tip = (TextView) view.findViewById(R.id.toastgz);
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
	}
	
	public void ShowToast(String message)
	{
		tip.setText(message);
		// The same view is attached before each show; only tip's text changes from one message to
		// the next.
		toast.setView(view);
		toast.show();
	}
	/**
	 * 设置用户对象
	 * @param person
	 */
	public void setMember(Member person,FragmentPage4 fragmentPage,Ziliao ziliao)
	{
		// All three are kept by reference: on a successful submit onClick changes person and calls
		// fragmentPage.changeRZ and ziliao.setRZvalue.
		this.person = person;
		this.fragmentPage = fragmentPage;
		this.ziliao = ziliao;
	}
}
