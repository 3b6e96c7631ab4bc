/*
 * Binds a list of Member rows to a checkable list layout showing avatar, nickname, time, content
 * text and an unread-count badge. Row checkboxes appear only while the button passed to setView
 * shows the label compared in getView. Their states live in the mChecked map, keyed by row
 * position. setView must be called before the first getView, and setData must supply the map
 * before init runs. setData resets every position to unchecked and redraws, while refresh swaps
 * only the list and leaves the map as it was.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.selvanor.bin.Member;
import com.selvanor.ui.BadgeView;
import com.selvanor.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class SixinAdapter extends BaseAdapter {

	private List<Member> lists = null;
	private int resource;
	private Context context = null;
	ImageLoader imageLoader;
	private LayoutInflater inflater = null;
	private Button btn_edit;
	private DisplayImageOptions options;// Option参数（做一些图片的设置）
	/**
	 * Checked state per row position; the map comes from the caller of setData, and init clears
	 * and refills it in place.
	 */
	private Map<Integer, Boolean> mChecked;

	public SixinAdapter(Context context, int resource, List<Member> list,
			ImageLoader imageLoader) {
		this.lists = list;
		this.resource = resource;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context); 
		options = CommonUtil.setOptions();
	}

	/**
	 * Clears the map and inserts false for every index from 0 to size-1, so a 3-item list gives
	 * {0:false, 1:false, 2:false}; mChecked must already be set by setData.
	 */
	public void init() {
		mChecked.clear();
		for (int i = 0; i < lists.size(); i++) {
			mChecked.put(i, false);
		}
	}

	public void setView(Button btn_edit) {
		this.btn_edit = btn_edit;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final Member member = lists.get(position);
		// Passed as 0 to setWeiBoContent on every bind; nothing here changes it.
		int len = 0;

		// A new row is inflated once and its child views are cached in a Holder stored as the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);

			holder = new Holder();
			holder.box = (CheckBox) convertView.findViewById(R.id.sixin_checkBox);
			holder.img_pir = (ImageView) convertView.findViewById(R.id.sixin_img);
			holder.badge = (BadgeView) convertView.findViewById(R.id.sixin_badge);
			holder.name = (TextView) convertView.findViewById(R.id.sixin_name);
			holder.date = (TextView) convertView.findViewById(R.id.sixin_date);
			holder.content = (TextView) convertView.findViewById(R.id.sixin_sign);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Edit mode is read from the button's current text on every bind, so changing that text
		// needs a notifyDataSetChanged before the boxes show or hide.
		if (btn_edit.getText().toString().equals("完成")) {
			holder.box.setVisibility(View.VISIBLE);
		} else {
			holder.box.setVisibility(View.GONE);
		}
		// The badge shows only for a positive count, e.g. 5 displays "5"; zero or less hides it,
		// which also clears a badge left on a recycled row.
		if (member.getCount() > 0) {
			holder.badge.setText(String.valueOf(member.getCount()));
			if (holder.badge.getVisibility() == View.GONE) {
				holder.badge.setVisibility(View.VISIBLE);
			}
		} else {
			holder.badge.setVisibility(View.GONE);
		}
		// Entries come from init, which puts one for every index of the current list, so lookups
		// for visible positions find a value to unbox.
		if (mChecked != null) {
			holder.box.setChecked(mChecked.get(position));
		}
		// A new listener is attached on each bind and captures this row's final position, so a
		// recycled view writes to the position it now shows; the click stores the box's new state
		// in mChecked.
		holder.box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox box = (CheckBox) v;
				mChecked.put(position, box.isChecked());
			}
		});
		imageLoader.displayImage(member.getFace100(), holder.img_pir, options);


		holder.name.setText(member.getNickname());
		holder.date.setText(member.getTime());
		CommonUtil.setWeiBoContent(holder.content, member.getContent(), context,
				len, false);

		return convertView;
	}
	
	/**
	 * Replaces both list and map, resets every entry to false through init, then asks the list to
	 * redraw.
	 */
	public void setData(List<Member> lists, Map<Integer, Boolean> mChecked) {
		this.lists = lists;
		this.mChecked = mChecked;
		init();
		notifyDataSetChanged();
	}

	class Holder {
		BadgeView badge = null;
		ImageView img_pir = null;
		TextView name = null;
		TextView date = null;
		TextView content = null;
		CheckBox box = null;
	}

	/**
	 * 刷新数据
	 * 
	 * @param members
	 */
	public void refresh(List<Member> members) {
		// Unlike setData this leaves mChecked untouched, so checked states stay keyed by the old
		// positions.
		lists = members;

		notifyDataSetChanged();
	}

	/***************** 回调 *******************/
	public interface CallBack {
		void getBitmaps(List<Bitmap> bitmaps);
	}
}
