/*
 * Shows the signed-in member's profile screen: a header with avatar, name, badges and follow and
 * fan counts, above a vertical pager of four pages (Ziliao, a photo grid, the member's own Weibo
 * list and Stroke). onCreateView reads the member and cache from the application, and initView
 * binds the header and posts message 0 to mhandler, which builds the pages through initMenu. The
 * album then loads through message 3 (loadImg) and the Weibo list through message 1 or the tab
 * handler (WeiBoAsynTask). State is shared through list (album beans, with an add-photo tile
 * always first), myWeibo with its paging counters, and one request map reused by every request.
 * onActivityResult handles avatar crop and upload, album reloads and Weibo edits. The fragment
 * registers with MyPushMessageReceiver in onCreate and unregisters in onDetach.
 */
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selvanor.view.LinearLayoutForListView;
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

/**
 * Acts as tab listener, click listener, push-message listener and list item listener at once; all
 * four roles use the fields below, so handler messages and activity results need the views bound
 * by onCreateView.
 */
@SuppressLint("InflateParams")
public class FragmentProfile extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener, MyPushMessageReceiver.onNewMessageListener, LinearLayoutForListView.OnItemClickListener {
	private ImageView head_img, mobile_img, idcaid_img, xueli_img,
			vip_img;
	private GridView gridView;
	/**
	 * The four page views in pager order, tagged 0 to 3; the list survives view recreation, so
	 * message 0 reuses it instead of inflating again.
	 */
	private List<View> lists = new ArrayList<View>();
	private View view, rl_view, wb_view, zl_view, xc_view;
	private TextView version_unRead;
	private SelvanorApplication mApplication;
	private Member person;
	private LayoutInflater inflater;
	public Ziliao zilao;
	private TextView btn, btn_more, intro, xc_tip, weibo_txt, fans;
	private ProgressBar mProgress;
	private Button weibo_btn;
	/**
	 * Index 0 is always the add-photo tile placed by init, so a size of 1 means no real photos are
	 * loaded.
	 */
	private List<ImageBean> list = new LinkedList<ImageBean>();
	/**
	 * Only put is ever called on this map, so it keeps every key added by loadImg, loadWeibo and
	 * the avatar upload, and each request sends all of them.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Set when the avatar is tapped; request 1 then crops the captured file as the avatar instead
	 * of passing it to PhotoActivity, and clears the flag.
	 */
	private boolean IMG_FLAG = false;
	/**
	 * Written in onStop and read by message 0, so returning to the fragment reopens the same page.
	 */
	public int viewPage = 0;// 记录离开时所在的页面
	private PhotoAdapter simpleAdapter;
	private WeiboAdapter mAdapter;
	private List<Weibo> myWeibo = new ArrayList<Weibo>();
	private View layout_xc;
	/**
	 * Next pages to request; each advances only after a successful page and is reset to 1 before a
	 * full reload.
	 */
	private int photoPage = 1, weiboPage = 1;
	private LinearLayoutForListView mwbListView;
	private RelativeLayout mlayout;
	private VerticalViewPager viewPager;
	private Stroke stroke;
	private HomeViewPagerAdapter homeViewPagerAdapter;
	private View wb_more_layout;
	private RadioButton radio;
	private ACache mCache;
	/**
	 * Unread counters, loaded by notifyUnReadedMsg; onClick and onNewMessage use it, so
	 * notifyUnReadedMsg (run in onResume) must come first.
	 */
	private com.selvanor.bin.Message message;
	/**
	 * Supplied by the host through setHandle, passed to Ziliao and sent message 4 after an avatar
	 * upload, so setHandle must be called before those paths run.
	 */
	private Handler MainHandle;

	public static FragmentProfile getInstance() {
		return new FragmentProfile();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so the add-photo tile is already at index 0 when
		// PhotoAdapter is built.
		init();
		// Paired with the removal in onDetach; until then onNewMessage is called for each push
		// message.
		MyPushMessageReceiver.msgListeners.add(this);
		Log.v("FragmentPage4", "onCreate");
	}

	public void setHandle(Handler mHandler) {
		MainHandle = mHandler;
	}

	/**
	 * Online, it sends token and photoPage and waits on get() for the JSON; result code 1 caches
	 * the raw JSON under "imgbean", advances photoPage and appends the beans. Offline, it rebuilds
	 * from the cached JSON and appends only when just the tile is present, so repeated offline
	 * calls add nothing twice. In both cases the progress view is hidden and the tip shows only
	 * when list holds just the tile.
	 */
	public void loadImg() {
		if (CommonUtil.isNetWorkConnected(getActivity())) {
			map.put("token", mApplication.getDevice_ID());
			map.put("p", photoPage);
			try {
				// get() waits for the task to finish, so the lines below see the full response; an
				// exception skips the adapter update and the hide of layout_xc.
				String result = new DemoAsynTask(getActivity(),
						"https://www.app-host.example/index.php?m=appinterface&c=member&a=pxc").execute(map).get();
				if (result == null) {
					return;
				}
				ResultMessage message = JsonUtilty.getResultMessage(result);
				// A code other than 1 leaves list and photoPage unchanged, but the adapter is
				// still given the current list.
				if (message.getResultCode() == 1) {
					mCache.put("imgbean", result);
					photoPage++;
					List<ImageBean> data = JsonUtilty.getImageBeans(result);
					list.addAll(data);
				}
				simpleAdapter.setData(list, btn_more);
				layout_xc.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Each successful page overwrites "imgbean", so offline mode restores only the most
			// recently fetched page.
			String jsonString = mCache.getAsString("imgbean");
			if (jsonString != null) {
				List<ImageBean> data = JsonUtilty.getImageBeans(jsonString);
				if (list.size() == 1)
					list.addAll(data);
				simpleAdapter.setData(list, btn_more);
			}
			layout_xc.setVisibility(View.GONE);
		}
		// For example [tile] shows the tip, while [tile, photo] hides it.
		if (list.size() == 1)
			xc_tip.setVisibility(View.VISIBLE);
		else
			xc_tip.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView and the handler messages read these three fields, so they are set before
		// initView runs.
		mApplication = (SelvanorApplication) getActivity().getApplication();
		mCache = mApplication.getaCache();
		person = mApplication.getMember();
		this.inflater = inflater;
		// Inflated without a parent; info and setGZnum later search this root for the header
		// widgets.
		view = inflater.inflate(R.layout.myhome, null);
		initView(view);
		// This field is the unread-fans dot switched by notifyUnReadedMsg, separate from the local
		// my_fans click target in initView.
		fans = (TextView) view.findViewById(R.id.my_guanzhuFlags);
		Log.v("FragmentPage4", "onCreateView");
		return view;
	}

	/** 初始化view */
	private void initView(View view) {
		head_img = (ImageView) view.findViewById(R.id.my_head_img);
		// The header is filled at once only when the member already holds a bitmap; otherwise
		// message 0 runs info and changeRZ, and message 2 from onResume sets the counts.
		if (person.getBitmap() != null) {
			head_img.setImageBitmap(person.getBitmap());
			info();
			changeRZ();
			setGZnum();
		}
		head_img.setOnClickListener(this);
		Button sixin_bt = (Button) view.findViewById(R.id.my_sixin);
		sixin_bt.setVisibility(View.GONE);
		Button qianming_btn = (Button) view.findViewById(R.id.edt_qianming);
		qianming_btn.setVisibility(View.GONE);
		Button setting_img = (Button) view.findViewById(R.id.img_setting);
		setting_img.setOnClickListener(this);
		version_unRead = (TextView) view
				.findViewById(R.id.profile_version_unread);
		// onResume only ever hides this dot, so once the stored flag clears it stays hidden.
		if (mApplication.getSpUtil().getUpdateVersion()) {
			version_unRead.setVisibility(View.VISIBLE);
		} else
			version_unRead.setVisibility(View.GONE);
		TextView guanZhu = (TextView) view.findViewById(R.id.my_guanzhu);
		guanZhu.setOnClickListener(this);
		TextView fans = (TextView) view.findViewById(R.id.my_fans);
		fans.setOnClickListener(this);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.my_tab_group);
		group.setOnCheckedChangeListener(this);
		radio = (RadioButton) view.findViewById(R.id.my_tab_photo);
		viewPager = (VerticalViewPager) view.findViewById(R.id.myviewPager);
		// Page setup is posted, so it runs after onCreateView has returned the view.
		mhandler.sendEmptyMessage(0);
	}

	/**
	 * 初始化四个标签页面
	 */
	public void initMenu(View view) {
		// Pages are inflated in pager order and tagged 0 to 3; the order of lists.add must match
		// the indexes used in onCheckedChanged.
		zl_view = getView(inflater, R.layout.ziliao);
		zl_view.setTag(0);
		zilao = new Ziliao(getActivity(), zl_view, person, 0);
		zilao.setFragmment(this, MainHandle);
		// intro is assigned by info(), which message 0 calls before initMenu.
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
		stroke.setFragmment(this);

		lists.add(zl_view);
		lists.add(xc_view);
		lists.add(wb_view);
		lists.add(rl_view);
		homeViewPagerAdapter = new HomeViewPagerAdapter(lists);
		viewPager.setAdapter(homeViewPagerAdapter);
	}

	/** 初始化 相册 页面 View */
	private void initXiangCeView(View view) {
		// PhotoAdapter starts with only the tile in list; the first real page is fetched by
		// message 3 two seconds later.
		gridView = (GridView) view.findViewById(R.id.xiangce_grid_view);
		xc_tip = (TextView) view.findViewById(R.id.xc_tip);
		btn_more = (TextView) view.findViewById(R.id.xc_more);
		layout_xc = view.findViewById(R.id.xc_progress);
		btn_more.setOnClickListener(this);
		btn_more.setVisibility(View.GONE);
		simpleAdapter = new PhotoAdapter(getActivity(), gridView, list,
				R.layout.xiangce_item, imageLoader, screenInfo, 0);
		gridView.setAdapter(simpleAdapter);
		simpleAdapter.setFragment(this);
		simpleAdapter.setActivity(getActivity());
		simpleAdapter.setData(list, btn_more);
		mhandler.sendEmptyMessageDelayed(3, 2000);
	}

	/** 初始化 我的微博 页面 View */
	private void weiboinitView(View view) {
		// mlayout holds the empty-state text and publish button; the more button starts invisible
		// and is passed to the adapter in Refresh.
		mwbListView = (LinearLayoutForListView) view
				.findViewById(R.id.myweibo_listView);
		mlayout = (RelativeLayout) view.findViewById(R.id.weibo_show);
		mProgress = (ProgressBar) view.findViewById(R.id.weibo_progress);
		weibo_txt = (TextView) view.findViewById(R.id.weibo_wd);
		weibo_btn = (Button) view.findViewById(R.id.weibo_public);
		weibo_btn.setOnClickListener(this);
		btn = (TextView) view.findViewById(R.id.weibo_more);
		btn.setVisibility(View.INVISIBLE);
		wb_more_layout = view.findViewById(R.id.loading_progress);
		btn.setOnClickListener(this);
		initWeiboAdapter();
	}

	public void initWeiboAdapter() {
		// The adapter is created once and kept across view recreation, while the list view is new
		// each time, so the listener and adapter are attached again on every call.
		if (mAdapter == null) {
			mAdapter = new WeiboAdapter(getActivity(),
					R.layout.weibo_listview_item, myWeibo, screenInfo,
					imageLoader, true);
			mAdapter.setWeiboFragmet(this);
		}
		mwbListView.setOnItemClickListener(this);
		Refresh();
	}

	/** 初始化我的微博view数据 */
	public void Refresh() {
		// Redraws the whole list from myWeibo; called after every load and after tab switches that
		// need no reload.
		mAdapter.setMyWiboData(myWeibo, btn);
		mwbListView.setAdapter(mAdapter);
	}

	private View getView(LayoutInflater inflater, int resource) {
		return inflater.inflate(resource, null);
	}

	public void init() {
		// Callers that reset the album clear list first, so this tile stays single and first.
		ImageBean base = new ImageBean();
		base.setPir("drawable://" + R.drawable.add_photo);
		list.add(base);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Message 2 refreshes the counts, which GuanzhuActivity or FansActivity may have changed.
		mhandler.obtainMessage(2).sendToTarget();
		if (!mApplication.getSpUtil().getUpdateVersion()) {
			version_unRead.setVisibility(View.GONE);
		}
		notifyUnReadedMsg();
		Log.v("FragmentPage4", "onResume");
	}

	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 初始化4个页面
				info();
				changeRZ();
				// After view recreation lists still holds the old page views, so only the adapter
				// is set again.
				if (lists.isEmpty())
					initMenu(view);
				else {
					if (homeViewPagerAdapter == null)
						homeViewPagerAdapter = new HomeViewPagerAdapter(lists);
					viewPager.setAdapter(homeViewPagerAdapter);
				}
				// Checking the first tab fires onCheckedChanged, which also selects page 0; for
				// other pages only the pager moves.
				if (viewPage == 0 && !radio.isChecked())
					radio.setChecked(true);
				viewPager.setCurrentItem(viewPage);
				break;
			case 1:// 加载更多微博
				loadWeibo();
				break;
			case 2:// 初始化粉丝数和关注数,用于设置关注或者取消关注之后刷新数据
				setGZnum();
				break;
			case 3:// 用于 刷新 相册
				loadImg();
				break;
			default:
				break;
			}
		};
	};

	/** 处理设置头像、相册和微博页面的返回结果 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("FragmentPage4", "requestCode=" + requestCode);
		Log.v("FragmentPage4", "resultCode=" + resultCode);
		// The request code picks the flow: 0 picked image or Weibo updates, 1 camera capture, 2
		// PhotoActivity, 3 Weibo detail, 4 crop upload, 5 Stroke, 6 publish; within a flow the
		// result code picks the action.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					// The picked image goes to the crop activity as a 150 by 150 square; its
					// result comes back as request 4.
					cropImageUri(uri, 150, 150, 4);
				}
			}
			// 更新单条微博
			if (resultCode == 1) {
				// Result 1 swaps the entry at position for the edited copy, keeping list order.
				int position = data.getIntExtra("position", 0);
				Weibo weibo = data.getParcelableExtra("weibo");
				myWeibo.remove(position);
				myWeibo.add(position, weibo);
				mAdapter.setData(myWeibo);
				break;
			}
			// 评论
			else if (resultCode == 5) {
				int comment = data.getIntExtra("comment", 0);
				int wid = data.getIntExtra("w_id", 0);
				// The comment count goes to every entry whose wid equals w_id; no match changes
				// nothing.
				for (Weibo weibo : myWeibo) {
					if (weibo.getWid() == wid) {
						weibo.setComment(comment);
					}
				}
				mAdapter.setData(myWeibo);
				break;
			}// 刷新
			else if (resultCode == 4) {
				// With weiboPage at 1, WeiBoAsynTask clears myWeibo before appending, so the list
				// is replaced rather than extended.
				weiboPage = 1;
				loadWeibo();
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (IMG_FLAG) {
					cropImageUri(Uri.fromFile(new File(Environment
							.getExternalStorageDirectory() + "/superspace.jpg")),
							150, 150, 4);
					IMG_FLAG = false;
					break;
				}
				String path = "file://"
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/superspace.jpg";
				Intent intent = new Intent(getActivity(), PhotoActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 2);
			}
			break;
		case 2:
			// A null intent means PhotoActivity returned nothing, and the album is left as it is.
			if (null == data || "".equals(data)) {
				return;
			}
			// Any extras trigger a full reload: the list is emptied, the tile is added again and
			// paging restarts at 1.
			if (data.getExtras() != null) {
				list.clear();
				init();
				photoPage = 1;
				loadImg();
			}
			break;
		case 3:
			// Result 1 removes the entry at position; if that empties the list, the publish prompt
			// is shown again.
			if (resultCode == 1) {
				int position = data.getIntExtra("position", 0);
				myWeibo.remove(position);
				mAdapter.setMyWiboData(myWeibo, btn);
				Log.v("FtagmentPage4", "myWeibo.size()=" + myWeibo.size());
				if (myWeibo.isEmpty()) {
					if (mlayout.getVisibility() == View.GONE)
						mlayout.setVisibility(View.VISIBLE);
					weibo_txt.setVisibility(View.VISIBLE);
					weibo_btn.setVisibility(View.VISIBLE);
				}
				break;
			} else if (resultCode == 4) {
				weiboPage = 1;
				loadWeibo();
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				// cropImageUri asks for return-data, so the cropped bitmap arrives in the extras
				// under "data".
				Bitmap photo = bundle.getParcelable("data"); // 裁剪工具会把裁剪好的图片以这种方式携带回来
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 60 has no effect on the bytes.
				photo.compress(Bitmap.CompressFormat.PNG, 60, stream);
				byte[] b = stream.toByteArray();
				String tp = new String(Base64Coder.encodeLines(b));
				map.put("token", mApplication.getDevice_ID());
				map.put("face250", tp);
				try {
					// The Base64 image goes as face250 with the token, and get() waits for the
					// reply; a null reply shows a failure toast.
					String result = new DemoAsynTask(getActivity(),
							"https://www.app-host.example/index.php?m=appinterface&c=member&a=savezl").execute(map)
							.get();
					if (result == null) {
						T.showLong(getActivity(), "上传失败");
						return;
					}
					ResultMessage message = JsonUtilty.getResultMessage(result);
					// On success the header and member get the new bitmap, the image loader caches
					// are cleared so the old avatar is not served from them, and the host handler
					// gets message 4 after 50 ms.
					if (message.getResultCode() == 1) {
						T.showLong(getActivity(), message.getResultMessage());
						head_img.setImageBitmap(CommonUtil.toRoundCorner(photo,
								20));
						person.setBitmap(photo);
						CommonUtil.deleteFile();
						imageLoader.clearMemoryCache();
						imageLoader.clearDiskCache();
						MainHandle.sendEmptyMessageDelayed(4, 50);
					} else
						T.showLong(getActivity(), message.getResultMessage());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					// An ExecutionException shows the network toast; an InterruptedException is
					// only logged.
					T.showLong(getActivity(), "请检查网络");
				}
			}
			break;
		case 5:
			if (resultCode == 5) {
				data.getExtras();
				// Result 5 from request 5 makes the Stroke page load again.
				stroke.load();
			}
			break;
		case 6:
			if (resultCode == 1) {
				// A publish result of 1 reloads from the first page, so the new post appears.
				weiboPage = 1;
				loadWeibo();
			}
			break;
		default:
			break;
		}
		// Runs after local handling; the early returns in requests 2 and 4 skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统的裁剪
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	public void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Starts the platform crop intent with a 1:1 aspect and the given output size; return-data
		// sends the cropped bitmap back in the result extras, which request 4 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, requestCode);
	}

	/** 添加相册图片 */
	public void setBean(ImageBean bean, String path) {
		bean.setPir(path);
		// Appends after the existing entries, so the tile stays at index 0.
		list.add(bean);
		simpleAdapter.setData(list, btn_more);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the four tabs to pager indexes 0 to 3; the Weibo tab waits 1000 ms, then loads when
		// the list is empty or Selvanor.weibo_Flag is set, and otherwise only redraws.
		switch (checkedId) {

		case R.id.my_tab_photo:
			viewPager.setCurrentItem(0);
			break;
		case R.id.my_tab_material:
			viewPager.setCurrentItem(1);
			// A size of 1 or less means only the tile, so the adapter is just given the list
			// again.
			if (list.size() <= 1)
				simpleAdapter.setData(list, btn_more);
			break;
		case R.id.my_tab_weibo:
			viewPager.setCurrentItem(2);
			mhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (myWeibo.isEmpty())
						loadWeibo();
					else {
						if (Selvanor.weibo_Flag) {
							weiboPage = 1;
							loadWeibo();
						} else
							Refresh();
					}
				}
			}, 1000);

			break;
		case R.id.my_tab_distance:
			viewPager.setCurrentItem(3);
			// Stroke.initView runs every time this tab is selected.
			stroke.initView();
			break;
		}
	}

	private void loadWeibo() {
		// The page counter advances only in onPostExecute, so two calls before a task finishes
		// request the same page.
		map.put("token", mApplication.getDevice_ID());
		map.put("type", "self");
		map.put("p", weiboPage);
		new WeiBoAsynTask().execute(map);
	}

	@Override
	public void onClick(View v) {
		// The more buttons hide themselves, show a progress view and post message 1 or 3 after
		// 1500 ms; an avatar tap sets IMG_FLAG before opening PopupDialog.
		switch (v.getId()) {
		case R.id.weibo_more:
			btn.setVisibility(View.GONE);
			wb_more_layout.setVisibility(View.VISIBLE);
			mhandler.sendEmptyMessageDelayed(1, 1500);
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
			Intent intent = new Intent(getActivity(), GuanzhuActivity.class);
			startActivity(intent);
			break;
		case R.id.my_fans:
			// Opening the fan list resets the unread fan count that drives the dot.
			message.setFans(0);
			Intent intent2 = new Intent(getActivity(), FansActivity.class);
			startActivity(intent2);
			break;
		case R.id.img_setting:
			Intent intent3 = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent3);
			break;
		// 发表微博
		case R.id.weibo_public:
			Intent intent4 = new Intent(getActivity(), PublishActivity.class);
			startActivityForResult(intent4, 6);
			break;
		// 加载更多相册
		case R.id.xc_more:
			btn_more.setVisibility(View.GONE);
			layout_xc.setVisibility(View.VISIBLE);
			mhandler.sendEmptyMessageDelayed(3, 1500);
			break;
		}
	}

	/** 用于设置关注和粉丝的数量 */
	public void setGZnum() {
		// Counts above 99 show as "99+", for example 150 becomes "99+" and 99 stays "99".
		if (person.getFollow() > 99)
			((TextView) view.findViewById(R.id.my_guanzhuNum)).setText("99+");
		else
			((TextView) view.findViewById(R.id.my_guanzhuNum)).setText(String
					.valueOf(person.getFollow()));
		if (person.getFans() > 99)
			((TextView) view.findViewById(R.id.my_fansNum)).setText("99+");
		else
			((TextView) view.findViewById(R.id.my_fansNum)).setText(String
					.valueOf(person.getFans()));
	}

	// 个人资料的基本信息
	public void info() {
		((TextView) view.findViewById(R.id.my_name)).setText(person
				.getNickname());
		// These badge views are assigned here, and changeRZ uses them, so info must run before
		// changeRZ is first called.
		mobile_img = (ImageView) view.findViewById(R.id.my_small_img2);
		idcaid_img = (ImageView) view.findViewById(R.id.my_small_img3);
		xueli_img = (ImageView) view.findViewById(R.id.my_small_img4);
		vip_img = (ImageView) view.findViewById(R.id.my_small_jiabin);
		intro = (TextView) view.findViewById(R.id.my_sign_content);
		// Sex 1 picks one icon, and any other value picks the other.
		if (person.getSex() == 1)
			((ImageView) view.findViewById(R.id.my_small_img1))
					.setImageResource(R.drawable.nv);
		else
			((ImageView) view.findViewById(R.id.my_small_img1))
					.setImageResource(R.drawable.grsy_12);
		intro.setText(person.getIntro());
		changeRZ();

		// On success the member keeps a copy rounded with radius argument 20 and the cache stores
		// the original under "bitmap"; failure and cancel do nothing, so the header keeps its
		// current image.
		imageLoader.displayImage(person.getFace250(), head_img,
				CommonUtil.setOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						person.setBitmap(CommonUtil.toRoundCorner(loadedImage, 20));
						mCache.put("bitmap", loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	// 设置 认证的信息
	public void changeRZ() {
		// With is_jiabin 1 the VIP icon shows and all three badges are lit whatever their own
		// flags; otherwise each badge is lit only when its flag is 1.
		if (person.getIs_jiabin() == 1) {
			vip_img.setVisibility(View.VISIBLE);
			mobile_img.setImageResource(R.drawable.grsy_03on);
			idcaid_img.setImageResource(R.drawable.grsy_05on);
			xueli_img.setImageResource(R.drawable.grsy_07on);
		} else {
			vip_img.setVisibility(View.GONE);
			if (person.getIs_mobile() == 1)
				mobile_img.setImageResource(R.drawable.grsy_03on);
			else
				mobile_img.setImageResource(R.drawable.grsy_03);
			if (person.getIs_idcard() == 1)
				idcaid_img.setImageResource(R.drawable.grsy_05on);
			else
				idcaid_img.setImageResource(R.drawable.grsy_05);
			if (person.getIs_xueli() == 1)
				xueli_img.setImageResource(R.drawable.grsy_07on);
			else
				xueli_img.setImageResource(R.drawable.grsy_07);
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
		// Messages with both content and a sender only refresh the dot; others first copy their
		// letter count into message.
		if (!TextUtils.isEmpty(msg.getContent())
				&& !TextUtils.isEmpty(msg.getFromuid())) {
			notifyUnReadedMsg();
		} else {
			message.setLetter(msg.getLetter());
			notifyUnReadedMsg();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The pager position saved here is what message 0 restores.
		viewPage = viewPager.getCurrentItem();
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
		Log.v("FragmentPage4", "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops push callbacks once detached, matching the registration in onCreate.
		MyPushMessageReceiver.msgListeners.remove(this);
		Log.v("Fragment4", "onDetach()");
	};

	/**
	 * 显示是否有小圆点
	 */
	public void notifyUnReadedMsg() {
		// Reads the counters again from the application on each call; the dot is INVISIBLE,
		// keeping its layout space, when the fan count is zero or less.
		message = mApplication.getMessage();
		if (message.getFans() <= 0) {
			fans.setVisibility(View.INVISIBLE);
		} else
			fans.setVisibility(View.VISIBLE);
	}

	public void notifyUnReadedMsg(com.selvanor.bin.Message msg, BadgeView badge_SX) {
		// The badge is GONE for a count of zero or less; otherwise it shows the number, capped as
		// text, for example 7 shows "7" and 120 shows "99+".
		int total = msg.getFans();
		if (total <= 0) {
			badge_SX.setVisibility(View.GONE);
		} else {
			if (total > 99)
				badge_SX.setText("99+");
			else
				badge_SX.setText(String.valueOf(total));
			badge_SX.setVisibility(View.VISIBLE);
		}
	}

	/** 没有微博时显示发表提示 */
	public void RefreshData(List<Weibo> weibos) {
		// Only shows the empty-state prompt; hiding it for a non-empty list is done in
		// WeiBoAsynTask.
		if (weibos.isEmpty()) {
			if (mlayout.getVisibility() == View.GONE)
				mlayout.setVisibility(View.VISIBLE);
			weibo_txt.setVisibility(View.VISIBLE);
			weibo_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * doInBackground posts the map on a worker thread and returns the parsed list only for result
	 * code 1, with null when offline, on no reply or for any other code; success also clears
	 * Selvanor.weibo_Flag, so the tab stops forcing reloads.
	 */
	private final class WeiBoAsynTask extends
			AsyncTask<Map<String, Object>, Void, List<Weibo>> {

		@Override
		protected List<Weibo> doInBackground(Map<String, Object>... params) {
			List<Weibo> result = null;
			if (CommonUtil.isNetWorkConnected(getActivity())) {
				Map<String, Object> param = params[0];
				String json = HttpUtil.sendPostMethod(
						"https://www.app-host.example/index.php?m=appinterface&c=weibo&a=index", param, "utf-8");
				if (json == null) {
					return result;
				}
				ResultMessage msg = JsonUtilty.getResultMessage(json);
				if (msg.getResultCode() == 1) {
					if (Selvanor.weibo_Flag) {
						Selvanor.weibo_Flag = false;
					}
					result = JsonUtilty.getWeibo(json);
					return result;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Weibo> result) {
			super.onPostExecute(result);
			// Runs on the main thread and hides both progress views whatever the result.
			if (mProgress.getVisibility() == View.VISIBLE) {
				mProgress.setVisibility(View.GONE);
			}
			if (wb_more_layout.getVisibility() == View.VISIBLE) {
				wb_more_layout.setVisibility(View.GONE);
			}
			// A null result leaves myWeibo and weiboPage unchanged, so the next call asks for the
			// same page. For example, on page 1 with 10 items the list becomes those 10 and
			// weiboPage becomes 2.
			if (result != null) {
				if (weiboPage == 1)
					myWeibo.clear();
				myWeibo.addAll(result);
				weiboPage++;
			}
			if (myWeibo.isEmpty()) {
				// weiboPage is 1 here only if no page has succeeded since the last reset; an empty
				// first page that succeeded has already moved it to 2.
				if (weiboPage == 1) {
					weibo_btn.setVisibility(View.VISIBLE);
					weibo_txt.setVisibility(View.VISIBLE);
				}
			} else {
				mlayout.setVisibility(View.GONE);
			}
			Refresh();
		}
	}

	@Override
	public void onItemClicked(View v, Object obj, int position) {
		// position indexes myWeibo, and request 3 uses the returned position to remove that same
		// entry.
		Intent intent = new Intent(getActivity(), ZhengWenActivity.class);
		intent.putExtra("weibo", myWeibo.get(position));
		intent.putExtra("position", position);
		startActivityForResult(intent, 3);
	}
}
