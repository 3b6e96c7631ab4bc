/*
 * Builds a profile request in the shared map and posts it. Picker dialogs for birth date, address,
 * diploma, marriage, salary and belief each receive the tapped field, its icon and the map; job is
 * typed, and a TextWatcher shows its icon. Images from request codes 1 and 2 pass through the
 * system crop screen, and the crop result is stored as Base64 in tp and under "face". Submit
 * checks the avatar and seven fields in order, then posts the map and waits for the reply; code 1
 * opens SuccessXinActivity.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Time;
import com.selvanor.ui.CityDialog;
import com.selvanor.ui.DateDialog;
import com.selvanor.ui.DemoDialog;
import com.selvanor.ui.ModelDialog;
import com.selvanor.ui.PopupDialog;
import com.selvanor.util.Base64Coder;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ShowDialog;
import com.selvanor.wheel.CityWheel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善资料activity 主要用于注册时第一次编辑资料
 * 
 */
public class WanshanActivity extends BaseActivity implements View.OnClickListener {
	private Button submit_btn;
	private Button back_btn;
	private ImageView img;
	private ImageView img_bir, img_adr, img_dip, img_job, img_bel, img_mar,
			img_sal;
	private EditText edt_bir, edt_adr, edt_job, edt_dip, edt_bel, edt_mar,
			edt_sal;
	private Context mContext;
	private LinearLayout layout;
	private View view;
	private LayoutInflater inflater;
	private ModelDialog dialog;
	/**
	 * Request parameters: "face" is added after cropping, "job" during validation and "token" on
	 * submit when online, and the picker dialogs are handed this same map.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Base64 text of the cropped avatar. While it is empty, submit stops at the first check.
	 */
	private String tp = "";

	/**
	 * Job has no picker, so its icon follows the text instead: visible while the field is
	 * non-empty, invisible when it is cleared.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (TextUtils.isEmpty(s)) {
				img_job.setVisibility(View.INVISIBLE);
			} else {
				img_job.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wanshan_left_Btn:
				// Asks before leaving; the cancel button only closes the dialog.
				DemoDialog dialog = new DemoDialog.Builder(WanshanActivity.this)
						.setMessage("是否退出注册?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										Intent intent = new Intent(
												WanshanActivity.this,
												LoginActivity.class);
										// With CLEAR_TOP, if LoginActivity is already in the task,
										// the activities above it, this one included, are
										// finished.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).create();
				dialog.show();
				break;
			case R.id.add_head_photo:
				PopupDialog popdialog = new PopupDialog(WanshanActivity.this,
						R.style.myDialogStyleBottom, 0, screenInfo);
				ShowDialog.showDialog(popdialog);
				break;
			case R.id.submit_btn:
				boolean netFlag = CommonUtil.isNetWorkConnected(WanshanActivity.this);
				if (netFlag) {
					// The token is added only after the network check passes, just before
					// validation runs.
					map.put("token", SelvanorApplication.getInstance().getDevice_ID());
					submit();
				} else {
					T.showShort(mContext, "网络没连接");
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanshan);
		mContext = WanshanActivity.this;
		inflater = LayoutInflater.from(this);
		initView();
	}

	private void initView() {
		// 添加头像
		img = (ImageView) findViewById(R.id.add_head_photo);
		img.setOnClickListener(listener);
		// 初始化输入框和图标
		edt_bir = (EditText) findViewById(R.id.birth_edt);
		edt_adr = (EditText) findViewById(R.id.address_edt);
		edt_job = (EditText) findViewById(R.id.job_edt);
		edt_dip = (EditText) findViewById(R.id.diploma_edt);
		edt_mar = (EditText) findViewById(R.id.marriage_edt);
		edt_sal = (EditText) findViewById(R.id.salary_edt);
		edt_bel = (EditText) findViewById(R.id.belief_edt);
		img_bir = (ImageView) findViewById(R.id.birth_img);
		img_adr = (ImageView) findViewById(R.id.address_img);
		img_dip = (ImageView) findViewById(R.id.diploma_img);
		img_job = (ImageView) findViewById(R.id.job_img);
		img_bel = (ImageView) findViewById(R.id.belief_img);
		img_mar = (ImageView) findViewById(R.id.marital_img);
		img_sal = (ImageView) findViewById(R.id.salary_img);

		edt_bir.setOnClickListener(this);
		edt_adr.setOnClickListener(this);
		edt_job.addTextChangedListener(watcher);
		edt_dip.setOnClickListener(this);
		edt_mar.setOnClickListener(this);
		edt_sal.setOnClickListener(this);
		edt_bel.setOnClickListener(this);
		// 返回按钮--监听
		back_btn = (Button) findViewById(R.id.wanshan_left_Btn);
		back_btn.setOnClickListener(listener);
		// 提交按钮--监听
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(listener);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// Each field sits in a LinearLayout row, which fades with the alpha animation on tap; a
		// parent of another type throws ClassCastException.
		layout = (LinearLayout) v.getParent();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.alpha_action);
		layout.startAnimation(animation);
		// Only the six EditText fields are registered with this listener in initView, so the cast
		// holds; job is left out.
		EditText edt = (EditText) v;
		switch (v.getId()) {
		case R.id.birth_edt:
			// The picker opens on today's date; Calendar.MONTH is zero-based, so January is passed
			// as 0.
			Time time = new Time();
			Calendar calendar = Calendar.getInstance();
			time.setYear(calendar.get(Calendar.YEAR));
			time.setMonth(calendar.get(Calendar.MONTH));
			time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
			DateDialog datedialog = new DateDialog(this, R.style.myDialogTheme,
					edt, screenInfo, time);
			datedialog.setDate(map);
			datedialog.setImageView(img_bir);
			ShowDialog.showDialog(datedialog);
			break;
		case R.id.address_edt:
			// The address layout is inflated anew on each tap, so each CityDialog gets its own
			// view and CityWheel.
			view = inflater.inflate(R.layout.dialog_address, null);
			CityWheel wheelCity = new CityWheel(this, view);
			// 地址弹出框
			CityDialog citydialog = new CityDialog(this, view,
					R.style.myDialogTheme, wheelCity, screenInfo);
			citydialog.setParameter(0, edt, false);
			citydialog.setDate(map);
			citydialog.setImageView(img_adr);
			ShowDialog.showDialog(citydialog);
			break;
		case R.id.diploma_edt:
			// The four list fields reuse the one ModelDialog field and the same steps, differing
			// only in the key string, the EditText and the icon.
			dialog = new ModelDialog(this, edt, R.style.myDialogTheme,
					"edulevel", screenInfo);
			dialog.setData(map);
			dialog.setImageView(img_dip);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.marriage_edt:
			dialog = new ModelDialog(this, edt, R.style.myDialogTheme,
					"marriage", screenInfo);
			dialog.setData(map);
			dialog.setImageView(img_mar);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.salary_edt:
			dialog = new ModelDialog(this, edt, R.style.myDialogTheme, "wage",
					screenInfo);
			dialog.setData(map);
			dialog.setImageView(img_sal);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.belief_edt:
			dialog = new ModelDialog(this, edt, R.style.myDialogTheme,
					"religion", screenInfo);
			dialog.setData(map);
			dialog.setImageView(img_bel);
			ShowDialog.showDialog(dialog);
			break;
		}
	}

	public void submit() {
		// Checks stop at the first empty item and show its message: avatar first, then birth,
		// address, job, diploma, marriage, salary and belief.
		if (TextUtils.isEmpty(tp)) {
			T.showShort(mContext, "您还没上传头像");
		} else if (TextUtils.isEmpty(edt_bir.getText().toString().trim())) {
			T.showShort(mContext, "出生年月不能为空");
		} else if (TextUtils.isEmpty(edt_adr.getText().toString().trim())) {
			T.showShort(mContext, "现居不能为空");

		} else if (TextUtils.isEmpty(edt_job.getText().toString().trim())) {
			T.showShort(mContext, "职业不能为空");
		} else {
			// Job is stored before the remaining checks, so it is already in the map if a later
			// check fails; the next submit overwrites it.
			map.put("job", edt_job.getText().toString().trim());
			if (TextUtils.isEmpty(edt_dip.getText().toString().trim())) {
				T.showShort(mContext, "学历不能为空");
			} else if (TextUtils.isEmpty(edt_mar.getText().toString().trim())) {
				T.showShort(mContext, "婚姻状况不能为空");
			} else if (TextUtils.isEmpty(edt_sal.getText().toString().trim())) {
				T.showShort(mContext, "月薪不能为空");
			} else if (TextUtils.isEmpty(edt_bel.getText().toString().trim())) {
				T.showShort(mContext, "信仰不能为空");
			} else {
				String result = "";
				try {
					// get() blocks this main-thread call until doInBackground returns, so
					// onPostExecute adds nothing here; an exception from the wait or the parsing
					// is only printed.
					result = new WanshanAsyncTask().execute(map).get();
					Log.v("WanshanActivity", result);
					ResultMessage message = JsonUtilty
							.getResultMessage(result);
					if (message.getResultCode() == 1) {
						// The activity is kept in the application's mActivitys list before moving
						// on.
						SelvanorApplication.getInstance().mActivitys.add(this);
						Intent intent = new Intent(mContext,
								SuccessXinActivity.class);
						startActivity(intent);
					} else {
						T.showLong(mContext,
								message.getResultMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class WanshanAsyncTask extends
			AsyncTask<Map<String, Object>, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> param = params[0];
			return HttpUtil
					.sendPostMethod(
							"https://www.social-app.example/index.php?m=appinterface&c=index&a=saveinfo",
							param, "utf-8");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Request code 1 reads a fixed superspace.jpg in the external storage root and
				// sends it to cropping.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/superspace.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Request code 2 crops the returned content Uri; a null Uri is skipped.
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoZoom(uri);
				}
			}
			break;
		case 3:
			// Request code 3 is the crop result from startPhotoZoom; it is handled whenever data
			// and extras are present, whatever resultCode is.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					img.setImageBitmap(photo);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so Android ignores the quality value 60 here.
					photo.compress(Bitmap.CompressFormat.PNG, 60, stream);
					byte[] b = stream.toByteArray();
					// 将图片流以字符串形式存储下来
					tp = new String(Base64Coder.encodeLines(b));
					map.put("face", tp);
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 调用系统裁剪功能
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 222 by 222; return-data puts the
		// bitmap in the result extras under "data", which request code 3 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 222);
		intent.putExtra("outputY", 222);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(" WanshanActivity", "onPause()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 把上传头像产生的临时文件删除
		CommonUtil.deleteFile();
		Log.v(" WanshanActivity", "onDestroy()");
	}
}
