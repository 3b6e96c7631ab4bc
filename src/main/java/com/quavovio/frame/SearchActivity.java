/*
 * Shows a paged list of members fetched from a remote endpoint and returns the chosen member's uid
 * and nickname to the calling activity. onCreate builds the list and its footer, then load puts
 * the page number and device token into the shared map and starts SearchAsynTask. That task's
 * onPostExecute appends the results and advances page. Pull-to-refresh clears the list and
 * restarts from page one, and stopping a scroll at the bottom loads the current page. When the
 * search screen started from here ends with request and result code 1, its data is passed on to
 * this activity's caller.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvanor.adapter.ObjectAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	
	private ListView mlistView;
	private ObjectAdapter adapter;
	/**
	 * Backing list for the adapter: onPostExecute appends to it, onHeaderRefresh clears it, and
	 * onItemClick indexes into it by row position.
	 */
	private List<Member> list;
	private Context context;
	/**
	 * Next page to request. It starts at 1, rises only after a non-null response and goes back to
	 * 1 on refresh, so after two successful loads it is 3.
	 */
	private int page = 1;
	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout mlayout;
	private View viewload;
	private TextView txt_more;
	private LinearLayout progress_layout;
	/**
	 * One parameter map is reused by every load, and each call overwrites its page and token
	 * entries before starting the task.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * True when the last row, which counts the footer, is visible. onScroll sets it and
	 * onScrollStateChanged reads it.
	 */
	private boolean is_divpage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initView();
		load(page);
	}

	/**
	 * Must run before load, because onPostExecute uses the adapter, list, footer views and layout
	 * fields set here.
	 */
	@SuppressLint("InflateParams") public void initView(){
		context = this;
		list = new ArrayList<Member>();
		Button btn_back = (Button) findViewById(R.id.member_left_btn);
		 btn_back.setOnClickListener(this);
		 Button btn_search = (Button) findViewById(R.id.edt_name);
		  btn_search.setOnClickListener(this);
		  
		 mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		 mPullToRefreshView.getmHeaderUpdateTextView().setText(mPullToRefreshView.formatDateTime(System.currentTimeMillis()));
		  mPullToRefreshView.setOnHeaderRefreshListener(this);
		   
		 mlistView = (ListView) findViewById(R.id.member_listView);
		 mlayout = (RelativeLayout) findViewById(R.id.layout_center);
		 mlistView.setOnItemClickListener(this);
		 // The footer holds a "more" text and a progress layout. It starts GONE and is handed to
		 // the adapter with each setData call.
		 viewload = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		 txt_more = (TextView) viewload.findViewById(R.id.load_more_tv);
		 progress_layout = (LinearLayout) viewload.findViewById(R.id.loading_layout);
		 viewload.setVisibility(View.GONE);
		  // The footer is added before setAdapter so the list wraps the adapter together with its
		  // footer.
		  mlistView.addFooterView(viewload);
		 mlistView.setOnScrollListener(this);
		 adapter = new ObjectAdapter(this, R.layout.object_listview_item, list,imageLoader);
		 mlistView.setAdapter(adapter);
		 
		
	}
	
	/**
	 * The base path ends in page=, but the page number is also sent as a map entry in the POST.
	 */
	public void load(int pages){
		map.put("page", pages);
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
		new SearchAsynTask("https://www.app.example/index.php?m=appinterface&c=member&a=index&page=").execute(map);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode===="+requestCode);
		System.out.println("resultCode===="+resultCode);
		// Only request code 1 is handled. When the result is also 1, that screen's data becomes
		// this activity's result and the activity closes.
		if(requestCode == 1 && resultCode == 1) {
			setResult(1, data);
			finish();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_left_btn:
			finish();
			break;
		// Opens the search screen for a result, with a result extra of 1.
		case R.id.edt_name:
			Intent intent = new Intent(this, BsresultActivity.class);
			intent.putExtra("result", 1);
			 startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	 }
	
	private final class SearchAsynTask extends AsyncTask<Map<String, Object>, Void, List<Member>>{
		private String path;
		
		public SearchAsynTask(String path){
			this.path = path;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Member> doInBackground(Map<String, Object>... params) {
			Map<String, Object> param = params[0];
			List<Member> list = null;
			if(CommonUtil.isNetWorkConnected(context)) {
				String result = HttpUtil.sendPostMethod(path, param, "utf-8");
				list = JsonUtilty.getMember(result);
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Member> result) {
			super.onPostExecute(result);
			// A non-null result is appended rather than replacing the list, and page advances. A
			// null result on the first page hides the list and shows the center layout instead.
			if(result != null) {
				if(page == 1)
				mlistView.setVisibility(View.VISIBLE);
				list.addAll(result);
				adapter.setData(list, viewload);
				page++;
			}else {
				if(page == 1){
					mlistView.setVisibility(View.GONE);
					mlayout.setVisibility(View.VISIBLE);
				}
			}
			// Whatever the outcome, the footer goes back from spinner to "more" text, undoing what
			// onScroll did.
			if(txt_more.getVisibility() == View.GONE){
				txt_more.setVisibility(View.VISIBLE);
			}
			if(progress_layout.getVisibility() == View.VISIBLE){
				progress_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView refreshView) {
		// Waits one second, then completes the header in both branches so the pull view leaves its
		// refreshing state. The list is cleared and reloaded from page one only when the network
		// is up.
		mPullToRefreshView.postDelayed(new Runnable(){

			@Override
			public void run() {
				String time = mPullToRefreshView.formatDateTime(System.currentTimeMillis());
				if(CommonUtil.isNetWorkConnected(context)){
					mPullToRefreshView.onHeaderRefreshComplete(time);	
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					load(page);
				}else{
					mPullToRefreshView.onHeaderRefreshComplete(time);	
				}
				
			}
			
		}, 1000);
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Taps on the footer row have a position at or past the list size and are ignored.
		if (position >= list.size()) return;
		Member member = list.get(position);
		
	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	bundle.putString("uid", member.getUid());
	bundle.putString("name", member.getNickname());
	intent.putExtras(bundle);
	// Result code 1 matches what onActivityResult passes on, so the caller receives a result the
	// same way from both paths.
	setResult(1, intent);
	finish();
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the current page only when scrolling has stopped with the last row in view and the
		// network is available.
		if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && CommonUtil.isNetWorkConnected(this)) {
			load(page);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Any scroll switches the footer to its progress layout, and onPostExecute switches it
		// back.
		if (txt_more.getVisibility() == View.VISIBLE) {
			txt_more.setVisibility(View.GONE);
		}
		if (progress_layout.getVisibility() ==  View.GONE) {
			progress_layout.setVisibility(View.VISIBLE);
		}
		// For example, rows 10 to 14 visible out of 15 gives 10 + 5 == 15, so is_divpage becomes
		// true.
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
	}
	

}
