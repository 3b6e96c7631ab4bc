/*
 * Binds invitation entries to list rows, showing the inviter's photo, name, time, declaration
 * text, a reply-status icon and an unread marker. The button on each row marks an unread type-2
 * entry as read, lowers the application-wide Message date count, and opens InviteMsgActivity for a
 * result from the hosting YaoyueActivity. setData swaps in a new list and redraws.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.InviteMsgActivity;
import com.quavovio.frame.R;
import com.quavovio.frame.YaoyueActivity;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.InvitesMember;
import com.selvanor.bin.Message;

import java.util.List;

public class YaoYueAdapter extends BaseAdapter {

	private List<InvitesMember> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private int resource=-1;
	private ImageLoader imageLoader;
	/**
	 * Message shared through the application; its date count is lowered here each time an unread
	 * type-2 entry is opened.
	 */
	private Message message;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param resource 资源
	 * @param list 传入的数据
	 * @param imageLoader 加载图片
	 */
	public YaoYueAdapter(Context context, int resource, List<InvitesMember> list,
			ImageLoader imageLoader,SelvanorApplication mApplication) {
		super();
		this.list = list;
		this.resource = resource;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		message=mApplication.getMessage();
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

	/**
	 * 重写获取view界面
	 */
	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final InvitesMember member = list.get(position);
		final Holder holder ;
		// Recycled rows reuse the Holder from the tag, so the status icon and unread marker are
		// set again below for every entry.
		if (convertview == null) {
			convertview = inflater.inflate(resource, null);
			holder = new Holder();
			holder.msg=(ImageView)convertview.findViewById(R.id.msg_count);
			holder.img_photo = (ImageView)convertview.findViewById(R.id.invites_img);
			holder.name = (TextView)convertview.findViewById(R.id.invites_name);
			holder.invite_status = (ImageView)convertview.findViewById(R.id.invites_status);
			holder.date = (TextView)convertview.findViewById(R.id.invites_date);
			holder.message = (TextView)convertview.findViewById(R.id.invites_text);
			holder.btn = (Button)convertview.findViewById(R.id.invites_btn);
			convertview.setTag(holder);
		}else {
			holder = (Holder) convertview.getTag();
		}
		imageLoader.displayImage(member.getFace250(), holder.img_photo);
		holder.name.setText(member.getNickname());
		// Hidden first, then set again from the status below.
		holder.invite_status.setVisibility(View.INVISIBLE);
		holder.date.setText(member.getTime_s());
		holder.message.setText(member.getDate_declaration());
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			
			public void onClick(View v) {
				// Setting is_read before decrementing stops a second tap from lowering the count
				// again; for example, a count of 3 becomes 2 on the first tap and stays 2
				// afterwards.
				if(member.getType()==2&&member.getIs_read()==0){
					member.setIs_read(1);
					int number=message.getDate();
					number--;
					message.setDate(number);
				}
				// The context must be a YaoyueActivity, because it is cast to one to start
				// InviteMsgActivity with request code 2; any other context throws
				// ClassCastException on click.
				Intent intent=new Intent(context,InviteMsgActivity.class);
				// The member is flagged before it goes into the intent, so the opened screen
				// receives it with the flag set.
				member.setFlag(true);
				intent.putExtra("msg", member);
				((YaoyueActivity)context).startActivityForResult(intent, 2);
			}
		});
		//1已同意 2拒绝 0未回复
		if(member.getStatus()==0)
		{
			holder.invite_status.setVisibility(View.INVISIBLE);
		}else if(member.getStatus()==1){
			holder.invite_status.setVisibility(View.VISIBLE);
			holder.invite_status.setImageResource(R.drawable.agress);
		}else{
			// Any status other than 0 or 1 shows the refuse icon.
			holder.invite_status.setVisibility(View.VISIBLE);
			holder.invite_status.setImageResource(R.drawable.refuse);
		}
		// The unread marker shows only for type 2 entries with is_read 0; after a tap it stays
		// visible until the row is bound again.
		if(member.getType()==2){
			if(member.getIs_read()==0){
				holder.msg.setVisibility(View.VISIBLE);
			}else{
				holder.msg.setVisibility(View.GONE);
			}
		}else{
			holder.msg.setVisibility(View.GONE);
		}
		return convertview;
	}
	/**
	 * 刷新数据
	 * @param list
	 */
	public void setData(List<InvitesMember> list) {
		// Keeps the given list itself and redraws all rows.
		this.list = list;
		notifyDataSetChanged();
	}
	/**
    * 存放控件
    */
   static class Holder {
	   ImageView msg=null;
	   ImageView img_photo= null;
	   TextView  name= null;
	   TextView  date= null;
	   TextView  message= null;
	   ImageView invite_status = null;
	   Button btn = null;
   }
}
