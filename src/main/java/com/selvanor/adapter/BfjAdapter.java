/*
 * Binds a list of Member profiles to list rows, showing avatar, nickname, a guest badge or three
 * verification icons, sex icon, job, intro, salary label and follow state. getView inflates each
 * row once, caches its views in a Holder stored as the row tag, then fills the row and wires its
 * click handlers through setEventListen. Tapping the avatar opens the profile screen. The message
 * button opens chat unless the logged-in user's own avatar is a local default. The follow button
 * calls the remote add or remove endpoint and, when the call returns 1, updates the member, the
 * logged-in user's follow count and the button. The message and follow handlers read person,
 * dialog and util, which only the six-argument constructor sets.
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
import com.quavovio.frame.SixinChatActivity;
import com.quavovio.frame.TaInfoActivity;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.DemoDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找伴伴列表适配器
 * 
 * @ClassName: BfjAdapter
 * 
 */
public class BfjAdapter extends BaseAdapter {

	/** 要加载的数据 */
	private List<Member> list = null;
	/** 上下文对象 */
	private Context context = null;
	/** view加载器 */
	private LayoutInflater inflater = null;
	/** xml 布局id */
	private int resource;
	/** 薪资范围 */
	private String[] wage = null;
	/** 保存网络通讯的数据 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/** imageLoader */
	private ImageLoader imageLoader;
	/** 图片加载的配置文件 */
	private DisplayImageOptions options;
	/** btn 更多 */
	private TextView btn;
	/** 当前登录用户的资料 */
	private Member person;
	/** 当前登录者的关注人数 */
	private int followNum;
	/** 弹出对话框 */
	private DemoDialog dialog;
	/** SharePreferenceUtil 用户信息配置文件 */
	private SharePreferenceUtil util;

	/**
	 * Caches a row's subviews so a recycled row skips findViewById; it is stored with setTag on
	 * inflation and read back with getTag on reuse.
	 */
	class Holder {
		/** 头像 */
		ImageView face100 = null;
		/** 是否认证手机 */
		ImageView is_mobile = null;
		/** 是否认证身份证 */
		ImageView is_idcard = null;
		/** 是否认证学历 */
		ImageView is_xueli = null;
		/** 昵称 */
		TextView name = null;
		/** 性别 */
		ImageView sex = null;
		/** 工作 */
		TextView job = null;
		/** 承诺 */
		TextView intro = null;
		/** 薪资 */
		TextView salary = null;
		/** 私信 button */
		Button sixin_btn = null;
		/** 加关注 button */
		Button attentoin_btn = null;
		/** 加宾 */
		ImageView vip = null;

	}

	/**
	 * Basic constructor; it leaves person, followNum, dialog and util unset, and the message and
	 * follow click handlers read those fields.
	 */
	public BfjAdapter(Context context, int resource, List<Member> list,
			ImageLoader imageLoader) {
		this.list = list;
		this.resource = resource;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// 获取图片加载的配置文件
		this.options = CommonUtil.setOptions();

		// 获取薪资范围的数据
		this.wage = this.context.getResources().getStringArray(
				R.array.activity_salary);
	}

	/**
	 * Takes the logged-in member from the application; followNum starts from that member's follow
	 * count and is then adjusted locally after each successful follow or unfollow.
	 */
	public BfjAdapter(Context context, int resource, List<Member> list,
			ImageLoader imageLoader, SelvanorApplication mApplication,
			DemoDialog dialog) {
		this(context, resource, list, imageLoader);
		Member member = mApplication.getMember();
		this.person = member;
		this.followNum = member.getFollow();
		this.dialog = dialog;
		this.util = mApplication.getSpUtil();
	}

	/**
	 * 设置更多的view
	 * 
	 * @Title: setMore
	 * @param btn
	 *            void
	 */
	public void setMore(TextView btn) {
		this.btn = btn;
	}

	/**
	 * data数据变化 通知变化
	 * 
	 * @Title: setData
	 * @param list
	 *            void
	 */
	public void setData(List<Member> list) {
		// The optional more view is shown only when the list holds more than eight members (9
		// shows it, 8 hides it); if setMore was never called, btn is null and the toggle is
		// skipped.
		this.list = list;
		if (list.size() > 8) {
			if (this.btn != null) {
				this.btn.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.btn != null) {
				this.btn.setVisibility(View.GONE);
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position, so ids shift whenever the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final Member member = list.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout parameters are not applied
			// against the list.
			convertView = inflater.inflate(this.resource, null);
			holder = new Holder();
			holder.face100 = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.vip = (ImageView) convertView
					.findViewById(R.id.head_img_jiabin);
			holder.is_mobile = (ImageView) convertView
					.findViewById(R.id.bfj_small_img1);
			holder.is_idcard = (ImageView) convertView
					.findViewById(R.id.bfj_small_img2);
			holder.is_xueli = (ImageView) convertView
					.findViewById(R.id.bfj_small_img3);
			holder.intro = (TextView) convertView
					.findViewById(R.id.bfj_sign_content);
			holder.name = (TextView) convertView.findViewById(R.id.bfj_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.bfj_sex);
			holder.job = (TextView) convertView.findViewById(R.id.bfj_job);
			holder.salary = (TextView) convertView.findViewById(R.id.bfj_salary);
			holder.sixin_btn = (Button) convertView.findViewById(R.id.bfj_sixin);
			holder.attentoin_btn = (Button) convertView
					.findViewById(R.id.bfj_guanzhu);
			convertView.setTag(holder);
		} else {
			// Reused row: the tag holds the Holder created when this view was first inflated.
			holder = (Holder) convertView.getTag();
		}

		// 显示头像
		imageLoader.displayImage(member.getFace250(), holder.face100, options);

		// 显示昵称
		holder.name.setText(member.getNickname());

		// A guest (is_jiabin 1) shows the badge and hides the three icons as INVISIBLE, so they
		// keep their space. Otherwise the badge is GONE and each icon shows its on image when its
		// flag is nonzero. Both branches set every one of these views, because a recycled row
		// still carries the state of its previous member.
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

			// 依次显示手机是否验证，身份证是否验证，学历是否验证
			if (member.getIs_mobile() == 0)
				holder.is_mobile.setImageResource(R.drawable.grsy03);
			else
				holder.is_mobile.setImageResource(R.drawable.grsy03on);
			if (member.getIs_idcard() == 0)
				holder.is_idcard.setImageResource(R.drawable.grsy05);
			else
				holder.is_idcard.setImageResource(R.drawable.grsy05on);
			if (member.getIs_xueli() == 0)
				holder.is_xueli.setImageResource(R.drawable.grsy07);
			else
				holder.is_xueli.setImageResource(R.drawable.grsy07on);
		}

		// 显示性别
		if (member.getSex() == 1)
			holder.sex.setImageResource(R.drawable.nv);
		else
			holder.sex.setImageResource(R.drawable.grsy_12);

		// 显示是否关注
		if (member.getFollow() == 0) {
			// A follow value of 0 renders the unfollowed style, and any other value the followed
			// style. Each branch sets the text, background, colour and left icon, and sizes the
			// icon to its minimum size because setCompoundDrawables needs explicit bounds.
			holder.attentoin_btn.setText("加关注");
			holder.attentoin_btn.setBackgroundResource(R.drawable.gzhu);
			holder.attentoin_btn.setTextColor(this.context.getResources()
					.getColor(R.color.white));
			Drawable mDrawable = this.context.getResources().getDrawable(
					R.drawable.xy_06);
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
					mDrawable.getMinimumHeight());
			holder.attentoin_btn.setCompoundDrawables(mDrawable, null, null,
					null);
		} else {
			holder.attentoin_btn.setText("已关注");
			holder.attentoin_btn.setBackgroundResource(R.drawable.gzhuon);
			holder.attentoin_btn.setTextColor(this.context.getResources()
					.getColor(R.color.gray));
			Drawable mDrawable = this.context.getResources().getDrawable(
					R.drawable.fujin_09);
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
					mDrawable.getMinimumHeight());
			holder.attentoin_btn.setCompoundDrawables(mDrawable, null, null,
					null);
		}

		// 显示工作
		holder.job.setText(member.getJob());

		// 显示承诺
		holder.intro.setText(member.getIntro());

		// 显示薪资
		if (member.getWage() == null || member.getWage().trim().equals("")) {
			// A null, empty or blank wage shows the unrestricted label.
			holder.salary.setText("不限");
		} else {
			// Otherwise the wage is a 1-based index into the activity_salary array, so "3" shows
			// wage[2].
			holder.salary.setText(wage[Integer.parseInt(member.getWage()) - 1]);
		}

		// 给Listview里面的每一项设置点击事件
		setEventListen(member, holder);

		// Listeners are reattached on every bind, so a recycled row's buttons always act on the
		// member now shown.
		return convertView;
	}

	/**
	 * 给头像、私信、关注按钮设置点击事件
	 * 
	 * @Title: setEventListen
	 * @param member
	 * @param holder
	 */
	private void setEventListen(final Member member, final Holder holder) {
		// 给头像一个点击事件 监听器
		holder.face100.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays the fade animation, then snapshots the avatar's current drawing cache into
				// the member's bitmap before passing the member under "member" to the profile
				// screen.
				ImageView iv = (ImageView) v;
				Animation alphaAnimation = AnimationUtils.loadAnimation(
						context, R.anim.alpha_action);
				iv.startAnimation(alphaAnimation);
				holder.face100.buildDrawingCache();
				Bitmap bitmap = holder.face100.getDrawingCache();
				member.setBitmap(bitmap);
				Intent mIntent = new Intent(context, TaInfoActivity.class);
				mIntent.putExtra("member", member);
				context.startActivity(mIntent);
			}
		});

		// 给私信添加一个事件监听器
		holder.sixin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当前用户头像为本地默认图片时，弹框提示
				// person's face250 must be non-null. Text before the first colon equal to drawable
				// marks a local default avatar.
				if (person.getFace250().split(":")[0].equals("drawable")) {
					dialog.show();
				} else {
					// Snapshots the row avatar into the member as the avatar click does, then
					// opens chat with flag 1 and the member.
					holder.face100.buildDrawingCache();
					Bitmap bitmap = holder.face100.getDrawingCache();
					Intent mIntent = new Intent(context,
							SixinChatActivity.class);
					member.setBitmap(bitmap);
					mIntent.putExtra("flag", 1);
					mIntent.putExtra("member", member);
					context.startActivity(mIntent);
				}
			}
		});

		// 给关注事件添加一个监听器
		holder.attentoin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Following is refused when the stored sex of the logged-in user equals the
				// member's sex; a toast is shown and no request is sent.
				if (util.getSex() == member.getSex()) {
					T.showLongGravity(context, "抱歉，您无法关注同性别用户");
					return;
				}
				// The adapter's single map is reused for every click; the token and follow keys
				// are overwritten each time.
				map.put("token", SelvanorApplication.getInstance().getDevice_ID());
				map.put("follow", member.getUid());
				// 判断此用户是否已经加关注 。没有加过关注，就加个关注
				Button btn = (Button) v;
				// Follow 1 means already followed, so the click unfollows; any other value
				// follows. Only a result of 1 from invokeInteface counts as success; any other
				// result leaves the counts and the button unchanged.
				if (member.getFollow() == 1) {

					int success = CommonUtil.invokeInteface(context, map,
							"https://www.social-app.example/index.php?m=appinterface&c=member&a=delFollow");
					if (success == 1) {
						// Unfollowing lowers the shared count and writes it back to the logged-in
						// member, so 5 becomes 4.
						followNum--;
						person.setFollow(followNum);
						btn.setText("加关注");
						btn.setBackgroundResource(R.drawable.gzhu);
						btn.setTextColor(context.getResources().getColor(
								R.color.white));
						member.setFollow(0);
						Drawable mDrawable = context.getResources()
								.getDrawable(R.drawable.xy_06);
						mDrawable.setBounds(0, 0,
								mDrawable.getMinimumWidth(),
								mDrawable.getMinimumHeight());
						btn.setCompoundDrawables(mDrawable, null, null, null);
					}
				} else {

					int success = CommonUtil.invokeInteface(context, map,
							"https://www.social-app.example/index.php?m=appinterface&c=member&a=addFollow");
					if (success == 1) {
						// Following raises the shared count and writes it back, so 5 becomes 6;
						// member.setFollow(1) keeps the next bind of this row consistent with the
						// button.
						followNum++;
						person.setFollow(followNum);
						btn.setText("已关注");
						member.setFollow(1);
						btn.setTextColor(context.getResources().getColor(
								R.color.gray));
						btn.setBackgroundResource(R.drawable.gzhuon);
						Drawable mDrawable = context.getResources()
								.getDrawable(R.drawable.fujin_09);
						mDrawable.setBounds(0, 0,
								mDrawable.getMinimumWidth(),
								mDrawable.getMinimumHeight());
						btn.setCompoundDrawables(mDrawable, null, null, null);
					}
				}
			}
		});
	}

}
