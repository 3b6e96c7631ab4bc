/*
 * Lets the user pick images from a list of file paths shown in a grid. The checked state for each
 * position is kept in param, and the picked images are kept as ImageBeans in selected. Bitmaps
 * load asynchronously through util.imgExcute and are cached by position in bitmaps when
 * ImgCallBackListener fires, so later binds reuse them. An initial selection can be supplied in
 * map, and whenever map is non-empty each bind copies its value into both the checkbox and param.
 * Every getView call reports selected and param to the OnItemBitmapClass callback.
 */
package com.selvanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavovio.frame.R;
import com.selvanor.bin.ImageBean;
import com.selvanor.listener.ImgCallBack;
import com.selvanor.util.Util;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 选择图片适配器
 */
@SuppressLint( { "UseSparseArrays", "InflateParams" })
public class PhotoGrallyAdapter extends BaseAdapter {

	Context context;
	// Sized to data once in the constructor, so each position indexes it one to one.
	public Bitmap[] bitmaps;
	List<String> data;
	Util util;
	List<View> holderlist;
	/**
	 * 选中的图片
	 */
	private List<ImageBean> selected = new ArrayList<ImageBean>();
	private OnItemBitmapClass bitmapClass;
	OnItemClickClass onItemClickClass;
	/**
	 * 各图片的初始选中情况
	 */
	private Map<Integer, Boolean> map;
	private  LinearLayout.LayoutParams img_params;
	/**
	 * 各图片选中情况
	 */
	private Map<Integer, Boolean> param;
	
	

	public PhotoGrallyAdapter(Context context, ScreenInfo screenInfo, List<String> data,
			OnItemClickClass onItemClickClass,OnItemBitmapClass bitmapClass,
			Util util, Map<Integer, Boolean> map) {
		this.context = context;
		this.data = data;
		this.util = util;
		this.bitmapClass=bitmapClass;
		this.onItemClickClass = onItemClickClass;
		this.map = map;
		bitmaps = new Bitmap[data.size()];
		holderlist = new ArrayList<View>();
		// Each side is a third of the width minus 10 pixels; for example, a 720-pixel-wide screen
		// gives 240 - 10 = 230.
		img_params= new LinearLayout.LayoutParams(screenInfo.getWidth() / 3-10, screenInfo.getWidth()/3-10);
		param = new HashMap<Integer, Boolean>();
		// Every position starts unchecked.
		for (int i = 0; i < data.size(); i++) {
			param.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_item, null);
			
			holder = new Holder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_imageView_item);
			holder.imageView.setLayoutParams(img_params);
			
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.img_checkBox);
			holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.photo_checkBox);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// 加载图片
		if (bitmaps[position] == null) {
			util.imgExcute(holder.imageView, new ImgCallBackListener(position),
					data.get(position));
		} else {
			holder.imageView.setImageBitmap(bitmaps[position]);
		}
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox2.setVisibility(View.VISIBLE);
			// The last bind's listener goes first, so setting this row's state fires nothing.
			holder.checkBox2.setOnCheckedChangeListener(null);
			// A non-empty map decides the box and param on each bind. An empty map falls back to
			// the state param already holds.
			if (!map.isEmpty()) {
				if (map.get(position)) {
					holder.checkBox2.setChecked(true);
					param.put(position, true);
				} else {
					holder.checkBox2.setChecked(false);
					param.put(position, false);
				}
			} else {
				holder.checkBox2.setChecked(param.get(position));
			}
			
		// This is attached after the state is set, so the setChecked calls above neither add nor
		// remove beans.
		holder.checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						buttonView.setChecked(true);
						param.put(position, true);
						
						ImageBean bean = new ImageBean();
						bean.setId(position);
						bean.setPir("file://" + data.get(position));
						bean.setFilePath(data.get(position));
						selected.add(bean);
						
					} else {
						buttonView.setChecked(false);
						param.put(position, false);
						
						// Unchecking removes the beans whose id matches this position.
						for (int i = 0;i<selected.size();i++) {
							ImageBean bean = selected.get(i);
							if (bean.getId() == position) {
								selected.remove(i);
							}
						}
						
					}
					
				}
		 });
		// Runs on every bind, not only on a toggle, so the callback receives the state as of each
		// draw.
		bitmapClass.OnItemClick(selected, param);
		return convertView;
	}

	public class ImgCallBackListener implements ImgCallBack {
		int num;

		/**
		 * 传过去控件的位置，方便绑定数据
		 * 
		 * @param num
		 */
		public ImgCallBackListener(int num) {
			this.num = num;
		}

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			// Caching by num lets the next bind of this position set the bitmap directly instead
			// of loading it again.
			bitmaps[num] = bitmap;
			imageView.setImageBitmap(bitmap);

		}
	}

	class Holder {
		ImageView imageView;
		CheckBox checkBox;
		CheckBox checkBox2;
	}

	// Forwards a click to onItemClickClass with the row's position and views, and does nothing
	// when data or the callback is null.
	class OnPhotoClick implements View.OnClickListener {
		int position;
		CheckBox checkBox;
		ImageView imageView;

		public OnPhotoClick(int position, CheckBox checkBox, ImageView imageView) {
			this.position = position;
			this.checkBox = checkBox;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			if (data != null && onItemClickClass != null) {
				onItemClickClass.OnItemClick(v, position, checkBox, imageView);
			}
		}

	}
	
	/**
	 * @Description  返回选中的图片
	 */
	public interface OnItemBitmapClass {
		public void OnItemClick(List<ImageBean> list, Map<Integer, Boolean> param);
	}

	public interface OnItemClickClass {
		public void OnItemClick(View v, int Position, CheckBox checkBox,
				ImageView imageView);
	}
}
