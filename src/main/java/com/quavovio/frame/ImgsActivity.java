/*
 * Shows the image paths of a FileTraversal in a grid and lets the user tick images, collecting
 * their paths in filelist. Upload converts each chosen path with CommonUtil.getString and posts
 * the results with the device token. On result code 1 it hands the chosen paths back to the caller
 * and finishes. The activity and ImgsAsynTask share the request map and the progress dialog.
 */
package com.quavovio.frame;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvanor.adapter.ImgsAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.FileTraversal;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgsActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private Bundle bundle;
	private SelvanorApplication mApplication;
	private FileTraversal fileTraversal;
	private GridView imgGridView;
	/**
	 * Chosen paths in tick order; on a successful upload they are returned to the caller under
	 * back.
	 */
	private ArrayList<String> filelist;
	private Button choise_button;
	private ImgsAdapter imgsAdapter;
	private Util util;
	private CustomProgressDialog progressDialog;
	private Map<String, Object> map = new HashMap<String, Object>();
	private List<String> strings = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		initView();
		initImgConfig();
	}

	private void initView() {
		mApplication = (SelvanorApplication) getApplication();
		imgGridView = (GridView) findViewById(R.id.photo_gridView);
		Button upload = (Button) findViewById(R.id.xc_upload);
		upload.setOnClickListener(this);
		Button back = (Button) findViewById(R.id.img_left_btn);
		back.setOnClickListener(this);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.photograllbottom);
		relativeLayout.setVisibility(View.VISIBLE);
		choise_button = (Button) findViewById(R.id.photo_button);
	}
	
	private void initImgConfig() {
		bundle = getIntent().getExtras();
		// The starting Intent must carry a parcelable under data; its filecontent list backs both
		// the grid and the tap lookup.
		fileTraversal = bundle.getParcelable("data");
		util = new Util(this);
		mContext = this;
		imgsAdapter = new ImgsAdapter(this, screenInfo,
				fileTraversal.filecontent, onItemClickClass, util);
		imgGridView.setAdapter(imgsAdapter);
		filelist = new ArrayList<String>();
		// One dialog is created and reused for every upload attempt.
		if (progressDialog == null) 
			progressDialog = CustomProgressDialog.createDialog(this);
				}
		

	int num = 0;
	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int position, CheckBox checkBox,
				ImageView imageView) {
			// position indexes the same filecontent list given to the adapter.
			String filePath = fileTraversal.filecontent.get(position);
			// The checkbox is toggled here by hand: unticking removes the path and ticking appends
			// it, so after ticking three images the button reads 预览(3)张.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				filelist.remove(filePath);
				choise_button.setText("预览(" + filelist.size() + ")张");
			} else {
				try {
					checkBox.setChecked(true);
					filelist.add(filePath);
					choise_button.setText("预览(" + filelist.size() + ")张");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xc_upload:
			if(!CommonUtil.isNetWorkConnected(this)){
				T.showShort(this, "上传失败请检查网络");
			}else{
				// The dialog is closed by the task's onPostExecute, or by the catch block below.
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在上传..");
				progressDialog.show();
				// The conversion and upload run 4000 ms later on the main thread.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try{
							// Cleared so a retry does not resend entries from an earlier attempt.
							strings.clear();
							for (int i = 0; i < filelist.size(); i++) {
								 String tp = CommonUtil.getString(mContext, filelist.get(i),screenInfo);
								 strings.add(tp);
							}
							
								map.put("token", mApplication.getDevice_ID());
								// List.toString sends the converted entries as one bracketed,
								// comma-separated string, e.g. [a, b].
								map.put("picture", strings.toString());
								// get() waits for the task's response before it is parsed; the
								// task posts the shared map filled above.
								String asString = new ImgsAsynTask("https://www.socialapp.example/index.php?m=appinterface&c=member&a=uploadxc").execute().get();
								ResultMessage resultMessage = JsonUtilty.getResultMessage(asString);
								System.out.println("message.getResultCode()="+resultMessage.getResultCode());
								System.out.println("message.getResultMessage()="+resultMessage.getResultMessage());
								// On result code 1 the chosen paths go back to the caller with
								// result code 2.
								if (resultMessage.getResultCode() == 1){
									Intent intent = new Intent();
							        intent.putExtra("back",filelist);
							        setResult(2,intent);
									finish();
								}else{
										T.showShort(mContext,"上传失败");
								}
							
						
						}catch(Exception e){
							progressDialog.dismiss();
							T.showShort(mContext, "上传失败");
						}

					}
				},4000);
			
			}
			break;
		case R.id.img_left_btn:
			finish();
			break;
		}
	}
	
	private class ImgsAsynTask extends AsyncTask<Void, Void, String>{
		String path;
		public ImgsAsynTask(String path) {
			this.path = path;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posts the shared map; whatever comes back is returned to the get() call that waits
			// on it.
			return HttpUtil.sendPostMethod(path, map, "utf-8");
		}
		
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CommonUtil.stopProgressDialog(progressDialog);
		}		
	}
}
