package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jpushdemo.MyPushMessageReceiver;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovio.frame.FansActivity;
import com.quavovio.frame.GuanzhuActivity;
import com.quavovio.frame.PhotoActivity;
import com.quavovio.frame.PublishActivity;
import com.quavovio.frame.R;
import com.quavovio.frame.SettingActivity;
import com.quavovio.frame.SixinActivity;
import com.quavovio.frame.YaoyueActivity;
import com.quavovio.frame.ZhengWenActivity;
import com.selvanor.adapter.HomeViewPagerAdapter;
import com.selvanor.adapter.PhotoAdapter;
import com.selvanor.adapter.WeiboAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ImageBean;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Weibo;
import com.selvanor.util.Base64Coder;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ParentListView;
import com.selvanor.view.ShowDialog;
import com.selvanor.view.Stroke;
import com.selvanor.view.Selvanor;
import com.selvanor.view.Ziliao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.afinal.simplecache.ACache;

@SuppressLint("InflateParams")
public class FragmentPage4 extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		MyPushMessageReceiver.onNewMessageListener,
		AdapterView.OnItemClickListener {
	private SelvanorApplication mApplication;
	private ACache mCache;
	private Member person;
	private ImageView head_img;
	private ImageView vip_img;
	private ImageView idcaid_img;
	private ImageView mobile_img;
	private ImageView xueli_img;
	private TextView intro;
	private TextView btn_more;
	private View xc_view;
	public Ziliao zilao;
	private Stroke stroke;
	private View zl_view;
	private View rl_view;
	private View wb_view;
	private LayoutInflater inflater;
	private View view;

	// 照片墙
	private BadgeView fans;
	private BadgeView badge;
	private View layout_xc;
	private GridView gridView;
	private HomeViewPagerAdapter homeViewPagerAdapter;
	private List<View> lists = new ArrayList<View>();
	private List<ImageBean> list = new LinkedList<ImageBean>();
	private PhotoAdapter simpleAdapter;
	private com.selvanor.bin.Message message;
	private Map<String, Object> map = new HashMap<>();
	@SuppressLint("UseSparseArrays")
	private boolean IMG_FLAG = false;
	private Handler MainHandle;
	private CustomProgressDialog progressDialog;
	// 微博
	public int viewPage = 0;
	private ParentListView mwbListView;
	private WeiboAdapter mAdapter;
	private List<Weibo> myWeibo = new ArrayList<Weibo>();
	private RelativeLayout mlayout;
	private TextView btn;
	private ProgressBar mProgress;
	private View layout;
	private Button weibo_btn;
	private TextView weibo_txt;
	private TextView xc_tip;
	private RadioButton radio;
	private VerticalViewPager viewPager;
	private int photoPage = 1;
	private int weiboPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		startProgressDialog();

		MyPushMessageReceiver.msgListeners.add(this);
		Log.v("FragmentPage4", "onCreate");
	}

	public void setHandle(Handler mHandler, CustomProgressDialog progressDialog) {
		this.MainHandle = mHandler;
		this.progressDialog = progressDialog;
	}

	private void startProgressDialog() {
		if (progressDialog != null)
			progressDialog.show();
	}

	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				((TextView) view.findViewById(R.id.my_name)).setText(person
						.getNickname());
				mobile_img = (ImageView) view
						.findViewById(R.id.my_small_img2);
				idcaid_img = (ImageView) view
						.findViewById(R.id.my_small_img3);
				xueli_img = (ImageView) view.findViewById(R.id.my_small_img4);
				vip_img = (ImageView) view.findViewById(R.id.my_small_jiabin);
				intro = (TextView) view.findViewById(R.id.my_sign_content);

				info();
				changeRZ();

				if (lists.isEmpty()) {
					initMenu(view);
				} else {
					if (homeViewPagerAdapter == null) {
						homeViewPagerAdapter = new HomeViewPagerAdapter(lists);
					}
					viewPager.setAdapter(homeViewPagerAdapter);
				}
				if (viewPage == 0) {
					if (!radio.isChecked())
						radio.setChecked(true);
				}
				viewPager.setCurrentItem(viewPage);
				break;
			case 1:
				loadWeibo();
				break;
			case 2:
				setGZnum();
				break;
			case 3:
				loadImg();
				break;

			default:
				break;
			}
		}

	};

	public void loadImg() {
		if (CommonUtil.isNetWorkConnected(getActivity())) {
			map.put("token", mApplication.getDevice_ID());
			map.put("p", photoPage);
			try {
				String result = new DemoAsynTask(
						getActivity(),
						"https://www.server.example/index.php?m=appinterface&c=member&a=pxc")
						.execute(map).get();
				if (result == null) {
					return;
				}
				ResultMessage message = JsonUtilty.getResultMessage(result);
				if (message.getResultCode() == 1) {
					mCache.put("imgbean", result);
					photoPage++;
					List<ImageBean> data = JsonUtilty.getImageBeans(result);
					list.addAll(data);
				}
				simpleAdapter.setData(list, btn_more);
				layout_xc.setVisibility(View.GONE);
				CommonUtil.stopProgressDialog(progressDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String jsonString = mCache.getAsString("imgbean");
			if (jsonString != null) {
				List<ImageBean> data = JsonUtilty.getImageBeans(jsonString);
				if (list.size() == 1)
					list.addAll(data);
				simpleAdapter.setData(list, btn_more);
			}
			layout_xc.setVisibility(View.GONE);
			CommonUtil.stopProgressDialog(progressDialog);
		}
		if (list.size() == 1)
			xc_tip.setVisibility(View.VISIBLE);
		else
			xc_tip.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mApplication = SelvanorApplication.getInstance();
		mCache = mApplication.getaCache();
		person = mApplication.getMember();
		this.inflater = inflater;
		view = inflater.inflate(R.layout.myhome, null);
		initView(view);
		fans = (BadgeView) view.findViewById(R.id.my_guanzhuFlags);
		Log.v("FragmentPage4", "onCreateView");
		return view;
	}

	private void initView(View view) {

		head_img = (ImageView) view.findViewById(R.id.my_head_img);
		if (person.getBitmap() != null) {
			head_img.setImageBitmap(person.getBitmap());
		}
		head_img.setOnClickListener(this);
		Button btn_sixin = (Button) view.findViewById(R.id.my_sixin);
		btn_sixin.setOnClickListener(this);
		badge = (BadgeView) view.findViewById(R.id.mysixin_badge);

		Button edit = (Button) view.findViewById(R.id.edt_qianming);
		edit.setOnClickListener(this);
		ImageView btn = (ImageView) view.findViewById(R.id.img_setting);
		btn.setOnClickListener(this);
		TextView textViewGuanzhu = (TextView) view
				.findViewById(R.id.my_guanzhu);
		textViewGuanzhu.setOnClickListener(this);
		TextView textViewFans = (TextView) view.findViewById(R.id.my_fans);
		textViewFans.setOnClickListener(this);
		// ViewPager数据准备

		RadioGroup group = (RadioGroup) view.findViewById(R.id.my_tab_group);
		group.setOnCheckedChangeListener(this);
		radio = (RadioButton) view.findViewById(R.id.my_tab_photo);
		viewPager = (VerticalViewPager) view.findViewById(R.id.myviewPager);
		mhandler.sendEmptyMessage(0);
	}

	public void initMenu(View view) {
		zl_view = getView(inflater, R.layout.ziliao);
		zl_view.setTag(0);
		zilao = new Ziliao(getActivity(), zl_view, person, 0);
		zilao.setFragmment(FragmentPage4.this, MainHandle);
		zilao.setTextIntro(intro);
		zilao.initView();
		zilao.setScreenInfo(screenInfo);

		xc_view = getView(inflater, R.layout.xiangce);
		initXiangCeView(xc_view);
		xc_view.setTag(1);

		wb_view = getView(inflater, R.layout.myweibo);
		weiboinitView(wb_view);
		wb_view.setTag(2);

		rl_view = getView(inflater, R.layout.xingcheng);
		rl_view.setTag(3);
		stroke = new Stroke(getActivity(), rl_view, 0);
		stroke.setFragmment(FragmentPage4.this);

		lists.add(zl_view);
		lists.add(xc_view);
		lists.add(wb_view);
		lists.add(rl_view);
		homeViewPagerAdapter = new HomeViewPagerAdapter(lists);
		viewPager.setAdapter(homeViewPagerAdapter);
	}

	private void initXiangCeView(View view) {
		gridView = (GridView) view.findViewById(R.id.xiangce_grid_view);
		xc_tip = (TextView) view.findViewById(R.id.xc_tip);
		btn_more = (TextView) view.findViewById(R.id.xc_more);
		layout_xc = view.findViewById(R.id.xc_progress);
		btn_more.setOnClickListener(this);
		btn_more.setVisibility(View.GONE);
		simpleAdapter = new PhotoAdapter(getActivity(), gridView, list,
				R.layout.xiangce_item, imageLoader, screenInfo, 0);
		gridView.setAdapter(simpleAdapter);
		simpleAdapter.setFragment(FragmentPage4.this);
		simpleAdapter.setActivity(getActivity());
		simpleAdapter.setData(list, btn_more);
		mhandler.sendEmptyMessageDelayed(3, 2000);
	}

	private void weiboinitView(View view) {
		mwbListView = (ParentListView) view.findViewById(R.id.myweibo_listView);
		mlayout = (RelativeLayout) view.findViewById(R.id.weibo_show);
		mProgress = (ProgressBar) view.findViewById(R.id.weibo_progress);
		weibo_txt = (TextView) view.findViewById(R.id.weibo_wd);
		weibo_btn = (Button) view.findViewById(R.id.weibo_public);
		weibo_btn.setOnClickListener(this);
		View MoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.moreload, null);
		btn = (TextView) MoreView.findViewById(R.id.weibo_more);
		layout = MoreView.findViewById(R.id.loading_progress);
		btn.setOnClickListener(this);
		mwbListView.addFooterView(MoreView);
		initWeiboAdapter();
	}

	public void initWeiboAdapter() {
		if (mAdapter == null) {
			mAdapter = new WeiboAdapter(getActivity(),
					R.layout.weibo_listview_item, myWeibo, screenInfo,
					imageLoader, true);
			mAdapter.setWeiboFragmet(this);
		}
		mwbListView.setAdapter(mAdapter);
		mwbListView.setOnItemClickListener(FragmentPage4.this);
		mAdapter.setMyWiboData(myWeibo, btn, mwbListView);
	}

	private View getView(LayoutInflater inflater, int resource) {
		return inflater.inflate(resource, null);
	}

	public void init() {
		ImageBean base = new ImageBean();
		base.setPir("drawable://" + R.drawable.add_photo);
		list.add(base);
	}

	@Override
	public void onResume() {
		super.onResume();
		mhandler.sendEmptyMessage(2);
		notifyUnReadedMsg();
		Log.v("FragmentPage4", "onResume");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("FragmentPage4", "requestCode=" + requestCode);
		Log.v("FragmentPage4", "resultCode=" + resultCode);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					cropImageUri(uri, 150, 150, 4);
				}
			}
			if (resultCode == 1) {
				int position = data.getIntExtra("position", 0);
				Weibo weibo = data.getParcelableExtra("weibo");
				myWeibo.remove(position);
				myWeibo.add(position, weibo);
				mAdapter.setData(myWeibo);
			}
			;
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (IMG_FLAG) {
					File temp = new File(Environment
							.getExternalStorageDirectory() + "/superspace.jpg");
					cropImageUri(Uri.fromFile(temp), 150, 150, 4);
					IMG_FLAG = false;
				} else {
					String path = "file://"
							+ Environment.getExternalStorageDirectory()
									.getPath() + "/superspace.jpg";
					Intent intent = new Intent(getActivity(), PhotoActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 2);
				}
			}
			;
			break;
		// 处理个人相册裁剪
		case 2:
			if (data == null || "".equals(data))
				return;
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				list.clear();
				init();
				photoPage = 1;
				loadImg();
			}
			break;

		case 3:
			if (resultCode == 1) {
				int position = data.getIntExtra("position", 0);
				myWeibo.remove(position);
				mAdapter.setMyWiboData(myWeibo, btn, mwbListView);
				Log.v("FtagmentPage4", "myWeibo.size()=" + myWeibo.size());
				if (myWeibo.isEmpty()) {
					if (mlayout.getVisibility() == View.GONE) {
						mlayout.setVisibility(View.VISIBLE);
					}
					weibo_txt.setVisibility(View.VISIBLE);
					weibo_btn.setVisibility(View.VISIBLE);
				}
			}
			break;
		// 接收个人头像裁剪
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 60, stream);
				byte b[] = stream.toByteArray();
				// 将图片流以字符串形式存储下来
				String tp = new String(Base64Coder.encodeLines(b));
				map.put("face250", tp);
				try {
					String result = new DemoAsynTask(getActivity(),
							"https://www.server.example/index.php?m=appinterface&c=member&a=savezl").execute(
							map).get();
					if (result == null) {
						T.showLong(getActivity(), "上传失败");
						return;
					}
					System.out.println("result=" + result);
					ResultMessage message = JsonUtilty.getResultMessage(result);
					if (message.getResultCode() == 1) {
						T.showLong(getActivity(), message.getResultMessage());
						head_img.setImageBitmap(photo);
						person.setBitmap(photo);
						CommonUtil.deleteFile();
						imageLoader.clearMemoryCache();
						imageLoader.clearDiskCache();
					} else {
						T.showLong(getActivity(), message.getResultMessage());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					T.showLong(getActivity(), "请检查网络");
				}

			}
			break;
		case 5:
			if (resultCode == 5) {
				Bundle bundle1 = data.getExtras();
				stroke.load();
			}
			;
			break;
		case 6:
			if (resultCode == 1) {
				weiboPage = 1;
				loadWeibo();
			}
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, requestCode);
	}

	public void setBean(ImageBean bean, String path) {
		bean.setPir(path);
		list.add(bean);
		simpleAdapter.setData(list, btn_more);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.my_tab_photo:
			viewPager.setCurrentItem(0);
			break;
		case R.id.my_tab_material:
			viewPager.setCurrentItem(1);
			if (list.size() <= 1)
				simpleAdapter.setData(list, btn_more);
			break;
		case R.id.my_tab_weibo:
			viewPager.setCurrentItem(2);
			mhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					System.out.println("Selvanor.weibo_Flag==="
							+ Selvanor.weibo_Flag);
					if (myWeibo.isEmpty()) {
						// 执行加载数据任务
						loadWeibo();
					} else if (Selvanor.weibo_Flag) {
						weiboPage = 1;
						loadWeibo();
					} else {
						mAdapter.setMyWiboData(myWeibo, btn, mwbListView);
					}
				}
			}, 1000);
			break;
		case R.id.my_tab_distance:
			viewPager.setCurrentItem(3);
			stroke.initView();
			break;

		default:
			break;
		}
	}

	private void loadWeibo() {
		map.put("token", mApplication.getDevice_ID());
		map.put("type", "self");
		map.put("p", weiboPage);
		new WeiBoAsynTask().execute(map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo_more:
			btn.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			mhandler.sendEmptyMessageDelayed(1, 1500);
			break;
		case R.id.img_setting:
			Intent intent1 = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent1);
			break;
		case R.id.my_sixin:
			Intent intent2 = new Intent(getActivity(), SixinActivity.class);
			startActivity(intent2);
			break;
		case R.id.edt_qianming:
			Intent intent3 = new Intent(getActivity(), YaoyueActivity.class);
			startActivity(intent3);
			break;
		case R.id.my_head_img:
			IMG_FLAG = true;
			PopupDialog popdialog = new PopupDialog(getActivity(),
					R.style.myDialogStyleBottom, 1, screenInfo);
			popdialog.setFragment(this);
			popdialog.setFlag(true);
			ShowDialog.showDialog(popdialog);
			break;
		case R.id.my_guanzhu:
			Intent intent_guanzhu = new Intent(getActivity(),
					GuanzhuActivity.class);
			startActivity(intent_guanzhu);
			break;
		case R.id.my_fans:
			message.setFans(0);
			Intent intent_fans = new Intent(getActivity(), FansActivity.class);
			startActivity(intent_fans);

			break;
		case R.id.weibo_public:
			Intent intent_fabuweibo = new Intent(getActivity(),
					PublishActivity.class);
			startActivityForResult(intent_fabuweibo, 6);
			break;
		// 个人相册分页加载
		case R.id.xc_more:
			btn_more.setVisibility(View.GONE);
			layout_xc.setVisibility(View.VISIBLE);
			mhandler.sendEmptyMessageDelayed(3, 1500);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置关注程度
	 */
	public void setGZnum() {
		if (person.getFollow() > 99) {
			((TextView) view.findViewById(R.id.my_guanzhuNum)).setText("99+");
		} else {
			((TextView) view.findViewById(R.id.my_guanzhuNum)).setText(String
					.valueOf(person.getFollow()));
		}
		if (person.getFans() > 99) {
			((TextView) view.findViewById(R.id.my_fansNum)).setText("99+");
		} else {
			((TextView) view.findViewById(R.id.my_fansNum)).setText(String
					.valueOf(person.getFans()));
		}
	}

	public void info() {
		if (person.getSex() == 1) {
			((ImageView) view.findViewById(R.id.my_small_img1))
					.setImageResource(R.drawable.nv);
		} else {
			((ImageView) view.findViewById(R.id.my_small_img1))
					.setImageResource(R.drawable.grsy_12);
		}

		intro.setText(person.getIntro());

		if (person.getBitmap() == null) {
			imageLoader.displayImage(person.getFace250(), head_img,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							person.setBitmap(loadedImage);
							mCache.put("bitmap", loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	public void changeRZ() {
		if (person.getIs_jiabin() == 1) {
			vip_img.setVisibility(View.VISIBLE);
		} else {
			vip_img.setVisibility(View.INVISIBLE);
			if (person.getIs_mobile() == 1) {
				mobile_img.setImageResource(R.drawable.grsy_03on);
			} else {
				mobile_img.setImageResource(R.drawable.grsy_03);
			}
			if (person.getIs_idcard() == 1) {
				idcaid_img.setImageResource(R.drawable.grsy_05on);
			} else {
				idcaid_img.setImageResource(R.drawable.grsy_05);
			}
			if (person.getIs_xueli() == 1) {
				xueli_img.setImageResource(R.drawable.grsy_07on);
			} else {
				xueli_img.setImageResource(R.drawable.grsy_07);
			}
		}
	}

	public Ziliao getZilao() {
		return zilao;
	}

	public void setZilao(Ziliao zilao) {
		this.zilao = zilao;
	}

	@Override
	public void onNewMessage(com.selvanor.bin.Message msg) {
		// 增加判断，区分消息的来源：私信？关注？
		if (TextUtils.isEmpty(msg.getContent())
				|| TextUtils.isEmpty(msg.getFromuid())) {
			message.setLetter(msg.getLetter());
			notifyUnReadedMsg();
		} else {
			notifyUnReadedMsg();

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		badge.setVisibility(View.GONE);
		Log.v("Fragment4", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("Fragment4", "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewPage = viewPager.getCurrentItem();
		Log.v("FragmentPage4", "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyPushMessageReceiver.msgListeners.remove(this);
		Log.v("Fragment4", "onDetach()");
	}

	public void notifyUnReadedMsg() {
		message = mApplication.getMessage();
		if (message.getLetter() <= 0) {
			badge.setVisibility(View.GONE);
		} else {
			if (message.getLetter() > 99) {
				badge.setText("99+");
			} else {
				badge.setText(String.valueOf(message.getLetter()));
			}
			badge.setVisibility(View.VISIBLE);
		}

		if (message.getFans() <= 0) {
			fans.setVisibility(View.GONE);
		} else {
			if (message.getFans() > 99) {
				fans.setText("99+");
			} else {
				fans.setText(String.valueOf(message.getFans()));
			}
			fans.setVisibility(View.VISIBLE);
		}
	}

	public void notifyUnReadedMsg(com.selvanor.bin.Message msg, BadgeView badge_SX) {
		badge_SX.setCount(msg.getLetter() + msg.getFans());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= myWeibo.size())
			return;
		Intent intent = new Intent(getActivity(), ZhengWenActivity.class);
		intent.putExtra("weibo", myWeibo.get(position));
		intent.putExtra("position", position);
		startActivityForResult(intent, 3);
	}

	public void RefreshData(final List<Weibo> weibos) {
		if (weibos.isEmpty()) {
			if (mlayout.getVisibility() == View.GONE) {
				mlayout.setVisibility(View.VISIBLE);
			}
			weibo_txt.setVisibility(View.VISIBLE);
			weibo_btn.setVisibility(View.VISIBLE);
		}
	}

	private final class WeiBoAsynTask extends
			AsyncTask<Map<String, Object>, Void, List<Weibo>> {

		@Override
		protected List<Weibo> doInBackground(Map<String, Object>... params) {
			List<Weibo> result = null;
			if (CommonUtil.isNetWorkConnected(getActivity())) {
				// 请求服务器
				final Map<String, Object> param = params[0];
				final String json = HttpUtil.sendPostMethod(
						"https://www.server.example/index.php?m=appinterface&c=weibo&a=index", param,
						"utf-8");
				System.out.println("json=" + json);
				if (json == null) {
					return result;
				}
				ResultMessage msg = JsonUtilty.getResultMessage(json);
				if (msg.getResultCode() == 1) {
					if (Selvanor.weibo_Flag) {
						Selvanor.weibo_Flag = false;
					}
					result = JsonUtilty.getWeibo(json);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Weibo> result) {
			super.onPostExecute(result);
			if (mProgress.getVisibility() == View.VISIBLE) {
				mProgress.setVisibility(View.GONE);
			}
			if (layout.getVisibility() == View.VISIBLE) {
				layout.setVisibility(View.GONE);
			}
			if (result != null) {
				if (weiboPage == 1) {
					myWeibo.clear();
				}
				myWeibo.addAll(result);
				weiboPage++;
			}
			if (myWeibo.isEmpty()) {
				if (weiboPage == 1) {
					weibo_btn.setVisibility(View.VISIBLE);
					weibo_txt.setVisibility(View.VISIBLE);
				}
			} else {
				mlayout.setVisibility(View.GONE);
			}
			mAdapter.setMyWiboData(myWeibo, btn, mwbListView);
		}
	}
}
