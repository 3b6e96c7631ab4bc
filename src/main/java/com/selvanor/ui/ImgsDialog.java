/*
 * Full-width photo picker that gathers every local image path when it is constructed, shows them
 * in a grid, and on confirm merges the picks into a caller-supplied list and pushes that list to a
 * BitmapAdapter. The grid adapter reports selections through bitmapClass, which replaces bitmaps
 * and param. onClick then either discards those selections or applies them to beans and to the
 * shared map. setConfig must be called before the confirm button is tapped, because beans and
 * mAdapter are only set there.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavovio.frame.R;
import com.selvanor.adapter.BitmapAdapter;
import com.selvanor.adapter.PhotoGrallyAdapter;
import com.selvanor.bin.ImageBean;
import com.selvanor.util.FileTraversal;
import com.selvanor.util.Util;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgsDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private Context context;
	private GridView imgGridView;
	private PhotoGrallyAdapter gridAdapter;
	private Button btn;
	private BitmapAdapter mAdapter;
	private List<ImageBean> bitmaps = new ArrayList<ImageBean>();
	private List<ImageBean> beans;
	/**
	 * Shared with the caller and the grid adapter, and keyed by grid position, with true meaning
	 * selected.
	 */
	private Map<Integer, Boolean> map;
	private ScreenInfo screenInfo;
	private List<String> list = new ArrayList<String>();
	private Map<Integer, Boolean> param = new HashMap<Integer, Boolean>();
	private List<FileTraversal> locallist;
	private Util util;

	public ImgsDialog(Context context, int theme, Map<Integer, Boolean> map,
			ScreenInfo screenInfo) {
		super(context, theme);
		this.context = context;
		this.map = map;
		this.screenInfo = screenInfo;
		util = new Util(context);
		// Paths from each returned folder are appended in folder order, so a grid position indexes
		// into this flattened list. A null result leaves the list empty.
		locallist = util.LocalImgFileList();
		if (locallist != null) {
			for (int i = 0; i < locallist.size(); i++) {
				list.addAll(locallist.get(i).filecontent);
			}
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		getWindow().setLayout(screenInfo.getWidth(),
				LayoutParams.MATCH_PARENT);
		imgGridView = (GridView) findViewById(R.id.photo_gridView);
		gridAdapter = new PhotoGrallyAdapter(context, screenInfo, list,
				onItemClickClass, bitmapClass, util, map);
		imgGridView.setAdapter(gridAdapter);
		Button up = (Button) findViewById(R.id.xc_upload);
		up.setVisibility(View.INVISIBLE);
		btn = (Button) findViewById(R.id.xc_ok);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		Button btn_back = (Button) findViewById(R.id.img_left_btn);
		btn_back.setOnClickListener(this);
	}

	PhotoGrallyAdapter.OnItemBitmapClass bitmapClass = new PhotoGrallyAdapter.OnItemBitmapClass() {

		public void OnItemClick(List<ImageBean> bitmapes,
				Map<Integer, Boolean> params) {
			// Each callback replaces both references, so onClick sees only the lists the adapter
			// passed most recently.
			bitmaps = bitmapes;
			param = params;
		}

	};

	PhotoGrallyAdapter.OnItemClickClass onItemClickClass = new PhotoGrallyAdapter.OnItemClickClass() {

		public void OnItemClick(View v, int Position, CheckBox sf,
				ImageView imageView) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_btn:
			// Back resets positions 0 to size-1 in param to false and empties the picked bitmaps
			// before closing, leaving map and beans untouched.
			for (int i = 0; i < param.size(); i++) {
				param.put(i, false);
			}
			bitmaps.clear();
			dismiss();
			break;
		case R.id.xc_ok:
			beans.addAll(bitmaps);
			// For each position i, copies its flag into map, then removes the first bean whose id
			// equals i if i is now unchecked. For example, if position 3 is false and beans holds
			// a bean with id 3, that bean is dropped; at most one bean is removed per position.
			for (int i = 0; i < param.size(); i++) {
				map.put(i, param.get(i));
				boolean needRemoveCurExisting = false;
				int curExistingItemIdx = 0;
				for (int x = 0; x < beans.size(); x++) {
					ImageBean bean = beans.get(x);
					if (bean.getId() == i && !param.get(i)) {
						needRemoveCurExisting = true;
						curExistingItemIdx = x;
						break;
					}
				}
				if (needRemoveCurExisting) {
					beans.remove(curExistingItemIdx);
				}
			}
			if (beans.size() == 0) {
				beans.clear();
			}
			mAdapter.setData(beans, map);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setConfig(BitmapAdapter mAdapter, List<ImageBean> beans) {
		this.beans = beans;
		this.mAdapter = mAdapter;
	}

}
