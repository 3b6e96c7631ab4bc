/*
 * Shows another member's profile: it builds the member from the launching Intent, fills the
 * header, and pages vertically between four views inflated from the ziliao, xiangce, myweibo and
 * xingcheng layouts, which a RadioGroup switches between. Every request shares one parameter map
 * holding uid and token; the photo and post loads add their own page counter under "p", and follow
 * and unfollow add "follow". Startup runs through mHandler: message 0 waits 1.5 seconds, starts
 * the profile fetch and queues message 3. Message 3 loads the first photo page and closes the
 * progress dialog that initView opened.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvanor.adapter.HomeViewPagerAdapter;
import com.selvanor.adapter.PhotoAdapter;
import com.selvanor.adapter.WeiboAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ImageBean;
import com.selvanor.bin.Member;
import com.selvanor.bin.PList;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Weibo;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.BadgeView;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.ui.DemoDialog;
import com.selvanor.ui.VerticalViewPager;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ParentListView;
import com.selvanor.view.Stroke;
import com.selvanor.view.Ziliao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 他的个人资料页面
 */
public class TaInfoActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private RadioGroup radioGroup;
	private VerticalViewPager viewPager;
	private GridView gridView;
	private ImageView head_img, small_img1, small_img2, small_img3, small_img4,small_vip;
	private TextView intro,more_btn,xc_tip;
	/**
	 * Photos gathered from all loaded pages; PhotoAdapter is built on this same list instance and
	 * is rebound through setData after each load.
	 */
	private List<ImageBean> list = new LinkedList<ImageBean>();
	private PhotoAdapter simpleAdapter;
	private DemoDialog demoDialog;
	private List<View> lists;
	private Ziliao zilao;
	private Stroke stroke;
	private CustomProgressDialog progressDialog;
	/**
	 * member is the profile being viewed and may be replaced by the fetched profile; person is the
	 * signed-in user taken from the application.
	 */
	private Member member,person;
	private Button my_btn;
	/**
	 * Taken from the "where" extra, this only decides which member field sets the follow button
	 * background in initView.
	 */
	private int flag;
	/**
	 * Shared by every request, so keys put here by one load ("p", "type", "follow") are still
	 * there for later requests.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Both counters start at 1 and advance only after a page loads, so a failed load sends the
	 * same page number again.
	 */
	private int page = 1,weiboPage = 1;
	// 微博信息
	private ParentListView mwbListView;
	private TextView wb_more_btn;
	private RelativeLayout mlayout;
    private WeiboAdapter mAdapter;
    private List<Weibo> weibos;
    private ProgressBar mProgress;
    private TextView mText;
    private View layout;
    private View layout_xc;
    private SelvanorApplication mapplication;
	private SharePreferenceUtil util;
	private Context context;
	
	/**
	 * Message codes: 0 is the delayed startup, 2 loads the next post page and 3 loads the next
	 * photo page and closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The profile fetch runs asynchronously, so message 3 is queued right after it and
				// the first photos load while the profile is still loading.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						loadInfo();
						mHandler.sendEmptyMessage(3);
					}
				}, 1500);
				break;
			case 2:
				loadWeibo();
				break;
			case 3:
				loadImg();
				CommonUtil.stopProgressDialog(progressDialog);
				break;
			}
		}
	};
	/**
	 * Keeps the viewed member's id, because the private-message click overwrites member's uid with
	 * the signed-in user's.
	 */
	private String uid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhome);
		Intent intent = getIntent();
		// With no "where" extra, flag is 0, no case in initView matches, and the follow button
		// keeps its layout background.
		flag = intent.getIntExtra("where",0);
		member = intent.getParcelableExtra("member");
		// With no Member parcel the "pl" extra is required; only uid, face and nickname are
		// copied, so the other fields keep their defaults until the profile fetch replaces member.
		if(member==null)
		{
			member = new Member();
			PList pl = intent.getParcelableExtra("pl");
			member.setUid(String.valueOf(pl.getUid()));
			member.setFace250(pl.getFace());
			member.setNickname(pl.getNickname());
		}
		uid = member.getUid();
		mapplication = (SelvanorApplication) getApplication();
		util = mapplication.getSpUtil();
		person = mapplication.getMember();
		initView();
		initMenu();
		context = this;
		map.put("uid",member.getUid());
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Waits on DemoAsynTask's get(), so it returns only after the request ends. Result code 1
	 * appends the page and advances page; any other code shows the xc_no tip, but only if no photo
	 * has loaded yet. A null result changes nothing and leaves the progress view shown; exceptions
	 * are only printed.
	 */
	public void loadImg()
	{
		map.put("p", page);
		try {
			String result = new DemoAsynTask(this,
					"https://www.appserver.example/index.php?m=appinterface&c=member&a=pxc")
					.execute(map).get();
			if (result != null) {
				ResultMessage message = JsonUtilty
						.getResultMessage(result);
				if (message.getResultCode() == 1) {
					page++;
					List<ImageBean> data = JsonUtilty.getImageBeans(result);
					list.addAll(data);
				}else {
					if(list.isEmpty()){xc_tip.setVisibility(View.VISIBLE);}
				}
				simpleAdapter.setData(list,more_btn);
				layout_xc.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadInfo()
	{
		new InfoAsynTask().execute(map);
	}
	
	/**
	 * Sends the current weiboPage; WeiBoAsynTask advances it when the page arrives.
	 */
	public void loadWeibo(){
		map.put("type", "self");
		map.put("p", weiboPage);
		new WeiBoAsynTask().execute(map);
	}

	public void initView() {
		lists = new ArrayList<View>();
		head_img = (ImageView) findViewById(R.id.my_head_img);
		setHeadIcon(member);
		TextView title = (TextView) findViewById(R.id.my_title);
		title.setText(member.getNickname());
		TextView my_name = (TextView) findViewById(R.id.my_name);
		my_name.setText(member.getNickname());
		Button left_btn = (Button) findViewById(R.id.home_left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		Button qiandao = (Button) findViewById(R.id.qiandao);
		qiandao.setVisibility(View.GONE);
		Button sixin = (Button)findViewById(R.id.my_sixin);
		sixin.setOnClickListener(this);
		findViewById(R.id.myHome_lyqm_btn).setVisibility(View.GONE);
		findViewById(R.id.myHome_lygz_btn).setVisibility(View.VISIBLE);
		my_btn = (Button) findViewById(R.id.my_gz);
		my_btn.setOnClickListener(this);
		// Each flag reads a different field: with hxgz 0, case 2 shows gzon_bg because it tests >=
		// 0, while case 3 shows gz_bg because it tests == 1.
		switch (flag) {
		case 1:
			if(member.getFollow()==1)
			{
				my_btn.setBackgroundResource(R.drawable.gzon_bg);
			}else{
				my_btn.setBackgroundResource(R.drawable.gz_bg);
			}
			break;
		case 2:
			Log.v("member.getHxgz()", member.getHxgz()+"");
			if(member.getHxgz()>=0)
				my_btn.setBackgroundResource(R.drawable.gzon_bg);
			else
				my_btn.setBackgroundResource(R.drawable.gz_bg);
			break;
		case 3:
			if(member.getHxgz()==1)
			{
				my_btn.setBackgroundResource(R.drawable.gzon_bg);
			}else{
				my_btn.setBackgroundResource(R.drawable.gz_bg);
			}
			break;
		}
		ImageView setting = (ImageView) findViewById(R.id.img_setting);
		setting.setVisibility(View.GONE);
		TextView guanzhu = (TextView) findViewById(R.id.my_guanzhu);
		guanzhu.setOnClickListener(this);
		TextView fans = (TextView) findViewById(R.id.my_fans);
		fans.setOnClickListener(this);
		BadgeView badgeView = (BadgeView) findViewById(R.id.my_guanzhuFlags);
		badgeView.hide();
		BadgeView mybadge = (BadgeView)findViewById(R.id.mysixin_badge);
		mybadge.hide();
		small_img1 = (ImageView) findViewById(R.id.my_small_img1);
		small_vip = (ImageView) findViewById(R.id.my_small_jiabin);
		small_img2 = (ImageView) findViewById(R.id.my_small_img2);
		small_img3 = (ImageView) findViewById(R.id.my_small_img3);
		small_img4 = (ImageView) findViewById(R.id.my_small_img4);
		intro = (TextView)findViewById(R.id.my_sign_content);
		initData(member);
		radioGroup = (RadioGroup) findViewById(R.id.my_tab_group);
		radioGroup.setOnCheckedChangeListener(this);
		guanzhu.setVisibility(View.GONE);
		fans.setVisibility(View.GONE);
		viewPager = (VerticalViewPager) findViewById(R.id.myviewPager);
		// Dismissed by handler message 3 after the first photo load.
		startProgressDialog();
		showDialog();
	}
	
	/**
	 * Created once as non-cancelable and then reused, so it can be closed only through
	 * CommonUtil.stopProgressDialog.
	 */
	public void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	
	/**
	 * On load, the bitmap is stored on the member only if the member has none yet; onDestroy
	 * recycles that stored bitmap.
	 */
	public void setHeadIcon(final Member member)
	{
		
		imageLoader.displayImage(member.getFace250(), head_img, new ImageLoadingListener() {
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
				head_img.setImageBitmap(loadedImage);
				if(member.getBitmap()==null)
				member.setBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * Reads is_follow from the fetched profile, so after a fetch it overrides the background that
	 * initView chose from flag.
	 */
	public void setFollow(Member person)
	{
		if(person.getIs_follow()==1)
			my_btn.setBackgroundResource(R.drawable.gzon_bg);
		else
			my_btn.setBackgroundResource(R.drawable.gz_bg);
	}
	
	/**
	 * Sex values other than 1 and 2 leave the icon unchanged. When is_jiabin is 1 only the vip
	 * mark shows, and the three badges and the intro text keep their previous state; otherwise the
	 * vip mark is made INVISIBLE, which keeps its space.
	 */
	public void initData(Member result)
	{
		
		if (result.getSex() == 1) {
			small_img1.setImageResource(R.drawable.nv);
		} else if (result.getSex() == 2) {
			small_img1.setImageResource(R.drawable.grsy_12);
		}
		if (result.getIs_jiabin() == 1) {
			small_vip.setVisibility(View.VISIBLE);
		}else{
			small_vip.setVisibility(View.INVISIBLE);
			if (result.getIs_mobile() == 1) {
				small_img2.setImageResource(R.drawable.grsy_03on);
			} else {
				small_img2.setImageResource(R.drawable.grsy_03);
			}

			if (result.getIs_idcard() == 1) {
				small_img3.setImageResource(R.drawable.grsy_05on);
			} else {
				small_img3.setImageResource(R.drawable.grsy_05);
			}
			if (result.getIs_xueli() == 1) {
				small_img4.setImageResource(R.drawable.grsy_07on);
			} else {
				small_img4.setImageResource(R.drawable.grsy_07);
			}
			intro.setText(result.getIntro());
		}
	}
	
	/**
	 * Page order in lists is the pager index that onCheckedChanged selects (0 to 3); each view's
	 * tag repeats that index.
	 */
	public void initMenu()
	{
		LayoutInflater inflater = getLayoutInflater();
		View zl_view = getView(inflater,R.layout.ziliao);
		zl_view.setTag(0);
		zilao = new Ziliao(this, zl_view,member,1);
		zilao.initView();
		zilao.setScreenInfo(screenInfo);
		View xc_view = getView(inflater,R.layout.xiangce);
		initXiangCeView(xc_view);
		xc_view.setTag(1);
		View wb_view = getView(inflater,R.layout.myweibo);
		weiboView(wb_view);
		wb_view.setTag(2);
		View rl_view = getView(inflater,R.layout.xingcheng);
		rl_view.setTag(3);
		stroke = new Stroke(this, rl_view,1);
		lists.add(zl_view);
		lists.add(xc_view);
		lists.add(wb_view);
		lists.add(rl_view);
		viewPager.setAdapter(new HomeViewPagerAdapter(lists));
	}
	
	public View getView(LayoutInflater inflater,int layoutId)
	{
		return inflater.inflate(layoutId, null);
	}
	
	public void initXiangCeView(View xc_view) {
		gridView = (GridView) xc_view.findViewById(R.id.xiangce_grid_view);
		xc_tip = (TextView)xc_view.findViewById(R.id.xc_no);
		more_btn = (TextView) xc_view.findViewById(R.id.xc_more);
		layout_xc = xc_view.findViewById(R.id.xc_progress);
		more_btn.setOnClickListener(this);
		more_btn.setVisibility(View.GONE);
		// The adapter is given the activity's list, so appending to list and calling setData is
		// enough to show new photos.
		simpleAdapter = new PhotoAdapter(this, gridView, list, R.layout.xiangce_item, imageLoader, screenInfo,1);
		gridView.setAdapter(simpleAdapter);
		simpleAdapter.setActivity(this);
		simpleAdapter.setData(list,more_btn);
	}
	
	@SuppressLint("InflateParams")
	public void weiboView(View view) {
		mwbListView = (ParentListView) view.findViewById(R.id.myweibo_listView);
		mlayout = (RelativeLayout)view.findViewById(R.id.weibo_show);
		mProgress = (ProgressBar)view.findViewById(R.id.weibo_progress);  
		mText =(TextView)view.findViewById(R.id.weibo_tip);
		View moreView = LayoutInflater.from(this).inflate(R.layout.moreload, null);
		wb_more_btn = (TextView) moreView.findViewById(R.id.weibo_more);
		layout = moreView.findViewById(R.id.loading_progress);
		wb_more_btn.setOnClickListener(this);
		mwbListView.addFooterView(moreView);
		initWeiboAdapter();
	}
	
	public void initWeiboAdapter() {
		weibos = new ArrayList<Weibo>();
		mAdapter = new WeiboAdapter(this, R.layout.weibo_listview_item, weibos, screenInfo, imageLoader,true);
		mwbListView.setAdapter(mAdapter);
		mwbListView.setOnItemClickListener(this);
		mAdapter.setMyWiboData(weibos, wb_more_btn, mwbListView);
	}
	
	/**
	 * Only creates the dialog; the private-message click shows it.
	 */
	public void showDialog()
	{
		if(demoDialog == null)
		{
			demoDialog = createUploadFaceDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo_more:
			wb_more_btn.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			// Swaps the footer button for its progress view, then message 2 loads the next page
			// after 1.5 seconds; WeiBoAsynTask hides the progress again.
			mHandler.sendEmptyMessageDelayed(2, 1500);
			break;
		case R.id.xc_more :
			more_btn.setVisibility(View.GONE);
			layout_xc.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(3, 1500);
			break;
		case R.id.home_left_btn:
			finish();
			break;
		case R.id.my_sixin:
			// Users of the same sex are refused before any other check.
			if(util.getSex()==member.getSex())
			{
				T.showLongGravity(context, "抱歉，您无法私信同性别用户");
				break;
			}
			// When the part of the signed-in user's face value before the first ':' is "drawable",
			// the dialog is shown instead of opening the chat.
			if (person.getFace250().split(":")[0]
					.equals("drawable")) {
				demoDialog.show();
			} else {
				Intent intent = new Intent(this,SixinChatActivity.class);
				// Mutates the shared member: from gets the viewed id and uid becomes the signed-in
				// user's; the request map and the uid field still hold the viewed id.
				member.setFrom(uid);
				member.setUid(person.getUid());
				intent.putExtra("member", member);
				startActivity(intent);
			}
			break;
		case R.id.my_gz:
			if(util.getSex()==member.getSex())
			{
				T.showLongGravity(context, "抱歉，您无法关注同性别用户");
				break;
			}
			if(person.getUid().equals(uid))
			{
				T.showLongGravity(context, "抱歉，您无法关注自己");
				break;
			}
			// Follow and unfollow send the viewed id as "follow", along with whatever the shared
			// map already holds.
			map.put("follow", uid);
			int follow = person.getFollow();
			int value;
			// On a result of 1 the signed-in user's follow count changes by one (for example 5
			// becomes 6 on follow) and is_follow flips; any other value leaves both the state and
			// the button unchanged.
			if(member.getIs_follow()==0){
				value = CommonUtil.invokeInteface(context, map, "https://www.appserver.example/index.php?m=appinterface&c=member&a=addFollow");
				if(value==1)
				{
					follow++;
					person.setFollow(follow);
					member.setIs_follow(1);
					my_btn.setBackgroundResource(R.drawable.gzon_bg);
				}
			}else{
				value = CommonUtil.invokeInteface(context, map, "https://www.appserver.example/index.php?m=appinterface&c=member&a=delFollow");
				if(value==1)
				{
					follow--;
					person.setFollow(follow);
					member.setIs_follow(0);
					my_btn.setBackgroundResource(R.drawable.gz_bg);
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.my_tab_photo:
			viewPager.setCurrentItem(0);
			break;
		case R.id.my_tab_material:
			viewPager.setCurrentItem(1);
			if(list.isEmpty())
			{
				loadImg();
			}else{
				simpleAdapter.setData(list,more_btn);
			}
			break;
		case R.id.my_tab_weibo:
			viewPager.setCurrentItem(2);
			if(weibos.isEmpty())
			{
				loadWeibo();
			}else{
				mAdapter.setMyWiboData(weibos, wb_more_btn, mwbListView);
			}
			break;
		case R.id.my_tab_distance:
			viewPager.setCurrentItem(3);
			// Passes the current member each time, which may be the fetched profile rather than
			// the one from the Intent.
			stroke.setMember(member);
			stroke.initView();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(member.getBitmap()!=null)
		{
			member.getBitmap().recycle();
			member.setBitmap(null);
			System.gc();
		}
	}
	
	/**
	 * Returns null when offline, on an empty or null response, or when the result code is not 1;
	 * the details view gets the new member here and is refreshed in onPostExecute.
	 */
	private class InfoAsynTask extends AsyncTask<Map<String, Object>, Void, Member> {

		@Override
		protected Member doInBackground(Map<String, Object>... params) {
			Map<String, Object> param = params[0];
			Member person = null;
			if (CommonUtil.isNetWorkConnected(getApplication())) {
				String json  =  HttpUtil.sendPostMethod(
						"https://www.appserver.example/index.php?m=appinterface&c=member&a=findmember",
						param, "utf-8");
				if (json != null&& !json.equals("")) {
					ResultMessage msg = JsonUtilty.getResultMessage(json);
					if (msg.getResultCode() == 1) {
						person = JsonUtilty.getPerson(json);
						zilao.setMember(person);
					}
				}
			}
			return person;
		}

		@Override
		protected void onPostExecute(Member result) {
			super.onPostExecute(result);
			// A successful fetch replaces member, so later clicks, the schedule page and onDestroy
			// all use the fetched profile.
			if (result != null) {
				member = result;
				initData(result);
				setHeadIcon(result);
				setFollow(result);
				zilao.refresh();
			}
		}

	}
	
	/**
	 * Returns null when offline, when the response is null or when the result code is not 1, so
	 * onPostExecute cannot tell these cases apart.
	 */
	private final class WeiBoAsynTask extends AsyncTask<Map<String, Object>, Void, List<Weibo>> {

		@Override
		protected List<Weibo> doInBackground(Map<String, Object>... params) {
			List<Weibo> result = null ;
			if (CommonUtil.isNetWorkConnected(context)) {
				Map<String, Object> param = params[0];
				String json = HttpUtil.sendPostMethod("https://www.appserver.example/index.php?m=appinterface&c=weibo&a=index",
						param, "utf-8");
				if(json== null)return result;
				ResultMessage msg = JsonUtilty.getResultMessage(json);
				if (msg.getResultCode()==1) {
					result = JsonUtilty.getWeibo(json);
					return result;
				}
				
			}
			return null ;
		}

		@Override
		protected void onPostExecute(List<Weibo> result) {
			super.onPostExecute(result);
			// Both progress indicators are hidden whatever the result, so a failed load does not
			// leave a spinner running.
			if(layout.getVisibility()==View.VISIBLE)
				layout.setVisibility(View.GONE);
			if(mProgress.getVisibility()==View.VISIBLE)
				mProgress.setVisibility(View.GONE);
			if(result!=null)
			{
				weibos.addAll(result);
				weiboPage++;
			}
			// The tip needs an empty list and weiboPage still at 1: if the first page returns an
			// empty list, weiboPage becomes 2 and the tip stays hidden.
			if(weibos.isEmpty())
			{
				if(weiboPage==1)
					mText.setVisibility(View.VISIBLE);
			}else{
				if(mlayout.getVisibility()==View.VISIBLE)
					mlayout.setVisibility(View.GONE);
			}
			mAdapter.setMyWiboData(weibos, wb_more_btn, mwbListView);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The "more" footer row sits at position weibos.size(), so clicks on it are ignored here.
		if (position >= weibos.size()) return;
		Intent intent = new Intent(this,ZhengWenActivity.class);
		intent.putExtra("weibo",weibos.get(position));
		startActivity(intent);
	}
}
