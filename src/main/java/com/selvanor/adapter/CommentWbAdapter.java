/*
 * Lists replies under a post, showing at most three until setData(true) expands it to all of them.
 * Tapping a row opens the replier's profile. The constructor registers this adapter as the
 * ListView's item click listener, so the click handler reads from the same list the rows come
 * from.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.quavovio.frame.TaInfoActivity;
import com.selvanor.bin.PList;
import com.selvanor.util.CommonUtil;

import java.util.List;

public class CommentWbAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<PList> mlist;
	private int mResource;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean isAll = false;

	public CommentWbAdapter() {

	}

	public CommentWbAdapter(Context context, int resource, List<PList> list,
			ImageLoader imageLoader, ListView parent) {
		this.mlist = list;
		mResource = resource;
		mContext = context;
		inflater = LayoutInflater.from(context);
		parent.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		// Example: 5 replies give 3 rows while isAll is false and 5 once it is true; 2 replies
		// give 2 either way.
		int count = 3;
		if (mlist.size() > 3) {
			count = isAll ? mlist.size() : count;
		} else {
			count = mlist.size();
		}
		return count;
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
			holder.content = (TextView) convertView
					.findViewById(R.id.weibo_reply);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The offset passed below, 2 plus the nickname length, equals the length of the
		// "@nickname:" prefix. For nickname "Ann" the text starts "@Ann:", which is 5 characters.
		String content = "@"+item.getNickname() + ":"+item.getContent();
		CommonUtil.setWeiBoContent(holder.content, content, mContext , 2 + item.getNickname().length(),false);
        return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//跳转到他的个人信息界面
		Intent intent = new Intent(mContext,TaInfoActivity.class);
		intent.putExtra("pl", mlist.get(position));
		mContext.startActivity(intent);
	}

	class Holder {
		public TextView name;
		public TextView content;
	}

	/**
	 * Switches between the three-row preview and the full list, then redraws.
	 */
	public void setData(boolean isAll) {
		this.isAll = isAll;
		notifyDataSetChanged();
	}
	

}
