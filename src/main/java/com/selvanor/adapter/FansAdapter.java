/*
 * Shows a list of users with avatar, nickname, intro, verification badges and a follow button, and
 * lets the user follow or unfollow each one. The button handler sends the shared request map,
 * which always carries the device token set in the constructor. When the request returns 1, the
 * handler flips the member's hxgz flag, adjusts the current user's follow count and restyles the
 * button in place. renzheng chooses between the guest badge and the three verification icons.
 * setData swaps the list and shows the footer once a page is full.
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

public class FansAdapter extends BaseAdapter{
	private List<Member> list = null;
	private int resource;
	private ImageLoader imageLoader;
	private DisplayImageOptions option;
	private Context context = null;
	private LayoutInflater inflater = null;
	private SelvanorApplication mApplication;
	/**
	 * Working copy of the current user's follow count. It is reloaded from person at the start of
	 * every click, so its initial -1 is never read.
	 */
	private int followNum = -1;
	
	public FansAdapter(Context context,int resource,List<Member> list, ImageLoader imageLoader) {
		super();
		this.list = list;
		this.resource = resource;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		option = CommonUtil.setImgOptions();
		// map is declared at the end of the class, but field initializers run before the
		// constructor body, so the map already exists when the token is put into it.
		mApplication = SelvanorApplication.getInstance();
		// The current user, whose follow count the button handler changes.
		person = mApplication.getMember();
		map.put("token",mApplication.getDevice_ID());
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
		final Member member = list.get(position);
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(resource, null);
			holder = new Holder();
			holder.face250 = (ImageView) convertView.findViewById(R.id.gz_head_img);
			holder.vip = (ImageView) convertView.findViewById(R.id.gz_small_jiabin);
			holder.mobile = (ImageView) convertView.findViewById(R.id.gz_small_img1);
			holder.idCard = (ImageView) convertView.findViewById(R.id.gz_small_img2);
			holder.xueli = (ImageView) convertView.findViewById(R.id.gz_small_img3);
			holder.name = (TextView) convertView.findViewById(R.id.gz_name);
			holder.sign = (TextView)convertView.findViewById(R.id.all_sign_content);
			holder.gz_btn = (Button) convertView.findViewById(R.id.gz_guanzhu);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// An empty avatar URL shows the bundled default image. A null URL would throw on equals.
		if(member.getFace250().equals("")){
			holder.face250.setImageResource(R.drawable.defoult_boy);
    	}else{
    		imageLoader.displayImage(member.getFace250(), holder.face250,option);
    	}
		holder.name.setText(member.getNickname());
		renzheng(holder, member);
		holder.sign.setText(member.getIntro());
		// hxgz 0 shows the add-follow style and any other value shows the mutual-follow style.
		// Each drawable gets explicit bounds because setCompoundDrawables draws with the bounds
		// already set on it.
		if(member.getHxgz() == 0){
			holder.gz_btn.setText("加关注");
			holder.gz_btn.setBackgroundResource(R.drawable.gzhu);
			holder.gz_btn.setTextColor(context.getResources().getColor(R.color.white));
			Drawable drawable= context.getResources().getDrawable(R.drawable.xy_06);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.gz_btn.setCompoundDrawables(drawable, null, null, null);
		}else{
			holder.gz_btn.setText("互相关注");
			holder.gz_btn.setBackgroundResource(R.drawable.gzhuon);
			holder.gz_btn.setTextColor(context.getResources().getColor(R.color.gray));
			Drawable drawable= context.getResources().getDrawable(R.drawable.gzhx);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.gz_btn.setCompoundDrawables(drawable, null, null, null);
		}
		
		holder.gz_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				int result;
				Drawable drawable = null;
				// The map is shared by all rows, so "follow" is overwritten with this member's uid
				// on every click, just before the request.
				map.put("follow", member.getUid());
				// 不输出包含token的完整参数
				System.out.println("follow===="+member.getUid());
				followNum = person.getFollow();
				
				// hxgz 1 sends the unfollow request and any other value sends the follow request.
				// For example, with a follow count of 12, a successful unfollow stores 11 and a
				// successful follow stores 13.
				if(member.getHxgz() == 1){
					result = CommonUtil.invokeInteface(context, map, "https://www.site.example/index.php?m=appinterface&c=member&a=delFollow");
					if(result == 1){
						followNum = followNum-1;
						person.setFollow(followNum);
						member.setHxgz(0);
						btn.setText("加关注");
						btn.setBackgroundResource(R.drawable.gzhu);
						btn.setTextColor(context.getResources().getColor(R.color.white));
						drawable = context.getResources().getDrawable(R.drawable.xy_06);
					}
				}else{
					result = CommonUtil.invokeInteface(context, map, "https://www.site.example/index.php?m=appinterface&c=member&a=addFollow");
					if(result == 1){
						followNum = followNum+1;
						person.setFollow(followNum);
						member.setHxgz(1);
						btn.setText("互相关注");
						btn.setBackgroundResource(R.drawable.gzhuon);
						btn.setTextColor(context.getResources().getColor(R.color.gray));
						drawable = context.getResources().getDrawable(R.drawable.gzhx);
					}
				}
				// drawable stays null when the request did not return 1, so the button keeps its
				// previous look.
				if(drawable!=null){
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					btn.setCompoundDrawables(drawable, null, null, null);					
				}
			}
		});
		
		return convertView;
	}
	static class Holder{
		ImageView vip;
		TextView sign = null;
		ImageView hunyin = null;
		ImageView xueli = null;
		ImageView idCard = null;
		ImageView mobile = null;
		ImageView face250 = null;
		TextView name = null;
		Button gz_btn = null;
		
	}
	/**
	 * Guests (is_jiabin 1) show the badge with a two-line intro and hide the three icons. Everyone
	 * else gets a single-line intro, with each icon shown in its on or off image.
	 */
	public void renzheng(Holder holder,Member person){
		if(person.getIs_jiabin() == 1){
			holder.vip.setVisibility(View.VISIBLE);
			holder.sign.setSingleLine(false);
			holder.sign.setMaxLines(2);
			holder.mobile.setVisibility(View.GONE);
			holder.idCard.setVisibility(View.GONE);
			holder.xueli.setVisibility(View.GONE);
		}else{
			holder.vip.setVisibility(View.GONE);
			holder.sign.setSingleLine(true);
			holder.mobile.setVisibility(View.VISIBLE);
			holder.idCard.setVisibility(View.VISIBLE);
			holder.xueli.setVisibility(View.VISIBLE);
			
			if(person.getIs_mobile() == 1){
				holder.mobile.setImageResource(R.drawable.grsy_03on);
			}else{
				holder.mobile.setImageResource(R.drawable.grsy_03);
			}
			if(person.getIs_idcard() == 1){
				holder.idCard.setImageResource(R.drawable.grsy_05on);
			}else{
				holder.idCard.setImageResource(R.drawable.grsy_05);
			}
			if(person.getIs_xueli() == 1){
				holder.xueli.setImageResource(R.drawable.grsy_07on);
			}else{
				holder.xueli.setImageResource(R.drawable.grsy_07);
			}
		}
	}
	/**
	 * Example: a page of 10 or more members shows the footer, while 9 hides it.
	 */
	public void setData(List<Member> list,View footView){
		this.list = list;
		notifyDataSetChanged();
		if(list.size()>=10){
			footView.setVisibility(View.VISIBLE);
		}else{
			footView.setVisibility(View.GONE);
		}
	}
	private Map<String, Object> map = new HashMap<String, Object>();
	private Member person;
	
}
