/*
 * Searches members by nickname with a fixed gz flag and opens a profile screen for a tapped
 * result. back handles the search button id by resetting page to 1 and calling load, while
 * onClick, wired to the footer text, shows the spinner and loads the next page. load writes page
 * and the trimmed nickname into the map built by initMap. SearchAsynTask then replaces the list on
 * page one or appends to it otherwise. Emptying the text box clears the list and swaps the search
 * button back to cancel.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvanor.adapter.GuanzhuAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGuanzhuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ListView listView;
	private View view;
	private TextView txt_more;
	private LinearLayout layout;
	private GuanzhuAdapter adapter;
	/**
	 * Shared by the adapter, the task and the text watcher, and indexed by onItemClick.
	 */
	private List<Member> list = new ArrayList<Member>();
	private Button cancel_btn;
	private Button search_btn;
	private EditText edt;
	/**
	 * Next page to request. A new search or an empty text box sets it to 1, and each non-null
	 * result increments it.
	 */
	private int page = 1;
	private Map<String, Object> map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzsearch);
		initView();
		// initMap runs after initView and both run before any load, since load writes into map and
		// reads edt.
		initMap();
		setView();
	}

	/**
	 * Built once: gz stays 1 for every request, while load overwrites page and nickname each time.
	 */
	private void initMap() {
		map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("gz", 1);
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
	}

	@SuppressLint("InflateParams") public void initView(){
		listView = (ListView) findViewById(R.id.gz_search_listView);
		 view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		 txt_more = (TextView) view.findViewById(R.id.load_more_tv);
		 // The footer text is the load-more trigger, which is handled in onClick.
		 txt_more.setOnClickListener(this);
		 view.setVisibility(View.GONE);
		 layout = (LinearLayout) view.findViewById(R.id.loading_layout);
		 listView.addFooterView(view);
		 
		 cancel_btn = (Button) findViewById(R.id.gz_search_cancel);
		 search_btn = (Button) findViewById(R.id.gz_search_search);
		 edt = (EditText) findViewById(R.id.gz_search_edt);
		 edt.addTextChangedListener(listener);
	}
	
	public void setView(){
		adapter = new GuanzhuAdapter(this, R.layout.allgz_listview_item, list, imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void back(View view){
		switch (view.getId()) {
		case R.id.gz_search_cancel:
			finish();
			break;
		case R.id.gz_search_search:
			// Resetting page makes onPostExecute clear the old results before adding the new ones.
			page = 1;
			load();
			break;
		default:
			break;
		}
	}
	
	public void load(){
		map.put("page", page);
		map.put("nickname", edt.getText().toString().trim());
		new SearchAsynTask().execute(map);
	}
	
	@Override
	public void onClick(View v) {
		// Swaps the footer text for its progress layout until onPostExecute restores it.
		txt_more.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		load();
	}
	private class SearchAsynTask extends AsyncTask<Map<String, Object>, Void, List<Member>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Member> doInBackground(Map<String, Object>... params) {
			List<Member> list = null;
			// Parses the response status first and builds a member list only when the result code
			// is 1. Any other code returns null, so page does not advance.
			String result = HttpUtil.sendPostMethod("https://www.app.example/index.php?m=appinterface&c=member&a=search", params[0], "utf-8");
			ResultMessage message = JsonUtilty.getResultMessage(result);
			if(message.getResultCode() == 1){
				list = JsonUtilty.getMember(result);
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Member> result) {
			super.onPostExecute(result);
			// Clearing happens even when result is null. For example, a new search that gets
			// result code 0 empties the list, and page stays 1.
			if(page == 1) list.clear();
			if(result != null){
				list.addAll(result);
				page ++;
			}
			adapter.setData(list, view);
			txt_more.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Footer taps fall past the end of the list and are ignored.
		if (position >= list.size()) return;
		Member member = list.get(position);
		// Walks a fixed child path in the row: LinearLayout, then the first RelativeLayout, the
		// first FrameLayout and the first ImageView. allgz_listview_item must keep this shape for
		// these casts to hold.
		LinearLayout layout = (LinearLayout) view;
		RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(0);
		FrameLayout frameLayout = (FrameLayout) relativeLayout.getChildAt(0);
		ImageView image = (ImageView) frameLayout.getChildAt(0);
		// The image's drawing-cache bitmap is attached to the member, so the next screen receives
		// it inside the member extra.
		image.buildDrawingCache();
		Bitmap bitmap = image.getDrawingCache();
		member.setBitmap(bitmap);
		Intent intent = new Intent(this, TaInfoActivity.class);
		intent.putExtra("where", 2);// --2-- 从 搜索页面 启动 他的信息页面
		intent.putExtra("member", member);
		startActivity(intent);
	}
	
	private TextWatcher listener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty text shows the search button. Empty text resets the list and page and
			// shows cancel again.
			if(s.toString() != null && !s.toString().equals("")){
				cancel_btn.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.VISIBLE);
			}else{
				list.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				cancel_btn.setVisibility(View.VISIBLE);
				search_btn.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
