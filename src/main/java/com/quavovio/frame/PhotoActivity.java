/*
 * Previews an image whose path arrives in the "path" extra and uploads it to the member album. On
 * upload, the bitmap is read back from the ImageView, compressed to JPEG at quality 60 and
 * Base64-encoded into the "picture" parameter beside the device token. It is posted through
 * DemoProgressAsynTask after a two-second delay while the progress dialog shows. On result code 1
 * the activity returns result code 2 with the same path under "back"; any failure or exception
 * only shows a toast.
 */
package com.quavovio.frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoProgressAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.Base64Coder;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PhotoActivity extends BaseActivity implements View.OnClickListener{
	
	private CustomProgressDialog progressDialog;
	private ImageView mView;
	private String path;
	private Map<String, Object> map;
	private SelvanorApplication mApplication;
	private DemoProgressAsynTask asynTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		
		mApplication = (SelvanorApplication) getApplication();
		initView();
		// Created up front so the back key always has a task to cancel; an AsyncTask can run only
		// once, so each upload builds a fresh one.
		asynTask = 
				new DemoProgressAsynTask(this, progressDialog, "https://www.app.example/index.php?m=appinterface&c=member&a=uploadxc");
	}

	private void initView() {
		path = getIntent().getStringExtra("path");
		map = new HashMap<String, Object>();
		map.put("token", mApplication.getDevice_ID());
		Button back = (Button) findViewById(R.id.upload_left_btn);
		back.setOnClickListener(this);
		Button upload = (Button) findViewById(R.id.xc_upload);
		upload.setOnClickListener(this);
		mView = (ImageView) findViewById(R.id.photo_img);
		imageLoader.displayImage(path , mView);
		// Created here so onKeyDown can dismiss it even before any upload starts.
		progressDialog = CustomProgressDialog.createDialog(this);
	}
	
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage("正在上传");
		// Cancelable, so the user can dismiss the dialog with back while the upload runs.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_left_btn:
			finish();
			break;
		case R.id.xc_upload:
			if (!CommonUtil.isNetWorkConnected(PhotoActivity.this)) {
				Toast.makeText(PhotoActivity.this, "上传失败请检查网络", Toast.LENGTH_LONG).show();
			}else {
				startProgressDialog();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ByteArrayOutputStream out = null;
						try {
							// Reads the image as displayed, so the upload sends the bitmap that
							// imageLoader drew rather than re-reading the file at path.
							Bitmap bitmap = ((BitmapDrawable)mView.getDrawable()).getBitmap();
							out = new ByteArrayOutputStream();  
							bitmap.compress(Bitmap.CompressFormat.JPEG, 60 , out);
							byte[] bmp = out.toByteArray();
							String picture = new String(Base64Coder.encodeLines(bmp));
							map.put("picture", picture);
							asynTask = new DemoProgressAsynTask(PhotoActivity.this, progressDialog, "https://www.app.example/index.php?m=appinterface&c=member&a=uploadxc");
							// get() waits for the post to finish and returns the raw response text
							// for JsonUtilty to parse.
							String str = asynTask.execute(map).get();
							ResultMessage msg = JsonUtilty.getResultMessage(str);
							// 解析数据
							if (msg.getResultCode() == 1) {
								Intent data = new Intent() ;
								data.putExtra("back", path) ;
								setResult(2, data) ;
								finish();
							}else
								T.showLong(getApplication(), "上传失败");
							} catch (Exception e1) {
								T.showLong(getApplication(), "上传失败");
							}finally{
								// Closes the stream on every exit path, including the failure
								// paths.
								if (null != out)
									try {
										out.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
							}
						}
				}, 2000);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			progressDialog.dismiss();
			asynTask.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		super.onStop();
		//删除存在的文件
		CommonUtil.deleteFile();
		Log.v("photoActivity", "onDestroy()");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("photoActivity", "onDestroy()");
	}
}
