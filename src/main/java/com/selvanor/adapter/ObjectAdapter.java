/*
 * Binds a list of Member records to the rows of a list view, using the row layout id given to the
 * constructor. Each row's child views are cached in a Holder stored as the row's tag, so recycled
 * rows skip the lookups. A row shows an avatar loaded from getFace250 through the shared
 * ImageLoader, the nickname, a sex icon, job, intro and age text, and the badge icons chosen by
 * renzheng. setData and setRefreshData both swap the list and call notifyDataSetChanged; only
 * setData also shows or hides a "more" view.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.selvanor.bin.Member;
import com.selvanor.util.CommonUtil;

import java.util.List;

public class ObjectAdapter extends BaseAdapter {

	private int resource;

	private List<Member> list = null;

	private LayoutInflater inflater = null;

	private ImageLoader imageLoader;

	/**
	 * 显示图片的配置文件
	 */
	private DisplayImageOptions options;

	public ObjectAdapter(Context context, int resource, List<Member> list,
			ImageLoader imageLoader) {
		this.list = list;
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// Built once here and reused for every avatar displayImage call.
		options = CommonUtil.setOptions();
	}

	public void setData(List<Member> list, View moreView) {
		this.list = list;
		// Eight or more members shows the more view and seven or fewer hides it, so a page of
		// exactly 8 shows it. The list must not be null, since its size is read.
		if (list.size() >= 8) {
			moreView.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so ids follow list order rather than the member.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		Member member = list.get(position);

		// Only a newly inflated row runs the findViewById lookups; a recycled row takes its Holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new Holder();
			holder.face100 = (ImageView) convertView
					.findViewById(R.id.search_img);
			holder.vip = (ImageView) convertView
					.findViewById(R.id.search_small_jiabin);
			holder.is_mobile = (ImageView) convertView
					.findViewById(R.id.search_small_img1);
			holder.is_idcard = (ImageView) convertView
					.findViewById(R.id.search_small_img2);
			holder.is_xueli = (ImageView) convertView
					.findViewById(R.id.search_small_img3);
			holder.intro = (TextView) convertView
					.findViewById(R.id.search_sign_content);
			holder.name = (TextView) convertView
					.findViewById(R.id.search_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.search_sex);
			holder.job = (TextView) convertView.findViewById(R.id.search_job);
			holder.age = (TextView) convertView
					.findViewById(R.id.search_salary);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// An empty face URL shows the default drawable instead of a load. getFace250 must not
		// return null, since equals is called on it.
		if (member.getFace250().equals("")) {
			holder.face100.setImageResource(R.drawable.defoult_boy);
		} else {
			imageLoader.displayImage(member.getFace250(), holder.face100,
					options);
		}
		holder.name.setText(member.getNickname());
		renzheng(holder, member);
		// A sex value of 2 selects one icon, and every other value, including 0, selects the
		// other.
		if (member.getSex() == 2) {
			holder.sex.setImageResource(R.drawable.grsy_12);
		} else {
			holder.sex.setImageResource(R.drawable.nv);
		}
		holder.job.setText(member.getJob());
		holder.intro.setText(member.getIntro());
		holder.age.setText(member.getAge());
		return convertView;
	}

	class Holder {
		ImageView face100 = null;
		ImageView is_mobile = null, is_idcard = null, is_xueli = null, vip = null;
		TextView name = null;
		ImageView sex = null;
		TextView job = null;
		TextView intro = null;
		TextView age = null;
	}

	/**
	 * When getIs_jiabin is 1, only the vip icon shows and the other three badges become INVISIBLE,
	 * which keeps their space. Otherwise vip is GONE and each badge shows its plain drawable for a
	 * flag of 0 or its "on" drawable for any other value. Every branch sets every icon, so a
	 * recycled row carries no badge state over from its last member.
	 */
	public void renzheng(Holder holder, Member member) {

		if (member.getIs_jiabin() == 1) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.is_mobile.setVisibility(View.INVISIBLE);
			holder.is_idcard.setVisibility(View.INVISIBLE);
			holder.is_xueli.setVisibility(View.INVISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
			holder.is_mobile.setVisibility(View.VISIBLE);
			holder.is_idcard.setVisibility(View.VISIBLE);
			holder.is_xueli.setVisibility(View.VISIBLE);
			if (member.getIs_mobile() == 0) {
				holder.is_mobile.setImageResource(R.drawable.grsy03);
			} else {
				holder.is_mobile.setImageResource(R.drawable.grsy03on);
			}
			if (member.getIs_idcard() == 0) {
				holder.is_idcard.setImageResource(R.drawable.grsy05);
			} else {
				holder.is_idcard.setImageResource(R.drawable.grsy05on); // idcard
			}
			if (member.getIs_xueli() == 0) {
				holder.is_xueli.setImageResource(R.drawable.grsy07);
			} else {
				holder.is_xueli.setImageResource(R.drawable.grsy07on);
			}
		}
	}

	/**
	 * Unlike setData, this replaces the list without touching any more view.
	 */
	public void setRefreshData(List<Member> lists) {
		list = lists;
		notifyDataSetChanged();
	}
}
