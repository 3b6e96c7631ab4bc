/*
 * Searches members by nickname inside a supplied view and shows them in a list. initView must run
 * before any interaction, because it wires the search, clear and text-change listeners and builds
 * the adapter over the shared member list. A search click posts the nickname, page and device
 * token through an AsyncTask, waits for its string result, parses it and fills the list. Scrolling
 * to the bottom and stopping starts another request with the current page. Tapping a row either
 * returns the member to the calling activity or opens the member's detail screen, depending on the
 * flag.
 */
package com.selvanor.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.BsresultActivity;
import com.quavovio.frame.R;
import com.quavovio.frame.TaInfoActivity;
import com.selvanor.adapter.SosoAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class Idresult implements OnScrollListener, OnItemClickListener {

	private View view;
	private EditText edit_nicheng;
	private ResultMessage message;
	private ImageView delete;
	private Button search_btn;
	private ListView listView;
	// Backing list shared with the adapter; it is cleared on each new search, on the clear button
	// and when the text becomes empty, so the adapter must be notified after each change.
	private List<Member> list = new ArrayList<Member>();
	private boolean is_divpage; // 是否到底部
	private SosoAdapter adapter;
	// Next page to request; it is reset to 1 for a new search and incremented after each
	// successful result, so after the first search it is 2.
	private int pageNo = 1;
	// One request map is reused for every call; each request overwrites the page, nickname and
	// token keys before the task runs.
	private Map<String, Object> map = new HashMap<String, Object>();
	private Context context;
	private ImageLoader imageLoader;
	// Passed to the adapter and read in onItemClick to choose between returning a result and
	// opening the detail screen.
	private int flag = 0; // 0为平常搜索 1为选中后返回结果

	public Idresult(Context context, View view, ImageLoader imageLoader, int flag) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.view = view;
		this.flag = flag;
	}

	// Call once after construction; the adapter is created here but is only attached to the
	// ListView after the first successful search.
	public void initView(SelvanorApplication mApplication, SharePreferenceUtil util) {
		ImageView search_soso = (ImageView) view.findViewById(R.id.soso);
		search_soso.setOnClickListener(listener);

		delete = (ImageView) view.findViewById(R.id.shanchu);
		search_btn = (Button) view.findViewById(R.id.search_begin_btn);

		search_btn.setOnClickListener(listener);
		delete.setOnClickListener(listener);

		edit_nicheng = (EditText) view.findViewById(R.id.nicheng_edt);
		edit_nicheng.addTextChangedListener(Textlistener);

		listView = (ListView) view.findViewById(R.id.listView_id);
		Utility.setListViewHeightBasedOnChildren(listView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		adapter = new SosoAdapter(context, R.layout.soso_listview_item, list, imageLoader, flag);
		adapter.setParams(mApplication, util);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// is_divpage is set by onScroll, so a request starts only when the last row is visible and
		// scrolling has stopped.
		if (is_divpage && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (CommonUtil.isNetWorkConnected(context)) {
				// Sends the current pageNo as it stands; this method does not advance it.
				map.put("page", pageNo);
				map.put("nickname", edit_nicheng.getText().toString().trim());
				map.put("token", SelvanorApplication.getInstance().getDevice_ID());
				try {
					new IDSearchAstnTask().execute(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				T.showLong(context, "请检查网络！");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last visible row is the last item, for example first 5 plus visible 10
		// equals total 15. An empty list (0 + 0 == 0) also counts as the bottom.
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount) ? true : false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Member member = list.get(position);
		// In selection mode the member's uid and nickname go back with result code 1; context must
		// be a BsresultActivity or the cast fails.
		if (flag == 1) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uid", member.getUid());
			bundle.putString("name", member.getNickname());
			intent.putExtras(bundle);
			((BsresultActivity) context).setResult(1, intent);
			((BsresultActivity) context).finish();
		} else {
			// Relies on the row layout being a LinearLayout whose first child is a RelativeLayout
			// whose first child is the avatar ImageView; its drawing-cache bitmap is attached to
			// the Member so the detail screen can show it.
			RelativeLayout rl = (RelativeLayout) ((LinearLayout) view).getChildAt(0);
			ImageView iv = (ImageView) rl.getChildAt(0);
			iv.buildDrawingCache();
			member.setBitmap(iv.getDrawingCache());
			Intent intent = new Intent(context, TaInfoActivity.class);
			intent.putExtra("member", member);
			context.startActivity(intent);
		}

	}

	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shanchu:
				// Clearing the text also fires the TextWatcher, which resets pageNo and clears the
				// list as well.
				edit_nicheng.setText(null);
				v.setVisibility(View.GONE);
				list.clear();
				adapter.notifyDataSetChanged();
				break;
			case R.id.search_begin_btn:
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_nicheng.getWindowToken(), 0); // 强制隐藏键盘

				String edt = edit_nicheng.getText().toString();
				// An empty field stops here without any request.
				if (TextUtils.isEmpty(edt)) {
					T.showLong(context, "请先输入昵称");
					break;
				}

				if (CommonUtil.isNetWorkConnected(context)) {
					map.put("page", 1);
					map.put("nickname", edit_nicheng.getText().toString().trim());
					map.put("token", SelvanorApplication.getInstance().getDevice_ID());

					try {
						// Reset before the request so results for an earlier nickname are dropped
						// and paging restarts at 1.
						list.clear();
						pageNo = 1;
						// get() waits until doInBackground returns the response body, so parsing
						// happens right here rather than in onPostExecute.
						String result = new IDSearchAstnTask().execute(map).get();
						// An empty response is treated as a network failure.
						if (TextUtils.isEmpty(result)) {
							T.showLong(context, "请检查网络！");
							break;
						}
						message = JsonUtilty.getResultMessage(result);
						// Only result code 1 puts members into the list.
						if (message.getResultCode() == 1) {
							List<Member> resultmer = JsonUtilty.getMember(result);
							list.addAll(resultmer);

							adapter.bindData(list);
							// pageNo is still 1 for a fresh search, so the adapter is attached to
							// the ListView on each search.
							if (pageNo == 1) {
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							// Advances so the next scroll-to-bottom request asks for page 2.
							pageNo++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					T.showLong(context, "请检查网络！");
				}

				break;
			}
		}

	};

	@SuppressWarnings("deprecation")
	private class IDSearchAstnTask extends AsyncTask<Map<String, Object>, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			// Submits the first map by POST with UTF-8 encoding and returns the reply text, which
			// the search click then parses.
			String path = "https://www.app-service.example/index.php?m=appinterface&c=member&a=search";
			return HttpUtil.sendPostMethod(path, params[0], "utf-8");// 以post方式提交数据获取服务器返回结果
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	private TextWatcher Textlistener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text shows the clear button; empty text clears results and resets paging
			// so the next search starts from page 1.
			if (s.toString() != null && !s.toString().equals("")) {
				delete.setVisibility(View.VISIBLE);
			} else {
				list.clear();
				pageNo = 1;
				adapter.notifyDataSetChanged();
				delete.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
