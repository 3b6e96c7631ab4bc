/*
 * Shows search results on two swipeable pages, one built by Bsresult from the search_term layout
 * and one by Idresult from the search_id layout, with a radio group that switches between them.
 * The "result" extra, defaulting to 0, picks which Bsresult constructor is used and is also passed
 * to Idresult. init must run before initAdapter, because the adapter's pages are the views that
 * init inflates.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.selvanor.adapter.ViewPagerAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.NewViewPager;
import com.selvanor.view.Bsresult;
import com.selvanor.view.Idresult;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索成对的人或特定某人的结果
 */
public class BsresultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	public static int SEARCH_FLAG = 1;
	public static int SEARCH_ID = 1;
	private RadioGroup group;
	private NewViewPager viewPager;
	private LayoutInflater inflater;
	// 需要被填充的View
	private View bsView;
	private View idView;
	private Bsresult bsresult;
	private Idresult idresult;
	// 列表
	private List<View> lists;
	private SelvanorApplication mApplication;
	private SharePreferenceUtil util;
	private int flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bsresult);
		flag = getIntent().getIntExtra("result", 0);
		init();
		initAdapter();
	}
	
	@SuppressLint("InflateParams")
	public void init() {
	    mApplication = (SelvanorApplication) getApplication();
	    util = mApplication.getSpUtil();
		group = (RadioGroup) findViewById(R.id.bresult_tab_group);
		group.setOnCheckedChangeListener(this);
		viewPager = (NewViewPager) findViewById(R.id.bsresult_viewpager);
		
		inflater = LayoutInflater.from(getApplicationContext());
		bsView = inflater.inflate(R.layout.search_term, null);
		// With flag 0, Bsresult gets only the view and screen info; any other value also passes
		// the flag and the image loader.
		if (flag == 0) {
			bsresult = new Bsresult(this, bsView, screenInfo);
		} else {
			bsresult = new Bsresult(this, bsView, screenInfo, flag, imageLoader);
		}
		bsresult.initView(util);
		
		
		idView = inflater.inflate(R.layout.search_id, null);
		idresult = new Idresult(this, idView, imageLoader,flag);
		idresult.initView(mApplication,util);
	}
	
	public void initAdapter()
	{
		lists = new ArrayList<View>();
		lists.add(bsView);
		lists.add(idView);
		
		viewPager.setAdapter(new ViewPagerAdapter(lists));
	}
	
	public void clickBack(View v){
		this.finish();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.requrie_search:
				// Page 0 is the Bsresult view and page 1 the Idresult view, matching the order
				// they are added in initAdapter.
				viewPager.setCurrentItem(0);
				break;
			case R.id.id_search:
				viewPager.setCurrentItem(1);
				break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the Bsresult map, if there is one, when the screen is destroyed.
		if (bsresult.map != null) {
			bsresult.map.clear();
		}
		
	}

}
