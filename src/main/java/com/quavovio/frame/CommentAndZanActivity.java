/*
 * Shows the user's comments and reposts in one ListView, with a radio group switching between the
 * two tabs. Each tab keeps its own list and next-page counter. Requests go through
 * PlandTurnAsynTask, which posts the shared map (token plus page "p") to the tab's endpoint.
 * onPostExecute appends results to the tab chosen from the request URL, then displays whichever
 * tab is currently selected. A footer load-more view fetches the selected tab's next page, and an
 * empty tab shows a tip from TXT in place of the list. The first comments fetch runs 1500 ms after
 * creation, behind a non-cancelable progress dialog.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvanor.adapter.PlTurnAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Comment;
import com.selvanor.bin.ResultMessage;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAndZanActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Indexed by pageView: entry 0 is the empty-comments tip and entry 1 is the empty-reposts tip.
	 */
	private static final String[] TXT = { "您暂时没有任何回复内容，赶快去解答情感问题吧",
			"您暂时没有任何转发内容，赶快发布您的情感问题吧" };

	private LinearLayout mTipLayout;
	private TextView mTextTip;

	private PullToRefreshView mPullToRefreshView;
	private ListView mlistView;
	private PlTurnAdapter mAdapter;

	/**
	 * Each tab has its own list; the adapter is given one of them at a time through setData.
	 */
	private List<Comment> plList = new ArrayList<Comment>();
	private List<Comment> turnList = new ArrayList<Comment>();

	/**
	 * Shared by every request: the token is set once in onCreate, and "p" is overwritten before
	 * each request.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	private SelvanorApplication mApplication;
	private Handler handler;
	private View view;
	private TextView txt_more;
	private LinearLayout layout;
	// 标记pageView，0代表查看评论，1代表查看转发
	private int pageView = 0;
	/**
	 * Next page to request for each tab; it rises only after a non-null result.
	 */
	private int pagePl = 1;
	private int pageTurn = 1;
	private int userId;

	private CustomProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentandzan);
		mApplication = (SelvanorApplication) getApplication();
		SharePreferenceUtil sp = mApplication.getSpUtil();
		// The user id stored in preferences must be a numeric string, or parseInt throws.
		userId = Integer.parseInt(sp.getUserId());
		map.put("token", mApplication.getDevice_ID());
		initView();
		initAdapter();
		load();
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("InflateParams")
	public void initView() {
		handler = new Handler();
		// 顶部按钮组响应事件
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.lb_group);
		radioGroup.setOnCheckedChangeListener(this);

		mTipLayout = (LinearLayout) findViewById(R.id.plzf_tip);
		mTextTip = (TextView) findViewById(R.id.plzf_text);

		// 下拉刷新控件
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.plzf_pull_refresh_view);
		mPullToRefreshView.getmHeaderUpdateTextView().setText(
				mPullToRefreshView.formatDateTime(System.currentTimeMillis()));
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// 显示列表的控件
		mlistView = (ListView) findViewById(R.id.plz_listView);
		// 添加 加载更多 的控件
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		// Clicking the load-more text calls onClick, which fetches the next page of the selected
		// tab.
		txt_more = (TextView) view.findViewById(R.id.load_more_tv);
		txt_more.setOnClickListener(this);
		view.setVisibility(View.GONE);
		layout = (LinearLayout) view.findViewById(R.id.loading_layout);
		// The footer is added here, and initAdapter runs after initView, so the footer is already
		// in place when the adapter is set.
		mlistView.addFooterView(view);

		startProgressDialog();
	}

	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			// The dialog cannot be dismissed with back; onPostExecute stops it.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void initAdapter() {
		mAdapter = new PlTurnAdapter(this,
				R.layout.commentandzan_listview_item, screenInfo, plList,
				imageLoader);
		mAdapter.setUserId(userId);
		mlistView.setAdapter(mAdapter);

	}

	public void clickback(View view) {
		finish();
	}

	private void load() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData(
						"https://api.appserver.example/index.php?m=appinterface&c=weibo&a=plmywb",
						pagePl);
			}
		}, 1500);

	}

	/**
	 * 这里进行评论和转发的异步加载
	 * 
	 * @param path
	 *            加载的路径
	 */
	protected void initData(String path, int page) {

		// The page is written into the shared map just before the task starts, so the request
		// carries this tab's counter.
		map.put("p", page);
		new PlandTurnAsynTask(path).execute(map);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	/**
	 * 
	 * 评论与转发
	 * 
	 */
	private class PlandTurnAsynTask extends
			AsyncTask<Map<String, Object>, Void, List<Comment>> {

		private String path;
		private int tab;

		public PlandTurnAsynTask(String path) {
			this.path = path;
			// The tab is chosen from the URL suffix: "a=plmywb" gives 0 (comments), and any other
			// path gives 1 (reposts).
			tab = path.endsWith("a=plmywb") ? 0 : 1;
		}

		@Override
		protected List<Comment> doInBackground(Map<String, Object>... params) {
			List<Comment> result = null;
			// Returns null when offline, when the response is null or empty, or when the result
			// code is not 1.
			if (CommonUtil.isNetWorkConnected(getApplication())) {

				String json = HttpUtil.sendPostMethod(path, params[0], "utf-8");
				if (json != null && !json.equals("")) {
					ResultMessage rm = JsonUtilty.getResultMessage(json);
					System.out.println("result=" + rm.getResultMessage());
					if (rm.getResultCode() == 1) {
						result = JsonUtilty.getComment(json);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			super.onPostExecute(result);

			if (result != null) {
				// The results go to the tab the request was made for; the selected tab is shown.
				switch (tab) {
				case 0:
					// The counter advances only on success. For example, pagePl goes from 1 to 2
					// after the first page, so the next load requests p=2.
					pagePl += 1;
					plList.addAll(result);
					break;
				case 1:
					pageTurn += 1;
					turnList.addAll(result);
					break;
				}
				mAdapter.setData(pageView == 0 ? plList : turnList, view);

			} else {
				// On failure, the selected tab's list is shown again, and the tip appears if that
				// list is empty.
				switch (pageView) {
				case 0:
					mAdapter.setData(plList, view);
					showTip(plList);
					break;
				case 1:
					mAdapter.setData(turnList, view);
					showTip(turnList);
					break;
				}
			}
			// Whatever the outcome, the load-more text comes back and the loading layout is
			// hidden.
			txt_more.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			CommonUtil.stopProgressDialog(progressDialog);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @param list
	 *            评论或转发列表，据此计算mTipLayout的显示与否
	 */
	public void showTip(List<Comment> list) {

		// An empty list hides the pull view and shows the tip text for the selected tab; a
		// non-empty list reverses both.
		if (list.isEmpty()) {
			if (mPullToRefreshView.getVisibility() == View.VISIBLE) {
				mPullToRefreshView.setVisibility(View.INVISIBLE);
			}

			if (mTipLayout.getVisibility() == View.INVISIBLE) {
				mTipLayout.setVisibility(View.VISIBLE);
			}
			mTextTip.setText(TXT[pageView]);

		} else {
			if (mPullToRefreshView.getVisibility() == View.INVISIBLE) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
			}
			if (mTipLayout.getVisibility() == View.VISIBLE) {
				mTipLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The load-more text is swapped for the loading layout until onPostExecute restores it.
		txt_more.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		if (pageView == 0) {
			initData(
					"https://api.appserver.example/index.php?m=appinterface&c=weibo&a=plmywb",
					pagePl);
		} else {
			initData(
					"https://api.appserver.example/index.php?m=appinterface&c=weibo&a=turnmywb",
					pageTurn);
		}

	}

	/**
	 * 对单选按钮设置监听选择相应的操作并作出响应
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.comment_radio:
			pageView = 0;
			// Switching tabs first shows the list and hides the tip. An empty tab then triggers a
			// fetch each time it is selected, while a filled tab reuses its cached list without a
			// request.
			if (mPullToRefreshView.getVisibility() == View.INVISIBLE) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
			}
			if (mTipLayout.getVisibility() == View.VISIBLE) {
				mTipLayout.setVisibility(View.INVISIBLE);
			}
			if (plList.isEmpty()) {
				initData(
						"https://api.appserver.example/index.php?m=appinterface&c=weibo&a=plmywb",
						pagePl);
			} else {
				mAdapter.setData(plList, view);
				showTip(plList);
			}
			break;
		case R.id.zan_radio:
			pageView = 1;
			if (mPullToRefreshView.getVisibility() == View.INVISIBLE) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
			}
			if (mTipLayout.getVisibility() == View.VISIBLE) {
				mTipLayout.setVisibility(View.INVISIBLE);
			}
			if (turnList.isEmpty()) {
				initData(
						"https://api.appserver.example/index.php?m=appinterface&c=weibo&a=turnmywb",
						pageTurn);
			} else {
				mAdapter.setData(turnList, view);
				showTip(turnList);
			}
			break;

		}
	}
}
