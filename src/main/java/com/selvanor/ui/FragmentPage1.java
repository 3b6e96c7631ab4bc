/*
 * Shows a grid of members fetched page by page, appending each page to one shared list that backs
 * the adapter. load() posts the current page and a device token in a background task when the
 * network is up; otherwise it falls back to JSON cached under "json". When scrolling stops with
 * the last item visible, the page number goes up and load() runs again. Pulling the header resets
 * to page 1 and clears the list first. Unless setHandle is called before onCreate, no progress
 * dialog is shown and the handler is null.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;

import com.quavovio.frame.BfjActivity;
import com.quavovio.frame.BsresultActivity;
import com.quavovio.frame.R;
import com.selvanor.adapter.FateAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

public class FragmentPage1 extends BaseFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private FateAdapter adapter;
	private PullToRefreshView mPullgridView;
	/**
	 * Single backing store for the grid: paging and cache loads append to it, and a header refresh
	 * clears it.
	 */
	public List<Member> list = new ArrayList<Member>();
	private SelvanorApplication mApplication;
	private GridView gridView;
	private Button btn_bindex;
	private Button near_btn;
	private Intent intent;
	private Handler handler;
	/**
	 * Request parameters reused for every request: "token" is set once in onCreateView, and "page"
	 * is overwritten on each load.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private boolean is_divpage;// 分页
	private CustomProgressDialog progressDialog = null;
	/**
	 * Static, so it is shared by all instances and survives re-creation until onDestroy sets it
	 * back to 1.
	 */
	private static int page = 1;
	private ACache aCache;
	private String time;

	public void setHandle(Handler mHandler, CustomProgressDialog progressDialog) {
		this.handler = mHandler;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startProgressDialog();
		Log.v("FragmentPage1", "onCreate");
	}

	private void startProgressDialog() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * Relies on onCreateView having set aCache and adapter. Offline, the cached JSON is parsed and
	 * appended, and the dialog is stopped here because no task will stop it.
	 */
	public void load() {
		map.put("page", page);
		if (CommonUtil.isNetWorkConnected(getActivity())) {
			new FateAsynTask().execute(map);
		} else {
			String jsonString = aCache.getAsString("json");
			if (jsonString != null) {
				List<Member> data = JsonUtilty.getMember(jsonString);
				list.addAll(data);
				adapter.setData(list);
			}
			CommonUtil.stopProgressDialog(progressDialog);
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.look_fate, null);
		mApplication = SelvanorApplication.getInstance();
		aCache = mApplication.getaCache();
		map.put("token", mApplication.getDevice_ID());
		initView(view);
		if (handler!=null) {
			// Sends an empty message with what -1, after 1.5 seconds, to the handler supplied
			// through setHandle.
			handler.sendEmptyMessageDelayed(-1, 1500);
		}
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("FragmentPage1", "onResume");
	}

	private void initView(View view) {
		near_btn = (Button) view.findViewById(R.id.search_near_btn);
		btn_bindex = (Button) view.findViewById(R.id.bindex_btn);
		btn_bindex.setOnClickListener(this);
		near_btn.setOnClickListener(this);
		mPullgridView = (PullToRefreshView) view
				.findViewById(R.id.fate_pull_refresh_view);
		mPullgridView.getmHeaderUpdateTextView().setText(
				mPullgridView
						.formatDateTime(System.currentTimeMillis()));
		mPullgridView.setOnHeaderRefreshListener(this);
		gridView = (GridView) view.findViewById(R.id.grid_view);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last item visible and the
				// network is up; offline the page number is left unchanged.
				if (is_divpage && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)){
					if ( CommonUtil.isNetWorkConnected(getActivity())) {
						// 加载更多
						page++;
						load();
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible item 8, 12 items visible, 20 in total gives 8+12=20, so
				// true. An empty grid also gives 0+0==0.
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		adapter = new FateAdapter(getActivity(), R.layout.gridview_item, list,
				handler, imageLoader);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().setFocusable(true);
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_near_btn:
			intent = new Intent(getActivity(), BfjActivity.class);
			startActivity(intent);
			break;
		case R.id.bindex_btn:
			intent = new Intent(getActivity(), BsresultActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("FragmentPage1", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared counter so the next instance starts from page 1.
		page = 1;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1 s delay: with the network up, this resets to page 1, clears the list and
		// reloads, and onPostExecute ends the refresh. Offline, the refresh ends at once and the
		// list is kept.
		mPullgridView.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				// Stored in a field so onPostExecute can pass it to onHeaderRefreshComplete.
				time = mPullgridView.formatDateTime(System.currentTimeMillis());
				if (CommonUtil.isNetWorkConnected(getActivity())) {
					page = 1;
					list.clear();
					load();
				} else {
					mPullgridView.onHeaderRefreshComplete(time);
				}

			}
		}, 1000);

	}

	private class FateAsynTask extends
			AsyncTask<Map<String, Object>, Integer, List<Member>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Member> doInBackground(Map<String, Object>... params) {
			List<Member> members = null;
			// Checked again because the connection may drop between load() and this background
			// run.
			if (CommonUtil.isNetWorkConnected(getActivity())) {
				Map<String, Object> map = params[0];
				// 发消息提交给服务端
				String json = HttpUtil
						.sendPostMethod(
								"https://www.app-server.example/index.php?m=appinterface&c=member&a=index&page=",
								map, "utf-8");
				// An empty or missing response returns null, so onPostExecute adds nothing but
				// still stops the dialog and the header.
				if (json == null || json.equals("")) {
					return null;// 网络异常
				}
				ResultMessage message = JsonUtilty.getResultMessage(json);
				// Members are parsed only for result code 1; any other code also leaves the result
				// null.
				if (message.getResultCode() == 1) {
					members = JsonUtilty.getMember(json);
				}
			}

			return members;
		}

		@Override
		protected void onPostExecute(List<Member> result) {
			super.onPostExecute(result);
			if (result!=null) {
				list.addAll(result);
				adapter.setData(list);
			}
			CommonUtil.stopProgressDialog(progressDialog);
			// Runs after every online load, including scroll paging, with the time string last
			// saved by onHeaderRefresh.
			mPullgridView.onHeaderRefreshComplete(time);

		}
	}

}
