/*
 * Shows a full-width dialog that lists the members matching search criteria supplied by the
 * caller, loading results one page at a time. onCreate sets up the list and its ObjectAdapter and
 * loads page 1. Scrolling to the bottom and stopping loads the next page, appending it to the same
 * list. Choosing a row returns that member's uid and nickname to the hosting BsresultActivity and
 * finishes it.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.BsresultActivity;
import com.quavovio.frame.R;
import com.selvanor.adapter.ObjectAdapter;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 搜索对话框
 */

public class SearchDialog extends AlertDialog implements
		android.widget.AdapterView.OnItemClickListener, View.OnClickListener,AbsListView.OnScrollListener {

	private LinearLayout layout;
	private ListView mlistView;
	private Context context;
	private ImageLoader imageLoader;
	private ScreenInfo screenInfo;
	private ObjectAdapter adapter;
	private List<Member> list;
	private LinearLayout mLylistview;
	/**
	 * Supplied by the caller and written to directly: each call to load adds or overwrites the
	 * page key.
	 */
	private Map<String, Object> map;
	/**
	 * Last requested page; onScrollStateChanged advances it before each further load.
	 */
	private int page = 1;
	/**
	 * True while the last list item is visible, as computed in onScroll.
	 */
	private boolean is_divpage;

	public SearchDialog(Context context, ImageLoader imageLoader,
			ScreenInfo screenInfo, Map<String, Object> map) {
		super(context);
		this.context = context;
		this.screenInfo = screenInfo;
		this.imageLoader = imageLoader;
		this.map = map;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_object);
		getWindow().setLayout(screenInfo.getWidth(), LayoutParams.MATCH_PARENT);
		list = new ArrayList<Member>();
		mLylistview = (LinearLayout) findViewById(R.id.mLayout_object);
		layout = (LinearLayout) findViewById(R.id.object_tip);
		mlistView = (ListView) findViewById(R.id.listView_search_object);
		Button btn = (Button) findViewById(R.id.search_object);
		btn.setOnClickListener(this);
		adapter = new ObjectAdapter(context, R.layout.object_listview_item,
				list, imageLoader);
		mlistView.setAdapter(adapter);
		mlistView.setOnItemClickListener(this);
		mlistView.setOnScrollListener(this);
		// load waits on get(), so onCreate does not return until page 1 has been fetched.
		load(page);
	}
	
	private void load(int page) {
		map.put("page", page);
		try {
			DemoAsynTask d = new DemoAsynTask(context,
					"https://api.app.example/index.php?m=appinterface&c=member&a=search");
			// get() waits for the task, so the list is updated before load returns.
			String result = d.execute(map).get();
			if (result != null) {

				System.out.println("result====" + result);
				ResultMessage message = JsonUtilty.getResultMessage(result);
				// An unparsable response leaves the list and both views' visibility unchanged.
				if (message == null) {
					return;
				}
				if (message.getResultCode() == 1) {
					List<Member> data = JsonUtilty.getMember(result);
					// New rows are appended rather than replacing earlier pages, and the adapter
					// is handed this same list, so row positions match list indexes in
					// onItemClick.
					list.addAll(data);
					adapter.setRefreshData(list);
				} else if (list.isEmpty()) {
					mLylistview.setVisibility(View.INVISIBLE);
					layout.setVisibility(View.VISIBLE);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list directly, because the adapter was given this same list.
		Member member = list.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("uid", member.getUid());
		bundle.putString("name", member.getNickname());
		intent.putExtras(bundle);
		// context must be a BsresultActivity: it receives result code 1 with the uid and name
		// extras and is then finished.
		dismiss();
		((BsresultActivity) context).setResult(1, intent);
		((BsresultActivity) context).finish();
	}
	@Override
	public void onClick(View v) {
		// Only the search_object button registers this listener, so any click here closes the
		// dialog.
		dismiss();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (is_divpage && scrollState == SCROLL_STATE_IDLE) {
			// The page only advances when a network connection is reported, so an idle scroll
			// while offline neither changes page nor loads.
			if(CommonUtil.isNetWorkConnected(context)){
				page += 1;
				load(page);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 plus 5 visible equals 15 total, so the bottom has been
		// reached.
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount) ? true
				: false;
	}
}
