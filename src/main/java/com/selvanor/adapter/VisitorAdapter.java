/*
 * Binds visitor Member records to rows showing avatar, nickname, verification badges, sex icon,
 * job, salary label and visit time, reusing row views through a tagged Holder. The salary text
 * comes from the activity_salary string array, loaded once in the constructor and indexed by the
 * member's wage code. setData swaps the list, redraws, and shows the caller's footer view only
 * when the new list holds at least ten members.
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

public class VisitorAdapter extends BaseAdapter {

	private List<Member> list = null;
	private LayoutInflater inflater = null;
	private int resource;
	private ImageLoader imageLoader;
	/**
	 * Salary labels, where wage code n maps to element n-1.
	 */
	private String[] wage;
	private DisplayImageOptions option;

	public VisitorAdapter(Context context, int resource, List<Member> list,
			ImageLoader imageLoader) {
		super();
		this.list = list;
		this.resource = resource;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		this.option = CommonUtil.setImgOptions();
		wage = context.getResources().getStringArray(R.array.activity_salary);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Member member = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new Holder();
			holder.face250 = (ImageView) convertView
					.findViewById(R.id.visitor_head_img);
			holder.name = (TextView) convertView.findViewById(R.id.visitor_name);
			holder.vip = (ImageView) convertView.findViewById(R.id.visitor_small_vip);
			holder.mobile = (ImageView) convertView
					.findViewById(R.id.visitor_small_img1);
			holder.idCard = (ImageView) convertView
					.findViewById(R.id.visitor_small_img2);
			holder.xueli = (ImageView) convertView
					.findViewById(R.id.visitor_small_img3);
			holder.sex = (ImageView) convertView.findViewById(R.id.visitor_sex);
			holder.job = (TextView) convertView.findViewById(R.id.visitor_job);
			holder.salary = (TextView) convertView
					.findViewById(R.id.visitor_salary);
			holder.date = (TextView) convertView.findViewById(R.id.visitor_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An empty face URL shows the bundled default image without calling the loader; getFace250
		// must be non-null here because equals is called on it.
		if(member.getFace250().equals("")){
			holder.face250.setImageResource(R.drawable.defoult_boy);
		}else{
			imageLoader.displayImage(member.getFace250(),holder.face250,option);
		}
		holder.name.setText(member.getNickname());
		// The badge rule matches the search list: a getIs_jiabin() of 1 shows only vip, otherwise
		// the three badges show, each lit for a flag of 1 and plain otherwise.
		if(member.getIs_jiabin() == 1){
			holder.vip.setVisibility(View.VISIBLE);
			holder.mobile.setVisibility(View.INVISIBLE);
			holder.idCard.setVisibility(View.INVISIBLE);
			holder.xueli.setVisibility(View.INVISIBLE);
		}else{
			holder.vip.setVisibility(View.GONE);
			holder.mobile.setVisibility(View.VISIBLE);
			holder.idCard.setVisibility(View.VISIBLE);
			holder.xueli.setVisibility(View.VISIBLE);
			
			if(member.getIs_mobile() == 1){
				holder.mobile.setImageResource(R.drawable.grsy_03on);
			}else{
				holder.mobile.setImageResource(R.drawable.grsy_03);
			}
			
			if(member.getIs_idcard() == 1){
				holder.idCard.setImageResource(R.drawable.grsy_05on);
			}else{
				holder.idCard.setImageResource(R.drawable.grsy_05);
			}
			
			if(member.getIs_xueli() == 1){
				holder.xueli.setImageResource(R.drawable.grsy_07on);
			}else{
				holder.xueli.setImageResource(R.drawable.grsy_07);
			}
		}
		// A sex of 1 picks one icon; every other value picks the other.
		if(member.getSex() == 1){
			holder.sex.setImageResource(R.drawable.nv);
		}else{
			holder.sex.setImageResource(R.drawable.grsy_12);
		}
		// An empty industry falls back to a fixed label; getIndustry must be non-null because
		// equals is called on it.
		if(member.getIndustry().equals("")){
			holder.job.setText("自由职业");
		}else{
			holder.job.setText(member.getIndustry());
		}
		// Null and empty wage both show the same fixed label. Otherwise the code is parsed as an
		// integer and shifted down by one, e.g. "3" selects wage[2], so it must be numeric and
		// between 1 and wage.length.
		if(member.getWage() != null){
			if(member.getWage().equals("")){
				holder.salary.setText("不限");
			}else{
				holder.salary.setText(wage[Integer.valueOf(member.getWage())-1]);
			}
		}else{
			holder.salary.setText("不限");
		}
		holder.date.setText(member.getTime());
		return convertView;
	}
	
	/**
	 * Notifies first, then toggles the footer: 10 or more members shows it and fewer hides it,
	 * e.g. 10 shows and 9 hides. The list must be non-null because its size is read.
	 */
	public void setData(List<Member> list,View footer){
		this.list = list;
		notifyDataSetChanged();
		if(list.size() >= 10){
			footer.setVisibility(View.VISIBLE);
		}else{
			footer.setVisibility(View.GONE);
		}
	}

	/**
	 * Cached child views for one row, stored as the row's tag.
	 */
	static class Holder {
		ImageView face250 = null;
		TextView name = null;
		TextView date = null;
		TextView salary = null;
		TextView job = null;
		ImageView sex = null;
		ImageView vip = null;
		ImageView xueli = null;
		ImageView idCard = null;
		ImageView mobile = null;
	}
}
