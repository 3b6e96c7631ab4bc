/*
 * Binds Comment records to rows of a list view using the layout id given to the constructor, with
 * child views cached in a Holder in each row's tag. A row shows the commenter's avatar and name,
 * the comment text (hidden when empty), the time, and the related post's text; both texts are
 * rendered through CommonUtil.setWeiBoContent. addlistener attaches three click handlers on each
 * bind. The avatar opens TaInfoActivity for any uid other than userId, the reply button opens
 * ReplyWeiboActivity for a result, and the post area opens ZhengWenActivity with a Weibo rebuilt
 * from the comment's wb_ fields. userId is 0 until setUserId is called.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.quavovio.frame.CommentAndZanActivity;
import com.quavovio.frame.R;
import com.quavovio.frame.ReplyWeiboActivity;
import com.quavovio.frame.TaInfoActivity;
import com.quavovio.frame.ZhengWenActivity;
import com.selvanor.bin.Comment;
import com.selvanor.bin.Isturn;
import com.selvanor.bin.Member;
import com.selvanor.bin.Weibo;
import com.selvanor.util.CommonUtil;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class PlTurnAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private List<Comment> mlist;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions option;
	private int userId;

	public PlTurnAdapter(Context context, int resource, ScreenInfo screenInfo,
			List<Comment> list, ImageLoader imageLoader) {

		this.mlist = list;
		this.mResource = resource;
		this.mContext = context;
		this.mImageLoader = imageLoader;
		inflater = LayoutInflater.from(mContext);
		option = CommonUtil.setOptions();// 显示图片的配置文件
	}

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public Object getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Comment comment = mlist.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(mResource, null);
			holder = new Holder();
			holder.face = (ImageView) convertView
					.findViewById(R.id.comment_xtoux);
			holder.name = (TextView) convertView
					.findViewById(R.id.comment_name);
			holder.pl_reply = (Button) convertView
					.findViewById(R.id.comment_reply);
			holder.date = (TextView) convertView
					.findViewById(R.id.comment_date);

			holder.cr_content = (TextView) convertView
					.findViewById(R.id.cr_comment);
			holder.dialog = convertView.findViewById(R.id.comment_wb_dialog);
			holder.wb_content = (TextView) convertView
					.findViewById(R.id.comment_zw_reply);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// An empty face URL shows the default drawable. getFace must not return null, since equals
		// is called on it.
		if (comment.getFace().equals("")) {
			holder.face.setImageResource(R.drawable.defoult_boy);
		} else {
			mImageLoader.displayImage(comment.getFace(), holder.face, option);
		}
		holder.name.setText(comment.getNickname());
		// The reply button is hidden when getTurn is 0 or above, and shown only for negative
		// values such as -1.
		if (comment.getTurn() > -1) {
			holder.pl_reply.setVisibility(View.GONE);
		} else {
			holder.pl_reply.setVisibility(View.VISIBLE);
		}

		// Empty comment text hides this view. A row that was hidden earlier is made visible again
		// here before its text is set.
		if (comment.getContent().equals("")) {
			holder.cr_content.setVisibility(View.GONE);
		} else {
			holder.cr_content.setVisibility(View.VISIBLE);
			CommonUtil.setWeiBoContent(holder.cr_content,
					comment.getContent(), mContext, 0, false);
		}

		holder.date.setText(comment.getTime());
		// The post text is set on every bind, unlike cr_content, which is hidden when empty.
		CommonUtil.setWeiBoContent(holder.wb_content,
				comment.getWb_content(), mContext, 0, false);
		// Listeners are reattached on every bind, so a recycled row's handlers refer to this row's
		// comment and holder rather than the previous one.
		addlistener(comment, holder);
		return convertView;
	}

	class Holder {
		ImageView face = null;
		TextView name = null;
		Button pl_reply = null;
		TextView date = null;
		TextView cr_content = null;
		public View dialog = null;
		TextView wb_content = null;

	}

	public void addlistener(final Comment comment, final Holder holder) {
		holder.face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = (ImageView) v;
				// The fade animation plays on every tap, including on a comment whose uid equals
				// userId, which then opens nothing.
				Animation alpha = AnimationUtils.loadAnimation(mContext,
						R.anim.alpha_action);
				img.startAnimation(alpha);
				if (comment.getUid() != userId) {

					// The avatar's drawing-cache bitmap travels in the Member extra, along with
					// the nickname, the uid as a string, and the face URL.
					holder.face.buildDrawingCache();
					Bitmap bitmap = holder.face.getDrawingCache();
					Member member = new Member();
					member.setNickname(comment.getNickname());
					member.setUid(String.valueOf(comment.getUid()));
					member.setFace250(comment.getFace());
					member.setBitmap(bitmap);
					Intent intent = new Intent(mContext, TaInfoActivity.class);
					intent.putExtra("member", member);
					mContext.startActivity(intent);
				}
			}
		});
		holder.pl_reply.setOnClickListener(new View.OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				// Only the post id and an Isturn flag of 0 are sent, together with sort 2.
				Weibo weibo = new Weibo();
				weibo.setId(comment.getWid());
				Isturn isturn = new Isturn();
				isturn.setFlag(0);
				weibo.setIsturn(isturn);
				intent = new Intent(mContext, ReplyWeiboActivity.class);
				intent.putExtra("sort", 2);
				intent.putExtra("weibo", weibo);
				((CommentAndZanActivity) mContext).startActivityForResult(
						intent, 0);
			}

		});
		holder.dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZhengWenActivity.class);
				Weibo weibo = new Weibo();
				weibo.setId(comment.getWid());
				weibo.setUid(comment.getTouid());
				weibo.setSex(comment.getWb_sex());
				weibo.setFace(comment.getWb_face());
				weibo.setNickname(comment.getWb_nickname());
				weibo.setContent(comment.getWb_content());
				weibo.setProvince(comment.getWb_province());
				weibo.setCity(comment.getWb_city());
				weibo.setTime(comment.getWb_time());
				weibo.setMini(comment.getWb_mini());
				weibo.setMedium(comment.getWb_medium());
				weibo.setMax(comment.getWb_max());
				weibo.setAge(comment.getWb_age());
				weibo.setComment(comment.getWb_comment());
				Isturn isturn = new Isturn();
				isturn.setFlag(0);
				weibo.setIsturn(isturn);
				// An empty comment list is passed, so the opened screen gets no comments from this
				// Weibo object.
				weibo.setPllist(new ArrayList<>());
				weibo.setTurn(comment.getWb_turn());
				intent.putExtra("weibo", weibo);

				mContext.startActivity(intent);
			}
		});
	}

	public void setData(List<Comment> list, View moreView) {
		this.mlist = list;
		// Five or more comments shows the more view, and four or fewer hides it.
		if (list.size() >= 5) {
			moreView.setVisibility(View.VISIBLE);// 显示更多
		} else {
			moreView.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}
	/**
	 * Sets the uid that the avatar click skips; until this is called, the uid compared against is
	 * 0.
	 */
	public void setUserId(int uid){
		userId= uid;
	}

}
