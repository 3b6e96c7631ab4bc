/*
 * Shows the user's followed members in two paged lists, all follows and mutual follows, switched
 * by a RadioGroup. Each list has its own page counter. initData writes the tab and page into the
 * shared request map and starts GuanZhuAsynTask. The task posts that map, or reads cached JSON
 * when offline, and appends the parsed members to the tab it was started for. A footer row loads
 * the next page and pull-to-refresh reloads from page 1. Tapping a row opens TaInfoActivity with
 * that member and a snapshot of its avatar.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvanor.adapter.GuanzhuAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

public class GuanzhuActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {
	
	private Context mContext;
	private SelvanorApplication mApplication;
	private PullToRefreshView mPullToRefreshView;
	private GuanzhuAdapter adapter;
	private ListView listView;
	/**
	 * Rows already fetched for each tab; they are kept across tab switches, so switching back
	 * shows them without a new request.
	 */
	private List<Member> listAll = new ArrayList<Member>();
	private List<Member> listhx = new ArrayList<Member>();
	private RadioGroup group;
	private Button search;
	private ACache aCache;
	/**
	 * Request parameters shared by every fetch: token is set once in onCreate, type and p are
	 * overwritten by initData before each task starts.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private CustomProgressDialog progressDialog;
	/**
	 * Next page to request for each tab; both start at 1, advance only after a non-null result and
	 * are set back to 1 by pull-to-refresh.
	 */
	private int pageAll = 1;
	private int pageHx = 1;
	private TextView txt_more;
	private LinearLayout layout;
	private TextView mText;
	private LinearLayout mLayout;
	private int pageView = 0;//当前显示的列表：0 全部关注，1 互相关注
	/**
	 * Empty-list messages indexed by pageView, so their order must follow its 0 and 1 values.
	 */
	private static final String[] TXT = { "您还没关注过别人", "您还没有互相关注的人" };
	private View view;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allguanzhu);
		mContext = this;
		mApplication = (SelvanorApplication) getApplication();
		aCache = mApplication.getaCache();
		map.put("token", mApplication.getDevice_ID());
		initView();
		// The adapter is attached before the first fetch so onPostExecute and onCheckedChanged
		// always have one to update.
		setView(listAll);
		load();
	}
    
	@SuppressLint("InflateParams")
	private void initView(){
		
		search = (Button)findViewById(R.id.gz_search);
		search.setOnClickListener(listener);
		
		group = (RadioGroup)findViewById(R.id.all_group);
		group.setOnCheckedChangeListener(this);
		mLayout = (LinearLayout)findViewById(R.id.gz_layout);
		mText = (TextView)findViewById(R.id.gz_text);
		
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.gz_pull_refresh_view);
		mPullToRefreshView.getmHeaderUpdateTextView().setText(mPullToRefreshView.formatDateTime(System.currentTimeMillis()));
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.gz_listView);
		listView.setOnItemClickListener(this);
		// The footer starts GONE; onPostExecute reads its visibility to decide whether to put the
		// load-more label back.
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		
		txt_more = (TextView)view.findViewById(R.id.load_more_tv);
		txt_more.setOnClickListener(this);
		view.setVisibility(View.GONE);
		layout = (LinearLayout)view.findViewById(R.id.loading_layout);
		// Added before setView attaches the adapter, since older ListView versions accept footers
		// only before setAdapter.
		listView.addFooterView(view);
	}
	
	/**
	 * 加载数据
	 */
	private void load(){
		// The dialog shown here is closed in the task's onPostExecute; the first fetch of the
		// all-follows tab starts 1500 ms later.
		startProgressDialog();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initData(0,pageAll);
			}
		}, 1500);
		
	}
	
	/**
	 * 加载动画
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	
	/**
	 * 设置适配器数据
	 * @param list
	 */
	private void setView(List<Member> list){
		adapter = new GuanzhuAdapter(this,R.layout.allgz_listview_item,list,imageLoader);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取数据
	 * @param type 互相状态
	 * @param page 列表页数
	 */
	private void initData(int type,int page){
		// type must be in the map before the task is built, because GuanZhuAsynTask copies it into
		// its tab field when constructed.
		map.put("type", type);
		map.put("p", page);
		new GuanZhuAsynTask().execute(map);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GuanzhuActivity.this,SearchGuanzhuActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * RadioGroup监听事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.all_gz_radio://关注所有人
			// Each tab first shows the list again and hides the empty message; a tab with no rows
			// fetches its current page, otherwise its kept rows are shown.
			if (mPullToRefreshView.getVisibility() == View.INVISIBLE) mPullToRefreshView.setVisibility(View.VISIBLE);
			if (mLayout.getVisibility() == View.VISIBLE) mLayout.setVisibility(View.INVISIBLE);
			pageView = 0;
			if (listAll.isEmpty()){
				adapter.setData(listAll, view);
				initData(0,pageAll);
			}else{
				adapter.setData(listAll, view);
				showData(listAll);
			}
			break;
		case R.id.hx_gz_radio://与关注人互相关注的人
			if (mPullToRefreshView.getVisibility() == View.INVISIBLE) mPullToRefreshView.setVisibility(View.VISIBLE);
			if (mLayout.getVisibility() == View.VISIBLE) mLayout.setVisibility(View.INVISIBLE);
			pageView = 1;
			if (listhx.isEmpty()){
				adapter.setData(listhx, view);
				initData(1,pageHx);
			}else{
				adapter.setData(listhx, view);
				showData(listhx);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 判断数据和展示页面
	 * @param list
	 */
	public void showData(List<Member> list){
		
		// With no rows the list is hidden and mText shows TXT[pageView], the message for the tab
		// on show.
		if (list.isEmpty()){
			if (mPullToRefreshView.getVisibility() == View.VISIBLE) mPullToRefreshView.setVisibility(View.INVISIBLE);
			if (mLayout.getVisibility() == View.INVISIBLE) mLayout.setVisibility(View.VISIBLE);
			mText.setText(TXT[pageView]);
		}else{
			if (mPullToRefreshView.getVisibility() == View.INVISIBLE) mPullToRefreshView.setVisibility(View.VISIBLE);
			if (mLayout.getVisibility() == View.VISIBLE) mLayout.setVisibility(View.INVISIBLE);
		}
	}
	
		
		public void clickback(View v){
			this.finish();
		}
		
		/**
		 * 加载更多
		 */
		@Override
		public void onClick(View v) {
			// The label gives way to the loading layout until onPostExecute swaps them back.
			txt_more.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			if (pageView == 0){
				initData(0, pageAll);
			}else{
				initData(1, pageHx);
			}
		}
		
		/**
		 * 下拉刷新
		 */
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// Runs 1000 ms after the pull; when offline it only closes the header and the rows
			// stay.
			mPullToRefreshView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					String time = mPullToRefreshView.formatDateTime(System.currentTimeMillis());
					if (CommonUtil.isNetWorkConnected(mContext)){
						mPullToRefreshView.onHeaderRefreshComplete(time);
						GuanzhuActivity.this.view.setVisibility(View.INVISIBLE);
						if (pageView == 0){
							// Rows are cleared and the adapter notified before the page is reset
							// to 1 and the first page is requested again.
							listAll.clear();
							adapter.notifyDataSetChanged();
							pageAll = 1;
							initData(0,pageAll);
						}else{
							listhx.clear();
							adapter.notifyDataSetChanged();
							pageHx = 1;
							initData(1,pageHx);
						}
					}else{
						mPullToRefreshView.onHeaderRefreshComplete(time);
					}
				}
			}, 1000);
			
		}
		
		/**
		 * 打开用户详情
		 * 
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// position indexes whichever list is showing, chosen by pageView; the footer row is past its end.
			if (position >= adapter.getCount()) return;
			Member member;
			if (pageView == 0){
				 member = listAll.get(position);
			}else{
				member = listhx.get(position);
			}
			// The avatar is reached through first children: row LinearLayout, then RelativeLayout,
			// then FrameLayout, then ImageView; changing that nesting in the item layout breaks
			// these casts.
			LinearLayout lay = (LinearLayout)view;
			RelativeLayout layout = (RelativeLayout)lay.getChildAt(0);
			FrameLayout frame = (FrameLayout)layout.getChildAt(0);
			ImageView imageView = (ImageView)frame.getChildAt(0);
			// The drawing-cache bitmap is stored on the member, so it travels with it in the
			// Intent extra.
			imageView.buildDrawingCache();
			Bitmap customerbitmap = imageView.getDrawingCache();
			member.setBitmap(customerbitmap);

				Intent intent = new Intent(this,TaInfoActivity.class);
				intent.putExtra("where",2);
				intent.putExtra("member", member);
				startActivity(intent);
		}
		/**
		 * ListView获取网络数据
		 *
		 */
		private class GuanZhuAsynTask extends AsyncTask<Map<String, Object>, Void, List<Member>> {
			/**
			 * Copied at construction from the type initData just wrote, so a later fetch that
			 * rewrites the shared map doesn't change which list this result joins.
			 */
			private int tab = (Integer) map.get("type");

			@Override
			protected List<Member> doInBackground(Map<String, Object>... params) {
				List<Member> list = null;
				// When online, a response with result code 1 is parsed into members and, while
				// pageAll is 1, cached under gzAll. When offline, the cache is read only while
				// pageAll is 1. Any other path returns null.
				if (CommonUtil.isNetWorkConnected(getApplication())){
					String json = HttpUtil.sendPostMethod("https://www.socialapp.example/index.php?m=appinterface&c=member&a=followlist", params[0],"utf-8");
					if (json != null && !json.equals("")){
						ResultMessage resultMessage = JsonUtilty.getResultMessage(json);
						if (resultMessage.getResultCode() == 1){
							if (pageAll == 1){
								aCache.put("gzAll",json);
							}
							list = JsonUtilty.getMember(json);
						}
							
					}
				}else{
					if (pageAll == 1){
						String asString = aCache.getAsString("gzAll");
						if (asString != null){
							list = JsonUtilty.getMember(asString);
						}
					}
				}
				return list;
			}
			
			/**
			 * 更新列表数据
			 */
			@Override
			protected void onPostExecute(List<Member> result){
				super.onPostExecute(result);
				// The result goes to the tab it was requested for; the tab showing is redrawn.
				if (result != null) {
					switch (tab) {
					case 0:
						// The page advances only on success, so a failed page is asked for again;
						// e.g. pageAll 1 becomes 2 after the first page, and the next footer click
						// sends p=2.
						pageAll++;
						listAll.addAll(result);
						break;
					case 1:
						pageHx++;
						listhx.addAll(result);
						break;
					}
					adapter.setData(pageView == 0 ? listAll : listhx, view);
				}else{
					// With no result the tab on show is redrawn, and its empty message appears if
					// it has no rows.
					switch (pageView) {
					case 0:
						adapter.setData(listAll, view);
						showData(listAll);
						break;
					case 1:
						adapter.setData(listhx, view);
						showData(listhx);
						break;
					}
				}
				// When the footer is showing, the loading layout is swapped back for the load-more
				// label.
				if (view.getVisibility() == View.VISIBLE){
					txt_more.setVisibility(View.VISIBLE);
					layout.setVisibility(View.GONE);
				}
				CommonUtil.stopProgressDialog(progressDialog);
			}
		}
		
	}
