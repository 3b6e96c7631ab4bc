/*
 * Lets a member upload one verification photo of the kind picked by the member's rzStatus (card,
 * xueli or hunyin) and hands the updated Member back to the caller. initView reads the "person"
 * extra and chooses the endpoint, the form key and the stored status, and setHide then shapes the
 * screen for that status. A photo from the camera or the gallery arrives in onActivityResult,
 * shows in img_pre and sets flag. Only after that does the save button run RenZhengAsynTask, which
 * posts img_pre's bitmap as Base64 JPEG. On success the matching status becomes 2, the bitmap is
 * cached under the form key and the Member is returned.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.PopupDialog;
import com.selvanor.util.Base64Coder;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ShowDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.afinal.simplecache.ACache;

/**
 * @description 该界面主要是上传认证照片
 */
@SuppressWarnings("deprecation")
public class RenZhengActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_upload;
	private Button save_btn;
	//预览图片
	private ImageView img_pre;  
	//认证状态
	private int status=-1;
	private LinearLayout layout;
	/**
	 * Set to true only in onActivityResult after a photo result; while it is false the save button
	 * sends nothing.
	 */
	private boolean flag =false;
	/**
	 * Rebuilt on every save holding only the token; RenZhengAsynTask then adds the encoded image
	 * under param before posting it.
	 */
	private HashMap<String, Object> map;
	
	private TextView txt_img;
	private TextView title;
	//上传
	private TextView upload_img;
	//认证提示
	private TextView rzTip;
	private TextView rzTip2;
	private TextView upTip;
	
	//标题文字
	private String str_title="";
	/**
	 * Endpoint chosen in initView from the member's rzStatus; param names the form field the image
	 * is sent under.
	 */
	private String path="";
	//上传图片的类型如：身份证什么的
	private String param;
	private DisplayImageOptions options;
	/**
	 * URL of the photo already on the server, shown by setHide for states 1 and 2.
	 */
	private String imgPath="";
	private Member member;
	private String filePath;
	private ACache maCache;
	/**
	 * Created once in initView and reused by every upload attempt.
	 */
	private ByteArrayOutputStream stream;
	/**
	 * Filled by the background task and put into maCache after a successful upload.
	 */
	public Bitmap bitmap;
	//自定义提示
	private View view;
	private Toast toast;
	private TextView tip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renzheng);
		initView();
		setHide(status);
		setToast();
	}
	
	

	/**
	 * Any value other than 0, 1 or 2, such as the initial -1, leaves the inflated layout
	 * unchanged. State 1 hides the upload area, its tip and the save button, so nothing can be
	 * resent. State 2 shows the stored photo but keeps the save button, so it can be replaced.
	 */
	private void setHide(int status){
		switch(status){
		case 0:
			txt_img.setText(getResources().getString(R.string.pre_img));
			rzTip.setVisibility(View.GONE);
			rzTip2.setVisibility(View.GONE);
			break;
		case 1:
			txt_img.setText(getResources().getString(R.string.cur_img));
			layout.setVisibility(View.GONE);
			imageLoader.displayImage(imgPath, img_pre, options);
			upload_img.setVisibility(View.GONE);
			upTip.setVisibility(View.GONE);
			save_btn.setVisibility(View.INVISIBLE);
			break;
		case 2:
			txt_img.setText(getResources().getString(R.string.cur_img));
			imageLoader.displayImage(imgPath, img_pre, options);
			rzTip.setVisibility(View.GONE);
			rzTip2.setVisibility(View.GONE);
			break;
		}
		
	}
	
	private void initView(){
		title=(TextView) findViewById(R.id.rz_title);
		img_pre=(ImageView) findViewById(R.id.rz_pre_photo);
		layout=(LinearLayout) findViewById(R.id.imglayout);
		img_upload=(ImageView) findViewById(R.id.rz_photo);
		img_upload.setOnClickListener(this);
		txt_img=(TextView) findViewById(R.id.imgflag);
		upload_img=(TextView) findViewById(R.id.imgupload);
		
		rzTip=(TextView) findViewById(R.id.rztip1);
		rzTip2=(TextView) findViewById(R.id.rztip2);
		upTip=(TextView) findViewById(R.id.uptip);
		
		save_btn=(Button) findViewById(R.id.rz_save_btn);
		save_btn.setOnClickListener(this);
		member=this.getIntent().getParcelableExtra("person");
		options=CommonUtil.setOptions();
		// rzStatus 0 and 1 pick their own kinds and any other value falls to the hunyin kind,
		// which leaves img_upload with the image set in the layout.
		if(member.getRzStatus()==0){
			str_title=getResources().getString(R.string.scard_rz);
			path="https://www.service-host.example/index.php?m=appinterface&c=user_auth&a=shenfen";
			param="cardpic";
			img_upload.setImageResource(R.drawable.add_05);
			status=member.getIs_idcard();
			imgPath=member.getCardpic();
		}else if(member.getRzStatus()==1){
			str_title=getResources().getString(R.string.xueli_rz);
			path="https://www.service-host.example/index.php?m=appinterface&c=user_auth&a=xueli";
			param="xuelipic";
			img_upload.setImageResource(R.drawable.add_04);
			status=member.getIs_xueli();
			imgPath=member.getXuelipic();
		}else{
			str_title=getResources().getString(R.string.hunyin_rz);
			path="https://www.service-host.example/index.php?m=appinterface&c=user_auth&a=hunyin";
			param="hunyinpic";
			status=member.getIs_hunyin();
			imgPath=member.getHunyinpic();
		}
		title.setText(str_title);
		stream=new ByteArrayOutputStream();
		maCache=SelvanorApplication.getInstance().getaCache();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1:
			if(resultCode==Activity.RESULT_OK){
			     // Request code 1 reads a fixed file on external storage rather than the intent's
			     // data, so the picker has to have written superspace.jpg there.
			     filePath = Environment.getExternalStorageDirectory().getPath() + "/" + "superspace.jpg";
			     imageLoader.displayImage("file://"+filePath, img_pre);
			     flag=true;
			}
			break;
		case 2:
			if(resultCode==Activity.RESULT_OK){
			     Uri mImageCaptureUri = data.getData();
			     // Uri是文件路径
			     if (mImageCaptureUri != null) {
			    	Cursor cursor = null;
			        //如果有data，直接获得图片URI，然后转换成路径
		        	 String[] proj = { MediaStore.Images.Media.DATA };
		             // Request code 2 turns the gallery content URI into a file path by reading
		             // the MediaStore DATA column of the first row.
		             cursor = managedQuery(mImageCaptureUri, proj, null, null, null);
		             int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		             cursor.moveToFirst();
		             filePath = "file://" + cursor.getString(column_index);
		             imageLoader.displayImage(filePath, img_pre);
		             // managedQuery cursors are managed by the activity; this one is closed here
		             // only on versions below 14.
		             if(Build.VERSION.SDK_INT <14){
		            	 cursor.close();
		             }
			     }
			     flag=true;
			}
			break;
		}
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void renzhengback(View view){
		finish();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		CommonUtil.deleteFile();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rz_photo:
			PopupDialog popdialog=new PopupDialog(this, R.style.myDialogStyleBottom, 0,screenInfo);
			ShowDialog.showDialog(popdialog);
			break;
		case R.id.rz_save_btn:
			// With no network the save stops at this toast and flag stays unchanged.
			if(!CommonUtil.isNetWorkConnected(this)){
				T.showShort(this, "上传失败请检查网络");
				break;
			}
			// If no photo was picked, a tap on save does nothing and gives no message.
			if(flag){
				map=new HashMap<String, Object>();
				map.put("token", SelvanorApplication.getInstance().getDevice_ID());
				//上传认证照片
				try {
					// get() waits for doInBackground to finish; an exception thrown there arrives
					// as ExecutionException and shows the save-failed toast.
					String result = new RenZhengAsynTask().execute().get();
					if(result!=null){
						ResultMessage message=JsonUtilty.getResultMessage(result);
						if(message.getResultCode()==1){
							ShowToast(message.getResultMessage());
							txt_img.setText(getResources().getString(R.string.cur_img));
							maCache.put(param, bitmap);
							Intent intent=new Intent();
							// Setting the member's field for this kind to 2 means the next visit
							// opens in setHide's state 2, showing the stored photo.
							if(member.getRzStatus()==0){
								member.setIs_idcard(2);
							}else if(member.getRzStatus()==1){
								member.setIs_xueli(2);
							}else{
								member.setIs_hunyin(2);
							}
							intent.putExtra("back", member);
							// The caller receives the updated Member under "back" with result code
							// 0.
							setResult(0, intent);
							finish();
						}else{
							T.showShort(this, message.getResultMessage());
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					T.showShort(this, "保存失败");
				}
			}
			break;
		}	
	}
	
	private class RenZhengAsynTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Whatever img_pre currently displays is what gets sent, so the picked photo must
			// already be showing there.
			bitmap = ((BitmapDrawable)img_pre.getDrawable()).getBitmap();  
			// 重新上传时清空上一次的图片数据
			stream.reset();
	        // JPEG at quality 60; the bytes are then Base64 encoded as lines and stored in map
	        // under param.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);  
	        byte[] b=stream.toByteArray();
	        String tp=new String(Base64Coder.encodeLines(b));
			map.put(param, tp);
			// Returns the raw response string, which onClick parses for resultCode and
			// resultMessage.
			return HttpUtil.sendPostMethod(path, RenZhengActivity.this.map, "utf-8");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	@SuppressLint("InflateParams")
	public void setToast() {
		// Must run before ShowToast, which relies on view and tip being created here; onCreate
		// calls it.
		view = LayoutInflater.from(this).inflate(R.layout.toastrz, null);
		tip = (TextView) view.findViewById(R.id.toastgz);
		toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
	}

	public void ShowToast(String string) {
		tip.setText(string);
		toast.setView(view);
		toast.show();
	}
	
}
