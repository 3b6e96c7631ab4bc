/*
 * Binds followed members: avatar, nickname, either a badge or three verification icons, intro text
 * and a follow button. Each bind derives the button's text, background, text color and left icon
 * from hxgz first and then from follow. A click calls delFollow or addFollow through
 * CommonUtil.invokeInteface. Only a returned 1 updates the member, the application member's follow
 * count and the button in place. setData replaces the list and shows or hides a "more" footer view
 * by list size.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 关注用户的adapter */

public class GuanzhuAdapter extends BaseAdapter {

	private List<Member> list = null;
	private Context context = null;
	private int resource;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions option;
	private SelvanorApplication mApplication;
	/**
	 * Shared request parameters: "token" is set once, and "follow" is overwritten with the clicked
	 * member's uid before each request.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Member person;
	private int followNum = -1;
	/**
	 * One field is reused by every bind; each branch of the button styling reassigns it before
	 * setBounds reads it.
	 */
	private Drawable drawable;

	public GuanzhuAdapter(Context context, int resource, List<Member> list,
			ImageLoader imageLoader) {
		this.list = list;
		this.resource = resource;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		option = CommonUtil.setImgOptions();
		mApplication = SelvanorApplication.getInstance();
		person = mApplication.getMember();
		map.put("token", mApplication.getDevice_ID());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Member member = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new Holder();
			holder.face100 = (ImageView) convertView
					.findViewById(R.id.gz_head_img);
			holder.vip = (ImageView) convertView
					.findViewById(R.id.gz_small_jiabin);
			holder.mobile = (ImageView) convertView
					.findViewById(R.id.gz_small_img1);
			holder.idCard = (ImageView) convertView
					.findViewById(R.id.gz_small_img2);
			holder.xueli = (ImageView) convertView
					.findViewById(R.id.gz_small_img3);
			holder.name = (TextView) convertView.findViewById(R.id.gz_name);
			holder.sign = (TextView) convertView
					.findViewById(R.id.all_sign_content);
			holder.gz_btn = (Button) convertView.findViewById(R.id.gz_guanzhu);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An empty URL shows the default avatar; otherwise the loader fills the view using the
		// options set in the constructor.
		if (member.getFace250().equals("")) {
			holder.face100.setImageResource(R.drawable.defoult_boy);
		} else {
			imageLoader.displayImage(member.getFace250(), holder.face100,
					option);
		}
		holder.name.setText(member.getNickname());
		// Both branches set every view they touch, because a recycled row may carry the other
		// state from its previous member.
		if (member.getIs_jiabin() == 1) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.sign.setSingleLine(false);
			holder.sign.setMaxLines(2);
			holder.mobile.setVisibility(View.GONE);
			holder.idCard.setVisibility(View.GONE);
			holder.xueli.setVisibility(View.GONE);
		} else {
			holder.vip.setVisibility(View.GONE);
			holder.sign.setSingleLine(true);
			holder.mobile.setVisibility(View.VISIBLE);
			holder.idCard.setVisibility(View.VISIBLE);
			holder.xueli.setVisibility(View.VISIBLE);
			if (member.getIs_mobile() == 1) {
				holder.mobile.setImageResource(R.drawable.grsy_03on);
			} else {
				holder.mobile.setImageResource(R.drawable.grsy_03);
			}
			if (member.getIs_idcard() == 1) {
				holder.idCard.setImageResource(R.drawable.grsy_05on);
			} else {
				holder.idCard.setImageResource(R.drawable.grsy_05);
			}
			if (member.getIs_xueli() == 1) {
				holder.xueli.setImageResource(R.drawable.grsy_07on);
			} else {
				holder.xueli.setImageResource(R.drawable.grsy_07);
			}
		}
		holder.sign.setText(member.getIntro());
		// hxgz is tested before follow, so hxgz 0 shows "已关注" even when follow is 2; follow
		// decides only when hxgz is neither 0 nor 1, e.g. hxgz -1 with follow 2 shows the mutual
		// label.
		if (member.getHxgz() == 0) {
			holder.gz_btn.setText("已关注");
			holder.gz_btn.setBackgroundResource(R.drawable.gzhuon);
			holder.gz_btn.setTextColor(context.getResources().getColor(
					R.color.gray));
			drawable = context.getResources().getDrawable(R.drawable.fujin_09);
		} else if (member.getHxgz() == 1) {
			holder.gz_btn.setText("互相关注");
			holder.gz_btn.setBackgroundResource(R.drawable.gzhuon);
			holder.gz_btn.setTextColor(context.getResources().getColor(
					R.color.gray));
			drawable = context.getResources().getDrawable(R.drawable.gzhx);

		} else if (member.getFollow() == 2) {
			holder.gz_btn.setText("互相关注");
			holder.gz_btn.setBackgroundResource(R.drawable.gzhuon);
			holder.gz_btn.setTextColor(context.getResources().getColor(
					R.color.gray));
			drawable = context.getResources().getDrawable(R.drawable.gzhx);

		} else if (member.getFollow() == 1) {
			holder.gz_btn.setText("已关注");
			holder.gz_btn.setBackgroundResource(R.drawable.gzhuon);
			holder.gz_btn.setTextColor(context.getResources().getColor(
					R.color.gray));
			drawable = context.getResources().getDrawable(R.drawable.fujin_09);
		} else {
			holder.gz_btn.setText("加关注");
			holder.gz_btn.setBackgroundResource(R.drawable.gzhu);
			holder.gz_btn.setTextColor(context.getResources().getColor(
					R.color.white));
			drawable = context.getResources().getDrawable(R.drawable.xy_06);
		}
		// setCompoundDrawables draws the drawable at its current bounds, so they must be set first
		// or the icon has no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		holder.gz_btn.setCompoundDrawables(drawable, null, null, null);
		holder.gz_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				Drawable drawable = null;
				map.put("follow", member.getUid());
				followNum = person.getFollow();
				int flag = -1;
				// The choice rests on hxgz alone: a row styled through its follow value while hxgz
				// is neither 0 nor 1 sends addFollow on click.
				if (member.getHxgz() == 0 || member.getHxgz() == 1) {
					// A return value of 1 means success; any other value leaves the member, the
					// count and the button unchanged.
					flag = CommonUtil.invokeInteface(context, map,
							"https://www.datingapp.example/index.php?m=appinterface&c=member&a=delFollow");
					if (flag == 1) {
						followNum--;
						person.setFollow(followNum);
						// Setting hxgz -1 and follow 0 sends the next bind to the "加关注" branch,
						// and makes the next click call addFollow.
						member.setHxgz(-1);
						member.setFollow(0);
						btn.setText("加关注");
						btn.setBackgroundResource(R.drawable.gzhu);
						btn.setTextColor(context.getResources().getColor(
								R.color.white));
						drawable = context.getResources().getDrawable(
								R.drawable.xy_06);
					}
				} else {
					flag = CommonUtil.invokeInteface(context, map,
							"https://www.datingapp.example/index.php?m=appinterface&c=member&a=addFollow");
					if (flag == 1) {
						followNum++;
						person.setFollow(followNum);
						// hxgz 0 makes the next click unfollow and the next bind show "已关注";
						// follow is left as it was.
						member.setHxgz(0);
						btn.setText("已关注");
						btn.setBackgroundResource(R.drawable.gzhuon);
						btn.setTextColor(context.getResources().getColor(
								R.color.gray));
						drawable = context.getResources().getDrawable(
								R.drawable.fujin_09);
					}
				}
				// drawable stays null when the request did not return 1, so the old icon is kept.
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					btn.setCompoundDrawables(drawable, null, null, null);
				}
			}
		});
		return convertView;
	}

	/**
	 * Example: 10 or more members make moreViewItem visible, while 9 or fewer hide it with GONE
	 * before the rows refresh.
	 */
	public void setData(List<Member> list, View moreViewItem) {
		this.list = list;
		if (list.size() >= 10) {
			moreViewItem.setVisibility(View.VISIBLE);
		} else {
			moreViewItem.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}

	/**
	 * Row view cache stored as the convertView tag, filled once per inflated row.
	 */
	class Holder {
		ImageView face100 = null;
		ImageView vip = null;
		ImageView mobile = null;
		ImageView idCard = null;
		ImageView xueli = null;
		ImageView hunyin;
		TextView name = null;
		TextView sign = null;
		Button gz_btn = null;
	}

}
