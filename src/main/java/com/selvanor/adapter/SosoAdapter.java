/*
 * Binds Member search results to rows showing avatar, nickname, sex icon, intro text, verification
 * badges and, when flag is 0, a follow toggle button. getView fills the cached Holder and hands
 * off to setImageListen for the avatar and its tap-to-profile handler, to renzheng for the badges
 * and to follow for the button. A follow tap sends the member's uid with the device id to an add
 * or remove endpoint through CommonUtil.invokeInteface. Only on a result of 1 does it flip the
 * member's follow field, adjust the signed-in member's follow count and restyle the button.
 * setParams must be called before any follow tap, since the handler reads util and person.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.quavovio.frame.TaInfoActivity;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SosoAdapter extends BaseAdapter {

	private List<Member> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private int resource = 0;
	/**
	 * Request parameters shared by every follow call; each tap overwrites the token and follow
	 * keys before sending.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	private SharePreferenceUtil util;
	/**
	 * The signed-in member set by setParams; its follow field holds the follow count that
	 * successful taps raise or lower.
	 */
	private Member person;
	private int flag = 0;
	/**
	 * Working copy of person's follow count, reloaded from person at the start of each tap.
	 */
	private int followNum = -1;
	public SosoAdapter(Context context, int resource, List<Member> list,
			ImageLoader imageLoader, int flag) {
		this.list = list;
		this.resource = resource;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = CommonUtil.setOptions();
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the rows
	 * to redraw.
	 */
	public void bindData(List<Member> list) {
		this.list = list;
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
		// With a null list all binding is skipped and convertView is returned as it came in.
		if (list != null) {
			final Member member = list.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(resource, null);
				holder = new Holder();

				
				holder.face50 = (ImageView) convertView.findViewById(R.id.id_xtoux);
				holder.name = (TextView) convertView.findViewById(R.id.id_name);
				holder.img_sex = (ImageView) convertView.findViewById(R.id.id_sex);
				holder.mobile = (ImageView) convertView.findViewById(R.id.soso_small_img2);
				holder.idcard = (ImageView) convertView.findViewById(R.id.soso_small_img3);
				holder.xueli = (ImageView) convertView.findViewById(R.id.soso_small_img4);
				holder.vip = (ImageView) convertView.findViewById(R.id.soso_small_jiabing);
				holder.intro = (TextView) convertView.findViewById(R.id.id_qianmiing);
				holder.follow = (Button) convertView.findViewById(R.id.id_btn);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			setImageListen(member, holder);
			holder.name.setText(member.getNickname());
			renzheng(member, holder);
			holder.intro.setText(member.getIntro());

			// A sex of 1 picks one icon; any other value, including 0, picks the other.
			if (member.getSex() == 1) {// 性别
				holder.img_sex.setImageResource(R.drawable.nv);
			} else {
				holder.img_sex.setImageResource(R.drawable.grsy_12);
			}

			// flag 0 shows the follow button, any other value hides it
			if (flag == 0) {
				// Visibility is changed only when it differs, and the hidden case uses INVISIBLE,
				// which keeps the button's space in the row layout.
				if (holder.follow.getVisibility() != View.VISIBLE) {
					holder.follow.setVisibility(View.VISIBLE);
				}
				follow(holder, member);
			} else {
				if (holder.follow.getVisibility() == View.VISIBLE) {
					holder.follow.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Styles the button from member.getFollow(): 0 gives the unfollowed look and any other value
	 * the followed look, then installs the click handler. Icon bounds are set by hand because
	 * setCompoundDrawables draws nothing for a drawable whose bounds were never set.
	 */
	public void follow(Holder holder, final Member member) {
		if(member.getFollow() == 0){
			holder.follow.setText("加关注");
			holder.follow.setBackgroundResource(R.drawable.gzhu);
			holder.follow.setTextColor(context.getResources().getColor(R.color.white));
			Drawable drawable = context.getResources().getDrawable(R.drawable.xy_06);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.follow.setCompoundDrawables(drawable, null, null, null);
		}else{
			holder.follow.setText("已关注");
			holder.follow.setBackgroundResource(R.drawable.gzhuon);
			holder.follow.setTextColor(context.getResources().getColor(R.color.gray));
			Drawable drawable = context.getResources().getDrawable(R.drawable.fujin_09);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.follow.setCompoundDrawables(drawable, null, null, null);
		}
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on a member whose sex equals the stored user's sex only shows a toast and
				// sends no request.
				if(util.getSex() == member.getSex()){
					T.showLongGravity(context, "抱歉，您无法关注同性别用户");
				}else{
					// Starts from the signed-in member's current count; e.g. 4 becomes 3 after a
					// successful remove, or 5 after a successful add.
					followNum = person.getFollow();
					int result = -1;
					Button btn = (Button) v;
					map.put("token", SelvanorApplication.getInstance().getDevice_ID());
					map.put("follow", member.getUid());
					// A follow value of exactly 1 sends the remove request; any other value sends
					// the add request.
					if (member.getFollow() == 1) {
						result = CommonUtil.invokeInteface(context, map, "https://www.app.example/index.php?m=appinterface&c=member&a=delFollow");
						// Any result other than 1 leaves the member, the count and the button
						// unchanged.
						if (result == 1) {
							followNum--;
							person.setFollow(followNum);
							btn.setBackgroundResource(R.drawable.gzhu);
							btn.setTextColor(context.getResources().getColor(R.color.white));
							btn.setText("加关注");
							member.setFollow(0);
							Drawable drawable = context.getResources().getDrawable(R.drawable.xy_06);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							btn.setCompoundDrawables(drawable, null, null, null);
						}
					} else {
						// The returned result decides the update, so the button restyles only
						// after the call has returned 1.
						result = CommonUtil.invokeInteface(context, map, "https://www.app.example/index.php?m=appinterface&c=member&a=addFollow");
						if (result == 1) {
							followNum++;
							person.setFollow(followNum);
							btn.setText("已关注");
							member.setFollow(1);
							btn.setTextColor(context.getResources().getColor(R.color.gray));
							btn.setBackgroundResource(R.drawable.gzhuon);
							Drawable drawable = context.getResources().getDrawable(R.drawable.fujin_09);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							btn.setCompoundDrawables(drawable, null, null, null);
						}
					}
				}
				
			}
		});
	}

	/**
	 * 处理用户认情况
	 */
	public void renzheng(final Member person, Holder holder) {
		// When getIs_jiabin() is 1 only the vip mark shows; the three badges go INVISIBLE and keep
		// their space, otherwise vip is GONE and the badges show.
		if (person.getIs_jiabin() == 1) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.mobile.setVisibility(View.INVISIBLE);
			holder.idcard.setVisibility(View.INVISIBLE);
			holder.xueli.setVisibility(View.INVISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
			holder.mobile.setVisibility(View.VISIBLE);
			holder.idcard.setVisibility(View.VISIBLE);
			holder.xueli.setVisibility(View.VISIBLE);

			// Each badge is set on every bind, lit for a flag of 1 and plain otherwise, so a
			// recycled row never keeps an earlier member's image.
			if (person.getIs_mobile() == 1) {
				holder.mobile.setImageResource(R.drawable.grsy_03on);
			} else {
				holder.mobile.setImageResource(R.drawable.grsy_03);
			}

			if (person.getIs_idcard() == 1) {
				holder.idcard.setImageResource(R.drawable.grsy_05on);
			} else {
				holder.idcard.setImageResource(R.drawable.grsy_05);
			}

			if (person.getIs_xueli() == 1) {
				holder.xueli.setImageResource(R.drawable.grsy_07on);
			} else {
				holder.xueli.setImageResource(R.drawable.grsy_07);
			}
		}
	}

	/**
	 * Loads the avatar and opens the member's profile when it is tapped.
	 */
	public void setImageListen(final Member member, Holder holder) {

		// The listener is attached anew on each bind and captures this row's member, so a recycled
		// view opens the member it currently shows.
		imageLoader.displayImage(member.getFace250(), holder.face50, options);
		holder.face50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView img = (ImageView) v;

				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.alpha_action);
				img.startAnimation(animation);

				// The avatar's drawing-cache bitmap is stored on the member before that same
				// member object goes into the Intent extra for TaInfoActivity.
				img.buildDrawingCache();
				Bitmap bitmap = img.getDrawingCache();
				member.setBitmap(bitmap);

				Intent intent = new Intent(context, TaInfoActivity.class);
				intent.putExtra("member", member);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	class Holder {
		ImageView face50 = null;
		TextView name = null;
		ImageView img_sex = null;
		TextView area = null;
		ImageView mobile = null;
		ImageView idcard = null;
		ImageView xueli = null;
		ImageView vip = null;
		TextView date = null;
		TextView intro = null;
		Button follow = null;
	}
	
	/**
	 * Must run before the first follow tap: stores the application's current member as person and
	 * the preferences used for the sex check.
	 */
	public void setParams(SelvanorApplication mApplication,SharePreferenceUtil util) {
		this.person = mApplication.getMember();
		this.util = util;
	}
	

}
