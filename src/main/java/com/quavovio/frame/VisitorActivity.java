/*
 * Shows the visitors of the current user as a paged list, loaded by POSTing the shared map (device
 * token plus page number "p") from a background task. The first load runs 1500 ms after onCreate
 * behind a non-cancelable progress dialog. Pull-to-refresh resets page to 1, and the footer's text
 * starts a load of the next page. Offline, only page 1 can be shown, read from the JSON that the
 * last successful online first-page load stored under "visitor" in ACache. The task's
 * onPostExecute merges the results into list, advances page and resets the header, footer and
 * dialog.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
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

import com.selvanor.adapter.VisitorAdapter;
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

/**
 * 
 * 谁看过我
 * 
 */
public class VisitorActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private TextView txt_more;
	private View view;
	private CustomProgressDialog progressDialog;
	private static final String title = "谁看过我";
	private LinearLayout layout;
	private VisitorAdapter adapter;
	/**
	 * Backing rows for the adapter: cleared when page 1 arrives and appended to for each later
	 * page.
	 */
	private List<Member> list = new ArrayList<Member>();
	private TextView tip;
	/**
	 * Request parameters reused for every call: "token" is set once in onCreate and "p" is
	 * overwritten in initData before each request.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Next page to request. It grows only after a non-null result, so a failed or empty load asks
	 * for the same page again.
	 */
	private int page = 1;
	private String time = "";
	private ACache aCache;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fansguanzhu);
		// cache
		aCache = SelvanorApplication.getInstance().getaCache();
		// 设置title
		TextView txt = (TextView) findViewById(R.id.fans_title);
		txt.setText(title);
		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.fans_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		time = mPullToRefreshView
				.formatDateTime(System.currentTimeMillis());
		mPullToRefreshView.getmHeaderUpdateTextView().setText(time);
		listView = (ListView) findViewById(R.id.fans_listView);
		tip = (TextView) findViewById(R.id.visitor_text);
		listView.setOnItemClickListener(this);
		// 加载下一页
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		txt_more = (TextView) view.findViewById(R.id.load_more_tv);
		txt_more.setOnClickListener(this);
		// The footer starts hidden; onPostExecute restores its text only when the footer is
		// visible.
		view.setVisibility(View.GONE);
		layout = (LinearLayout) view.findViewById(R.id.loading_layout);
		listView.addFooterView(view);
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
		// The adapter is attached to the empty list first, so rows appear only after the task's
		// results are merged.
		setView(list);
		load();
	}

	private void load() {
		startProgressDialog();
		// The Handler belongs to the main thread, so initData runs there 1500 ms after the dialog
		// appears.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 1500);
	}

	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	private void setView(List<Member> list) {
		adapter = new VisitorAdapter(this, R.layout.visitor_listview_item, list,
				imageLoader);
		listView.setAdapter(adapter);
	}

	private void initData() {
		// 获取谁看过我
		map.put("p", page);
		// A new task is built for each request because an AsyncTask can execute only once; it
		// reads page and map from its worker thread.
		new VisitorAsynTask().execute(map);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 进入好友详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as an index into list, since no header view is added; the
		// footer row is past its end.
		if (position >= list.size()) return;
		Member selectMember = list.get(position);
		// Reaches the avatar by child index 0 at each level, expecting each row to be
		// LinearLayout, then RelativeLayout, then FrameLayout, then ImageView; any other row
		// layout throws ClassCastException.
		LinearLayout linear = (LinearLayout) view;
		RelativeLayout reLayout = (RelativeLayout) linear.getChildAt(0);
		FrameLayout frame_img = (FrameLayout) reLayout.getChildAt(0);
		ImageView image = (ImageView) frame_img.getChildAt(0);
		image.buildDrawingCache();
		Bitmap bitmap = image.getDrawingCache();
		// The avatar as drawn in the row is set on the member before the member is put in the
		// intent.
		selectMember.setBitmap(bitmap);
		Intent intent = new Intent(VisitorActivity.this, TaInfoActivity.class);
		intent.putExtra("member", selectMember);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Swaps the footer text for its loading layout until onPostExecute swaps them back.
		txt_more.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		initData();
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The timestamp is taken before loading and is shown in the header when the
				// refresh completes.
				time = mPullToRefreshView
						.formatDateTime(System.currentTimeMillis());
				boolean netcon = CommonUtil
						.isNetWorkConnected(VisitorActivity.this);
				if (netcon) {
					// Resetting page makes onPostExecute clear the old rows instead of appending
					// to them.
					page = 1;
					initData();
				} else {
					// Offline, the refresh ends at once and no request is made.
					mPullToRefreshView.onHeaderRefreshComplete(time);
				}
			}
		}, 1500);
	}

	private class VisitorAsynTask extends
			AsyncTask<Map<String, Object>, Void, List<Member>> {

		@Override
		protected List<Member> doInBackground(Map<String, Object>... params) {
			List<Member> mlist = null;
			boolean netcon = CommonUtil.isNetWorkConnected(getApplication());
			if (netcon) {
				String data = HttpUtil
						.sendPostMethod(
								"https://www.social-app.example/index.php?m=appinterface&c=visitors&a=visitors",
								params[0], "utf-8");
				ResultMessage message = JsonUtilty.getResultMessage(data);
				if (message.getResultCode() == 1) {
					// Only the first page is cached, so the offline branch below cannot show
					// anything beyond it.
					if (page == 1) {
						aCache.put("visitor", data);
					}
					// A result code other than 1 leaves mlist null.
					mlist = JsonUtilty.getMember(data);
				}
			} else {
				// Offline with page above 1, null is returned and the rows already shown stay as
				// they are.
				if (page == 1) {
					String json = aCache.getAsString("visitor");
					if (json != null) {
						mlist = JsonUtilty.getMember(json);
					}
				}
			}
			return mlist;
		}

		protected void onPostExecute(List<Member> result) {
			super.onPostExecute(result);
			if (result != null) {
				// 第一页时替换旧数据
				if (page == 1) {
					list.clear();
				}
				// For example, after page 1 succeeds, page becomes 2, so the next footer click
				// sends p=2.
				page++;
				list.addAll(result);
				adapter.setData(list, view);
				listView.setVisibility(View.VISIBLE);
				tip.setVisibility(View.GONE);
			} else {
				// A null later page keeps the existing rows; a null first page hides the list and
				// shows the tip text instead.
				if (page == 1) {
					listView.setVisibility(View.GONE);
					tip.setVisibility(View.VISIBLE);
				}
			}
			if (view.getVisibility() == View.VISIBLE) {
				txt_more.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			}
			// Called after every load, including the first load and footer loads, not only after a
			// pull.
			mPullToRefreshView.onHeaderRefreshComplete(time);
			CommonUtil.stopProgressDialog(progressDialog);
		};

	}
}
