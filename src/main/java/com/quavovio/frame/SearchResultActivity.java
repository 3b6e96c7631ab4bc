/*
 * Shows paged member search results for a parameter map that arrives inside a SerializableValue
 * extra. The first page is fetched in load through DemoAsynTask, waiting for its string result and
 * then either filling the list or, on a result code other than 1, hiding the list and showing the
 * tip layout. Later pages and pull-to-refresh go through the inner SearchAsynTask. It writes
 * pageNo into the same map, clears the list when pageNo is 1 and appends otherwise. Tapping a row
 * opens a profile screen with the member and its row image bitmap.
 */
package com.quavovio.frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvanor.adapter.BfjAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.SerializableValue;
import com.selvanor.ui.DemoDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class SearchResultActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private List<Member> list;
	private BfjAdapter adapter;
	private Map<String, Object> map = null;
	private SerializableValue serializable;
	private DemoDialog demoDialog;
	/**
	 * Next page to request. It advances after each successful load or non-null task result and is
	 * reset to 1 by refresh. load does not put it into map, so the first request uses whatever
	 * page entry the received map holds.
	 */
	private int pageNo = 1;
	private SearchResultActivity context;
	private PullToRefreshView mPullListView;
	/**
	 * Refresh timestamp set only in onHeaderRefresh and passed to onHeaderRefreshComplete.
	 */
	private String time;
	private boolean is_divpage;
	/**
	 * Written from the background thread by SearchAsynTask and holds the last parsed status.
	 */
	private ResultMessage message;
	private LinearLayout layout;
	private SelvanorApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		context = this;
		
		serializable = (SerializableValue) getIntent().getSerializableExtra("value");
		map = serializable.getMap();
		list = new ArrayList<Member>();
		// The dialog is created before initView because the adapter constructor receives
		// demoDialog.
		showDialog();
		initView();
		load();
	}
	
	public void initView(){
		mApplication = (SelvanorApplication) getApplication();
		layout = (LinearLayout) findViewById(R.id.search_tip);
		mPullListView = (PullToRefreshView) findViewById(R.id.search_pull_refresh_view);
		mPullListView.getmHeaderUpdateTextView().setText(mPullListView.formatDateTime(System.currentTimeMillis()));
		mPullListView.setOnHeaderRefreshListener(this);
		listView = (ListView)findViewById(R.id.listView_search_result);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		mPullListView.setShowFooterView(true);
	   adapter = new BfjAdapter(this, R.layout.bfj_listview_item, list, imageLoader, mApplication,demoDialog);
	   listView.setAdapter(adapter);
	}
	
	 /**
	  * Creates the dialog once; later calls keep the existing one.
	  */
	 public void showDialog() {
		 if(demoDialog == null) {
			 demoDialog = createUploadFaceDialog();
		 }
	}
	 
	   
	public void load(){
		AsyncTask<Map<String, Object>, Void, String> task = new DemoAsynTask(context, "https://www.app.example/index.php?m=appinterface&c=member&a=search");
		try {
			// execute(...).get() waits for DemoAsynTask to finish and returns its string, which is
			// checked for null before parsing.
			String search = task.execute(map).get();
			if(search != null){
				ResultMessage message = JsonUtilty.getResultMessage(search);
				// Result code 1 appends the parsed members and advances pageNo. Any other code
				// hides the pull view and shows the search tip layout.
				if(message.getResultCode() == 1){
					List<Member> plist = JsonUtilty.getMember(search);
					list.addAll(plist);
					pageNo++;
					adapter.setData(list);
				}else{
					mPullListView.setVisibility(View.INVISIBLE);
					layout.setVisibility(View.VISIBLE);
				}
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
	
	
	public void clickBack(View v){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, restarts from page one. Because pageNo is 1, the task's onPostExecute
		// clears the list before adding results and then ends the header refresh.
		mPullListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				time = mPullListView.formatDateTime(System.currentTimeMillis());
				pageNo = 1;
				map.put("page", pageNo);
				new SearchAsynTask().execute(map);
			}
		}, 1000);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests the next page once scrolling stops with the last row visible and the network is
		// up.
		if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && CommonUtil.isNetWorkConnected(this)) {
			 map.put("page", pageNo);
			new SearchAsynTask().execute(map);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// For example, first visible 20 with 8 visible out of 28 total gives true.
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Assumes the row root is a RelativeLayout whose first child is a FrameLayout that holds
		// an ImageView first. bfj_listview_item must keep that shape.
		RelativeLayout layout = (RelativeLayout) view;
	    FrameLayout frameLayout = (FrameLayout) layout.getChildAt(0);
	    ImageView image = (ImageView) frameLayout.getChildAt(0);
	    image.buildDrawingCache();
	    Member member = list.get(position);
	    Bitmap bitmap = image.getDrawingCache();
	    member.setBitmap(bitmap);
	    Intent intent = new Intent(context, TaInfoActivity.class);
	    intent.putExtra("member", member);
	    context.startActivity(intent);
	}
	
	class SearchAsynTask extends AsyncTask<Map<String, Object>, Void, List<Member>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<Member> doInBackground(Map<String, Object>... params) {
			List<Member> list = null;
			// With no network the task returns null, and onPostExecute leaves the list and pageNo
			// alone. With network, a result code other than 1 yields an empty list rather than
			// null.
			if(CommonUtil.isNetWorkConnected(getApplication())){
			String result = HttpUtil.sendPostMethod("https://www.app.example/index.php?m=appinterface&c=member&a=search", params[0], "utf-8");
			message = JsonUtilty.getResultMessage(result);
			if(message.getResultCode() == 1){
				list = JsonUtilty.getMember(result);
			}else {
				list = new ArrayList<Member>();
			}
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Member> result) {
			super.onPostExecute(result);
			 // Any non-null result advances pageNo, even an empty one, so an empty page 3 moves
			 // pageNo to 4.
			 if(result != null) {
				 if(pageNo == 1 ) SearchResultActivity.this.list.clear();
				  pageNo++;
				  SearchResultActivity.this.list.addAll(result);
				  adapter.setData(SearchResultActivity.this.list);
			  }
			// Completes the header in every case, including loads started by scrolling.
			mPullListView.onHeaderRefreshComplete(time);
		}
		
	}

}
