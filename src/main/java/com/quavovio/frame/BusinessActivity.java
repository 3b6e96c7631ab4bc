/*
 * Shows a list of businesses fetched with request parameters passed in through a SerializableValue
 * extra. The first load runs two seconds after creation. Scrolling to the bottom fetches the next
 * page, and the search button refetches page 1 with a keyword. All three paths send the same map,
 * whose inner "map" entry is the param map changed in place for location, keyword and page. Each
 * path filters results the same way: a category found in ALL_SORT keeps every business, and any
 * other category keeps only businesses with a positive average price. Tapping a row opens
 * BusinessInfoActivity with that business.
 */
package com.quavovio.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selvanor.adapter.BussinessAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.BusinessAsynTask;
import com.selvanor.bin.Business;
import com.selvanor.bin.ResultMsg;
import com.selvanor.bin.SerializableValue;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	// 店铺类目
	private static final String ALL_SORT = "茶馆台球馆桌面游戏公园温泉食品茶酒珠宝饰品数码家电家具家居";
	/**
	 * Shown as a toast when a filtered category's first page returns exactly 8 raw results, before
	 * filtering.
	 */
	private static final String More = "下滑加载更多选项";

	private ListView listview;// 商家列表
	private EditText edt_business;// 输入框
	private List<Business> list;// 商家列表集合
	private BussinessAdapter adapter;// 商家列表适配器

	/**
	 * Page number of the last request; it starts at 1, rises by one on each bottom-scroll fetch,
	 * and a search sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Set by onScroll to whether the last row is visible; onScrollStateChanged fetches only when
	 * it is true.
	 */
	private boolean is_divpage;

	private String requestResult;// 请求服务器后返回的结果

	/**
	 * Request body handed to BusinessAsynTask. Its "map" entry is the same object as param, so a
	 * write through either reference reaches the next request.
	 */
	private Map<String, Object> map;// 发起请求时传递的参数

	private SelvanorApplication mApplication;
	private SerializableValue value;// 存储着请求时需要的条件

	private Map<String, String> param;
	private Context context;
	/**
	 * JSON string from the incoming value, passed unchanged to JsonUtilty.getBusinesses on every
	 * parse.
	 */
	private String sort;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
		context = this;
		// The "value" extra is required: map, param and sort are all read from it.
		value = (SerializableValue) getIntent().getSerializableExtra("value");
		map = value.getMap();
		param = (Map<String, String>) map.get("map");
		sort = value.getJsonString();
		// When the location flag is 1, the application's current lat/lng values are added to param
		// before the first request.
		if (value.getLocation() == 1) {
			mApplication = (SelvanorApplication) getApplication();
			param.put("latitude", mApplication.map.get("lat").toString());
			param.put("longitude", mApplication.map.get("lng").toString());
		}
		initView();
		load();
	}

	/**
	 * The dialog is created once and reused by later calls.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 开始初始化控件
	 */
	public void initView() {
		// Single backing list shared with the adapter; every load path adds to it and then passes
		// it back with setData.
		list = new ArrayList<Business>();
		listview = (ListView) this.findViewById(R.id.bus_listView);// 商家列表，用listview储存
		Button reback = (Button) this.findViewById(R.id.bus_left_btn);// 返回按钮
		reback.setOnClickListener(this);// 设置点击事件
		Button search = (Button) this.findViewById(R.id.search_business);// 搜索按钮
		search.setOnClickListener(this);// 设置点击事件
		edt_business = (EditText) this.findViewById(R.id.edt_business);// 编辑框
		listview.setOnItemClickListener(this);// 设置点击事件
		listview.setOnScrollListener(this);// 设置滚动监听事件
		adapter = new BussinessAdapter(this, list, imageLoader);// 商家列表适配器
		listview.setAdapter(adapter);// 适配器加载数组

	}

	/**
	 * 发起请求
	 */
	private void load() {

		startProgressDialog();
		Handler handler = new Handler();
		// initValue runs on the main thread 2000 ms later, while the progress dialog is already
		// showing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initValue();
			}
		}, 2000);

	}

	/**
	 * 解析服务器返回的结果，并添加到商家列表
	 */
	private void initValue() {
		try {
			Log.v("BusinessActivity", "map.toString==" + map.toString());
			// Calling get() waits for the task's result before the code continues, so
			// requestResult is final here.
			requestResult = new BusinessAsynTask(this).execute(map).get();

			// A null result means no response: the dialog is dismissed and the list is hidden with
			// GONE.
			if (requestResult == null) {
				progressDialog.dismiss();
				listview.setVisibility(View.GONE);

			} else {
				listview.setVisibility(View.VISIBLE);
				ResultMsg resultMsg = JsonUtilty.getResultMsg(requestResult);
				if (resultMsg.getResultStatus().equals("OK")) {
					List<Business> bs = JsonUtilty.getBusinesses(requestResult,
							param.get("category").toString(), sort);

					// contains is a substring test on the category text, so any category whose
					// name appears inside ALL_SORT keeps all results unfiltered.
					if (ALL_SORT.contains(param.get("category").toString())) {
						list.addAll(bs);
					} else {
						// Other categories drop businesses with an average price of 0 or less. For
						// example, 8 returned with 3 at price 0 adds 5 rows.
						for (Business b : bs) {
							if (b.getAvg_price() > 0) {
								list.add(b);
							}
						}

						if (bs.size() == 8) {
							T.showShort(this, More);
						}
					}

					adapter.setData(list);
					// An empty list after filtering becomes INVISIBLE, which keeps its layout
					// space, unlike the GONE used for a null response.
					if (list.isEmpty()) {
						listview.setVisibility(View.INVISIBLE);
					}
				} else {
					listview.setVisibility(View.INVISIBLE);
				}
				progressDialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当不滚动时
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否滚动到底部
		if (is_divpage
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& CommonUtil.isNetWorkConnected(context)) {
			// The page number is written into the shared inner map; a search sets it back to 1.
			page += 1;
			((Map<String, String>) map.get("map")).put("page",
					String.valueOf(page));
			try {
				// Same request with the updated page. Results are appended after the same category
				// filter as initValue, and a non-OK status leaves the list unchanged.
				requestResult = new BusinessAsynTask(this).execute(map).get();
				ResultMsg resultMsg = JsonUtilty.getResultMsg(requestResult);
				if (resultMsg.getResultStatus().equals("OK")) {
					List<Business> bs = JsonUtilty.getBusinesses(requestResult,
							param.get("category").toString(), sort);
					if (ALL_SORT.contains(param.get("category").toString())) {
						list.addAll(bs);
					} else {
						for (Business b : bs) {
							if (b.getAvg_price() > 0) {
								list.add(b);
							}
						}
					}

					adapter.setData(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * True when the last visible row reaches the end. For example, first 10 plus 6 visible equals
	 * a total of 16.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算是否滚动到底部
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);

	}

	/**
	 * 当在listview的item上点击时，跳转到一个activity（商家详情）
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 设置跳转
		Business business = list.get(position);
		// The position from the incoming value is copied onto the business, so
		// BusinessInfoActivity can decide whether to replace an existing slot or append.
		business.setPosition(value.getPosition());

		Intent it = new Intent(this, BusinessInfoActivity.class);
		it.putExtra("business", business);
		startActivity(it);

	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_left_btn:
			this.finish();
			break;
		case R.id.search_business:
			// A search needs non-empty text and a network connection; the keyword goes into the
			// shared param map and the page resets to 1.
			if (edt_business.getText().toString() != null
					&& !edt_business.getText().toString().equals("")) {
				if (CommonUtil.isNetWorkConnected(context)) {
					((Map<String, String>) map.get("map")).put("keyword",
							edt_business.getText().toString());
					((Map<String, String>) map.get("map")).put("page", String.valueOf(page = 1));
					try {
						requestResult = new BusinessAsynTask(this).execute(map)
								.get();
						ResultMsg resultMsg = JsonUtilty
								.getResultMsg(requestResult);
						if (resultMsg.getResultStatus().equals("OK")) {
							List<Business> bs = JsonUtilty.getBusinesses(
									requestResult,
									param.get("category").toString(), sort);
							// The old rows are cleared only after an OK status, so a failed search
							// keeps the previous results while a successful one replaces them.
							list.clear();

							if (ALL_SORT.contains(param.get("category")
									.toString())) {
								list.addAll(bs);
							} else {
								for (Business b : bs) {
									if (b.getAvg_price() > 0) {
										list.add(b);
									}
								}
							}

							adapter.setData(list);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Empty input shows a toast and sends no request.
				T.showShort(this.getApplication(), "你没输入商户名");
			}
			break;

		default:
			break;
		}

	}
}
