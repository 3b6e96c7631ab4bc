/*
 * Renders Business entries in business_listview_item rows showing thumbnail, name, rating image,
 * price text, regions and categories. The layout's switch and delete buttons are hidden on every
 * bind. Images load through ImageLoader with the options from CommonUtil.setImgOptions. getView
 * reuses recycled rows through a Holder tag, and setData swaps the list and refreshes.
 */
package com.selvanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.selvanor.bin.Business;
import com.selvanor.util.CommonUtil;

import java.util.List;

/**
 * 商家的ListView 适配器
 * 
 * @ClassName: BussinessAdapter
 * 
 */
public class BussinessAdapter extends BaseAdapter {

	/** 显示的数据 */
	List<Business> list;
	/** 上下文对象 */
	Context context;

	/**
	 * Caches the row's subviews; it is stored as the row tag when the row is first inflated and
	 * read back when the row is recycled.
	 */
	class Holder {
		/** 缩略图 */
		ImageView photo_url = null;
		/** 开关 开或者关 */
		public Button swich;
		/** 删除 关闭 */
		Button delete = null;
		/** 名字 */
		TextView name = null;
		/** 星星级别 */
		ImageView rating_img = null;
		/** 平均价格 */
		TextView avg_price = null;
		/** 地区 */
		TextView regions = null;
		/** 分类 */
		TextView categories = null;
	}

	/** 图片加载类 */
	ImageLoader imageLoader;
	/** 图片配置类 */
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	/**
	 * The image options are fetched once here and shared by all rows.
	 */
	public BussinessAdapter(Context context, List<Business> list,
			ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		options = CommonUtil.setImgOptions();
	}

	/**
	 * 更新数据
	 * 
	 * @Title: setData
	 * @param list
	 *            void
	 */
	public void setData(List<Business> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		final Business business = list.get(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.business_listview_item,
					null);
			holder = new Holder();
			holder.photo_url = (ImageView) convertView
					.findViewById(R.id.bus_s_photo);
			holder.name = (TextView) convertView.findViewById(R.id.bus_name);
			holder.swich = (Button) convertView.findViewById(R.id.bus_switch);
			holder.delete = (Button) convertView.findViewById(R.id.bus_delete);
			holder.rating_img = (ImageView) convertView
					.findViewById(R.id.bus_star);
			holder.avg_price = (TextView) convertView
					.findViewById(R.id.bus_avg_price);
			holder.regions = (TextView) convertView
					.findViewById(R.id.bus_regions);
			holder.categories = (TextView) convertView
					.findViewById(R.id.bus_categories);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The row layout is shared with the coupon adapter; both buttons are hidden on each bind
		// so a recycled row never shows them.
		holder.swich.setVisibility(View.GONE);
		holder.delete.setVisibility(View.GONE);

		// 设置图片
		imageLoader.displayImage(business.getS_photo_url(), holder.photo_url,
				options);
		// 设置名字
		holder.name.setText(business.getName());
		imageLoader.displayImage(business.getRating_img_url(),
				holder.rating_img, options);
		// 设置平均价格
		holder.avg_price.setText(business.getPrice());
		// The text comes from getPrice, but visibility depends on getAvg_price: an average of 0
		// hides the price as INVISIBLE, keeping its space in the row.
		if (business.getAvg_price() == 0)
			holder.avg_price.setVisibility(View.INVISIBLE);
		else
			holder.avg_price.setVisibility(View.VISIBLE);

		holder.regions.setText(business.getRegions());
		holder.categories.setText(business.getCategories());

		// Removes the entry at the captured position and refreshes through setData; the button
		// stays hidden while this adapter binds the row.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.remove(position);
				setData(list);
			}
		});

		return convertView;
	}
}
