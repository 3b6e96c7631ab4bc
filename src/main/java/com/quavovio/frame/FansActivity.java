/*
 * Shows the members who follow the current device's user as a paged list loaded from the server.
 * onCreate builds the list, a hidden "load more" footer and the request map holding the token,
 * binds the adapter to the shared list, then calls load(). load() shows a dialog and calls
 * initData() 1.5 s later, which writes the current page into the map and runs FansAsynTask. Its
 * onPostExecute appends the results, advances page and switches between list and empty tip. Footer
 * clicks fetch the next page, while a header pull clears the list and starts again from page 1.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvanor.adapter.FansAdapter;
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

public class FansActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener{

	private static final String title = "还没有谁关注过您！";
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private FansAdapter adapter;
	/**
	 * Same instance is handed to the adapter in setView, so addAll and clear on it change what the
	 * list shows.
	 */
	private List<Member> list = new ArrayList<Member>();
	/**
	 * Request parameters reused by every fetch: "token" is set once in onCreate and "p" is
	 * overwritten before each request.
	 */
	private Map<String,Object> map=new HashMap<String,Object>();
	/**
	 * Footer view, hidden at start; onPostExecute resets its text and spinner only while it is
	 * visible.
	 */
	private View view;

	private TextView tip,txt_more;
	private Context mContext;
	private CustomProgressDialog progressDialog;
	/**
	 * Next page to request; it starts at 1 and only grows when a fetch returns a non-null list.
	 */
	private int page = 1;
	private LinearLayout layout;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fansguanzhu);
		mContext = this;
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.fans_pull_refresh_view);
		mPullToRefreshView.getmHeaderUpdateTextView().setText(mPullToRefreshView.formatDateTime(System.currentTimeMillis()));
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView=(ListView) findViewById(R.id.fans_listView);
		tip = (TextView) this.findViewById(R.id.visitor_text);
		tip.setText(title);
		listView.setOnItemClickListener(this);
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		txt_more = (TextView) view.findViewById(R.id.load_more_tv);
		txt_more.setOnClickListener(this);
		view.setVisibility(View.GONE);
		layout = (LinearLayout) view.findViewById(R.id.loading_layout);
		// The footer is added before setView sets the adapter, which older ListView versions
		// require.
		listView.addFooterView(view);
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
		setView(list);
		load();
	}
	private void load() {
		startProgressDialog();
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 1500L);
	}
	private void startProgressDialog() {
		// The dialog is made once and reused; it cannot be cancelled, so it stays until
		// onPostExecute stops it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	private void setView(List<Member> list){
		adapter=new FansAdapter(this, R.layout.allgz_listview_item, list,imageLoader);
		listView.setAdapter(adapter);
	}
	private void initData(){
		map.put("p", page);
		new FansAsynTask().execute(map);
	}

	public void back(View view){
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header rows, the footer's position equals list.size(), so taps on it are ignored
		// here.
		if (position >= list.size()) return;
		Member mem = list.get(position);
		// Walks the item layout by first children (LinearLayout, RelativeLayout, FrameLayout,
		// ImageView); changing that layout breaks these casts.
		RelativeLayout rl = (RelativeLayout) ((LinearLayout) view).getChildAt(0);
		FrameLayout fl = (FrameLayout) rl.getChildAt(0);
		ImageView image = (ImageView) fl.getChildAt(0);
		image.buildDrawingCache();
		Bitmap bitmap = image.getDrawingCache();
		mem.setBitmap(bitmap);
		Intent intent = new Intent(this, TaInfoActivity.class);
		intent.putExtra("where", 3);
		intent.putExtra("member",mem);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Only the footer text has this listener: it swaps the text for the loading layout and
		// fetches the next page.
		txt_more.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		initData();
	}
	private class FansAsynTask extends AsyncTask<Map<String, Object>, Void, List<Member>> {

		@Override
		protected List<Member> doInBackground(Map<String, Object>... arg) {
			// Stays null when offline or when the result code is not 1, so failure and no data
			// look alike to onPostExecute.
			List<Member> list = null;
			if (CommonUtil.isNetWorkConnected(getApplication())) {
				String url= "https://www.app.example/index.php?m=appinterface&c=member&a=fanslist";
				String json = HttpUtil.sendPostMethod(url, arg[0], "utf-8");
				ResultMessage rsg = JsonUtilty.getResultMessage(json);
				if (rsg.getResultCode()==1) {
					list = JsonUtilty.getMember(json);
				}
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Member> result) {
			super.onPostExecute(result);
			// Example: page 1 returns 10 members, so page becomes 2 and the list holds 10. A null
			// on page 1 shows the tip, and a null on a later page leaves the list as it was.
			if (result != null) {
				page += 1;
				list.addAll(result);
				adapter.setData(list, view);
				listView.setVisibility(View.VISIBLE);
				tip.setVisibility(View.GONE);
			} else if (page == 1) {
				listView.setVisibility(View.GONE);
				tip.setVisibility(View.VISIBLE);
			}
			if (view.getVisibility() ==View.VISIBLE) {
				txt_more.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}
			CommonUtil.stopProgressDialog(progressDialog);
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 1 s the header always completes with the current time. Only when online is the
		// list cleared and reloaded from page 1, so offline the old rows remain.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				String label = mPullToRefreshView.formatDateTime(System.currentTimeMillis());
				if (CommonUtil.isNetWorkConnected(mContext)) {
					mPullToRefreshView.onHeaderRefreshComplete(label);
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					initData();
				} else {
					mPullToRefreshView.onHeaderRefreshComplete(label);
				}
			}
		}, 1000);
	}
}
