/*
 * Shows the comments of a post with avatar, name, time and emoticon-rendered text. Each row's
 * avatar opens a profile screen and its reply button opens a reply screen. getView reuses a Holder
 * stored in the row tag, then handleTextSmile and addListener refill the recycled views each time.
 * bind swaps in a new list and redraws, and the post given to the five-argument constructor is
 * what every reply button sends.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.quavovio.frame.ReplyWeiboActivity;
import com.quavovio.frame.TaInfoActivity;
import com.quavovio.frame.ZhengWenActivity;
import com.selvanor.bin.PList;
import com.selvanor.bin.Weibo;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.SmileUtils;

import java.util.List;

public class CommentZwAdapter extends BaseAdapter {
	private List<PList> mlist;
	private int mResource;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Null when the four-argument constructor is used; in that case the reply intent carries a
	 * null "weibo" extra.
	 */
	private Weibo weibo;
	
	public CommentZwAdapter(){
		
	}

	public CommentZwAdapter(Context context, int resource,List<PList> list, ImageLoader imageLoader) {
		mlist = list;
		mResource = resource;
		mContext = context;
		mImageLoader = imageLoader;
		inflater = LayoutInflater.from(context);

	}
	public CommentZwAdapter(Context context, int resource,List<PList> list, ImageLoader imageLoader,Weibo weibo) {
		this(context, resource, list, imageLoader);
		this.weibo = weibo;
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
		PList item = mlist.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(mResource, null);
			holder = new Holder();
			holder.face = (ImageView) convertView.findViewById(R.id.weibo_xtoux);
			holder.name = (TextView) convertView.findViewById(R.id.weibo_name);
			holder.pl_reply = (Button) convertView.findViewById(R.id.pl_reply);
			holder.date = (TextView) convertView.findViewById(R.id.weibo_date);
			holder.content = (TextView) convertView.findViewById(R.id.weibo_zw_reply);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An empty face string shows the bundled default avatar. getFace must not be null, because
		// equals is called on it.
		if(item.getFace().equals("")){
			holder.face.setImageResource(R.drawable.defoult_boy);
    	}else{
    		mImageLoader.displayImage(item.getFace(), holder.face,CommonUtil.setImgOptions());
    	}
		holder.name.setText(item.getNickname());
		holder.date.setText(item.getTime());
		handleTextSmile(item, holder);
		// Listeners are attached on every bind, so a recycled row's buttons refer to the current
		// item and position.
		addListener(holder,item,position);
		
		return convertView;
	}

	private void addListener(Holder holder,final PList item,final int position) {
		//头像点击
		holder.face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TaInfoActivity.class);
				// The item is looked up by position when the tap happens, so after bind it comes
				// from the new list.
				intent.putExtra("pl", mlist.get(position));
				mContext.startActivity(intent);
			}
		});
		//回复按钮点击事件
		holder.pl_reply.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			
			@Override
			public void onClick(View v) {
				// The context must be a ZhengWenActivity, because the result is requested through
				// that cast. The reply arrives at its onActivityResult with request code 0, and
				// sort 2 is passed through unchanged.
				intent = new Intent(mContext,ReplyWeiboActivity.class);
				intent.putExtra("sort", 2);
				intent.putExtra("weibo", weibo);
				((ZhengWenActivity) mContext).startActivityForResult(intent, 0);
			}
		});
		
	}

	class Holder {
		public ImageView face;
		public TextView name;
		public TextView date;
		public TextView content;
		public Button pl_reply;
	}
	
	/**
	 * Keeps the passed list reference, so later changes the caller makes to that list appear on
	 * the next redraw.
	 */
	public void bind(List<PList> list){
		this.mlist =list;
		notifyDataSetChanged();
	}
	private void handleTextSmile(PList item, Holder holder) {
		Spannable span = SmileUtils.getSmiledText(mContext, item.getContent(),
				0,false);
		holder.content.setText(span,TextView.BufferType.SPANNABLE);
	}
	
}
