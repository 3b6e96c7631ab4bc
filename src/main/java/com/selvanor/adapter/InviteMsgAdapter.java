/*
 * Binds Business rows: a photo loaded by URL through the shared ImageLoader, a sort label in a
 * BadgeView, and name, price and address text. Rows are recycled through a Holder kept as the view
 * tag, and every field is reset on each bind, so no stale values carry over.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.selvanor.bin.Business;
import com.selvanor.ui.BadgeView;

import java.util.List;

/** 邀约中详情的适配器 */
public class InviteMsgAdapter extends BaseAdapter {

	private List<Business> lists;
	private LayoutInflater inflater;
	private int resource;
	private ImageLoader imageLoader;
	/**
	 * The context is used only to get the inflater, and it is not kept.
	 */
	public InviteMsgAdapter(Context context, int resource,
			List<Business> lists, ImageLoader imageLoader) {
		this.lists = lists;
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader=imageLoader;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Business business = lists.get(position);
		Holder holder = null;
		if (convertView == null) {
			// Inflation and view lookup happen only for new rows; reused rows read their Holder
			// back from the tag.
			convertView = inflater.inflate(resource, null);
			holder = new Holder();
			holder.img_pir = (ImageView) convertView
					.findViewById(R.id.msg_imageview);
			holder.sort = (BadgeView) convertView
					.findViewById(R.id.ettainment);
			holder.name = (TextView) convertView
					.findViewById(R.id.msg_name_text);
			holder.price = (TextView) convertView
					.findViewById(R.id.msg_average);
			holder.address = (TextView) convertView
					.findViewById(R.id.msg_address_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.sort.setText(business.getSort());
		// Without explicit options the loader uses its configured default display options.
		imageLoader.displayImage(business.getS_photo_url(), holder.img_pir);

		holder.name.setText(business.getName());
		holder.price.setText(business.getPrice());
		holder.address.setText(business.getAddress());

		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not search the layout on every bind.
	 */
	class Holder {
		ImageView img_pir = null;
		BadgeView sort=null;
		TextView name = null;
		TextView price = null;
		TextView address = null;
	}

}
