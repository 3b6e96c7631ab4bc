/*
 * Builds a post from text typed into the input field plus up to three photos, and submits it to
 * the server. The photos come from the camera or from a gallery picker dialog, and both add them
 * to the shared beans list that the grid adapter displays. The expression pager is wired to the
 * same text field, and the click handler switches the screen between the expression panel and the
 * keyboard. On send, a delayed runnable encodes each photo into the shared param map, runs the
 * upload task and waits for its result. On success it finishes with result code 1.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.selvanor.adapter.BitmapAdapter;
import com.selvanor.adapter.ExpressionPagerAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoProgressAsynTask;
import com.selvanor.bin.ImageBean;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.ui.ImgDialog;
import com.selvanor.ui.ImgsDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ShowDialog;
import com.selvanor.view.Selvanor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishActivity extends BaseActivity implements OnCheckedChangeListener {
	private Context mContext;
	/**
	 * Delay in milliseconds before the upload runnable runs; send raises it from 500 to 2000 when
	 * photos are attached.
	 */
	private long timelength = 500;
	private EditText mEdt_publish;
	private ImageView img_expression_normal, img_expression;
	private GridView mGridView;
	private InputMethodManager manager;
	private BitmapAdapter mAdapter;
	public List<ImageBean> beans;
	private ImgsDialog dialog;
	/**
	 * Picker selection state, handed to every new ImgsDialog so it carries over between openings
	 * of the picker.
	 */
	private Map<Integer, Boolean> map;
	/**
	 * Request parameters, seeded with the token in initView and completed with content and image
	 * entries in send.
	 */
	private Map<String, Object> param;
	private View expressionView;
	// 发布weibo填充表情
	private ViewPager exViewpager;// 表情View
	private List<String> reslist;
	private CustomProgressDialog progressDialog;
	/**
	 * Target file for the camera capture. It is saved in onSaveInstanceState and read back in
	 * onCreate, so onActivityResult still has the path if the activity was recreated while the
	 * camera was open.
	 */
	private File cameraFile;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		setContentView(R.layout.faweibo);
		// initView must run first, because initSetConfig attaches the adapter to the mGridView
		// that initView looks up.
		initView();
		initSetConfig();
	}

	@SuppressLint("UseSparseArrays")
	public void initSetConfig() {
		map = new HashMap<Integer, Boolean>();
		beans = new ArrayList<ImageBean>();
		mAdapter = new BitmapAdapter(this, R.layout.xiangce_item, beans,
				screenInfo, imageLoader, 0);

		mGridView.setAdapter(mAdapter);
		// Tapping a thumbnail opens a preview dialog over the whole beans list, starting at the
		// tapped position.
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImgDialog dialog = new ImgDialog(mContext,
						R.style.myDialogStyleBottom, beans, position,
						imageLoader, screenInfo);
				ShowDialog.showDialog(dialog);
			}
		});
	}

	private void initView() {
		param = new HashMap<String, Object>();
		SelvanorApplication mApplication = (SelvanorApplication) getApplication();
		// The device ID is sent as the token with every post.
		param.put("token", mApplication.getDevice_ID());
		mContext = this;
		img_expression_normal = (ImageView) this
				.findViewById(R.id.faweibo_express);
		img_expression = (ImageView) this.findViewById(R.id.faweibo_expression);
		mEdt_publish = (EditText) this.findViewById(R.id.weibo_input);
		mGridView = (GridView) this.findViewById(R.id.faweibo_grid_view);
		// 填充表情布局
		expressionView = this.findViewById(R.id.weibo_face_container);
		RadioGroup group = (RadioGroup) this
				.findViewById(R.id.expression_group);
		// The tab strip for expression pages is hidden, and this class does not register
		// onCheckedChanged on it.
		group.setVisibility(View.INVISIBLE);
		exViewpager = (ViewPager) this.findViewById(R.id.vPager);
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setExpressionView();
		initEvent();
	}

	/**
	 * 设置表情内容
	 */
	@SuppressWarnings("deprecation")
	private void setExpressionView() {
		// Loads 70 expression resources and builds five grid pages, numbered 1 to 5, each given
		// the input field as its target.
		reslist = CommonUtil.getExpressionRes(70);
		// 初始化页卡视图集合
		List<View> views = new ArrayList<View>();
		View gv1 = CommonUtil.getGridChildView(this, reslist, 1, mEdt_publish);
		View gv2 = CommonUtil.getGridChildView(this, reslist, 2, mEdt_publish);
		View gv3 = CommonUtil.getGridChildView(this, reslist, 3, mEdt_publish);
		View gv4 = CommonUtil.getGridChildView(this, reslist, 4, mEdt_publish);
		View gv5 = CommonUtil.getGridChildView(this, reslist, 5, mEdt_publish);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		exViewpager.setAdapter(new ExpressionPagerAdapter(views));
	}

	private void initEvent() {
		// Tapping the text field closes the expression panel and restores the normal expression
		// icon.
		mEdt_publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				img_expression_normal.setVisibility(View.VISIBLE);
				img_expression.setVisibility(View.INVISIBLE);
				expressionView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shared click target for the layout's buttons, dispatched by view ID. The two expression
	 * icons swap visibility so that exactly one shows, and it tells whether the panel is open.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.upload_left_btn:
			finish();
			break;
		case R.id.ok_btn:
			CommonUtil.hideKeyboard(this, manager);
			send();
			break;
		case R.id.weibo_take:
			takePicture();
			break;
		case R.id.weibo_xc:
			img_expression_normal.setVisibility(View.VISIBLE);
			img_expression.setVisibility(View.INVISIBLE);
			expressionView.setVisibility(View.GONE);
			CommonUtil.hideKeyboard(this, manager);
			// A new picker is built on each tap, but it reuses map and is given mAdapter and
			// beans.
			dialog = new ImgsDialog(this, R.style.myDialogStyleBottom, map,
					screenInfo);
			//获取所选图片传给适配器
			dialog.setConfig(mAdapter, beans);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.faweibo_express:
			img_expression_normal.setVisibility(View.INVISIBLE);
			img_expression.setVisibility(View.VISIBLE);
			expressionView.setVisibility(View.VISIBLE);
			CommonUtil.hideKeyboard(this, manager);
			break;
			
		case R.id.faweibo_expression:
			img_expression_normal.setVisibility(View.VISIBLE);
			img_expression.setVisibility(View.INVISIBLE);
			expressionView.setVisibility(View.GONE);
			CommonUtil.hideKeyboard(this, manager);
			break;

		default:
			break;
		}

	}

	public void  takePicture() {
		// The photo is written to external storage, so without a card a toast is shown and no
		// capture starts.
		if(!CommonUtil.isExitsSdcard()){
			T.showShort(getApplicationContext(), "SD卡不存在，不能拍照");
			return;
		}
		// The file name is the current time in milliseconds, so successive shots get different
		// names.
		cameraFile = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				Selvanor.ResultCode_Camera);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Selvanor.ResultCode_Camera) {
			if (resultCode == RESULT_OK) {// 相机返回的照片
				String path = "file://" + cameraFile.getAbsolutePath();
				System.out.println("path========" + path);
				// 新建对象
				ImageBean bean = new ImageBean();
				bean.setPir(path);
				bean.setFilePath(cameraFile.getAbsolutePath());
				beans.add(bean);
				mAdapter.bind(beans);
			}

		}
	}

	public void startProgressDialog() {
		// The dialog is created once and reused on later sends.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在发布");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void send() {
		// Empty text aborts silently, with no toast and no dialog, so images alone cannot be
		// posted.
		if (!TextUtils.isEmpty(mEdt_publish.getText().toString())) {
			param.put("content", mEdt_publish.getText().toString());
		} else {
			return;
		}
		if (!beans.isEmpty()) {
			// More than three images is refused because the loop below maps only indexes 0 to 2 to
			// request fields.
			if (beans.size() > 3) {
				T.showShort(this, "最多只能上传3张");
				return;
			}
			timelength = 2000;
		}

		startProgressDialog();
		// 等待0.5s或2s后执行run()方法
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					// Each image's path is converted with CommonUtil.getString and stored by
					// position: the first as mini, the second as medium, the third as max. Two
					// photos, for example, fill only mini and medium.
					for (int i = 0; i < beans.size(); i++) {
						ImageBean bean = beans.get(i);
						String tp = CommonUtil.getString(mContext,
								bean.getFilePath(), screenInfo);
						switch (i) {
						case 0:// 小图
							param.put("mini", tp);
							break;
						case 1:// 中图
							param.put("medium", tp);
							break;
						case 2:// 大图，原图
							param.put("max", tp);
							break;
						}
					}
					DemoProgressAsynTask pro = new DemoProgressAsynTask(mContext,
							progressDialog,
							"https://www.app-server.example/index.php?m=appinterface&c=weibo&a=send");
					// get waits for the task to finish and returns its response string; a null
					// result ends the runnable without any message.
					String result = pro.execute(param).get();
					if (result == null) {
						return;
					}
					ResultMessage message = JsonUtilty.getResultMessage(result);
					// Result code 1 means success: the flag is set, result code 1 with the extra
					// success=1 goes back to the caller, and the activity closes. Any other code
					// shows the server's message.
					if (message.getResultCode() == 1) {
						Selvanor.weibo_Flag = true;
						 Intent intent = new Intent();
						 intent.putExtra("success", 1);
						 PublishActivity.this.setResult(1, intent);
						 PublishActivity.this.finish();
					}else{
						T.showShort(mContext, message.getResultMessage());
						return;
					}

				} catch (Exception e) {
					// Any exception while encoding, uploading or parsing ends here with a generic
					// failure toast.
					T.showShort(mContext, "发表失败");
				}
			}
		}, timelength);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button maps to a page index from 0 to 4, in the order the pages were added.
		switch (checkedId) {// 根据点击的radio，将viewpager切换到对应的page
		case R.id.expression_defout:
			exViewpager.setCurrentItem(0);
			break;
		case R.id.expression_exx:
			exViewpager.setCurrentItem(1);
			break;
		case R.id.expression_xx:
			exViewpager.setCurrentItem(2);
			break;
		case R.id.expression_yzj:
			exViewpager.setCurrentItem(3);
			break;
		case R.id.expression_xxl:
			exViewpager.setCurrentItem(4);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出Activity清除缓存的图片
		CommonUtil.deleteFile();
	}
}
