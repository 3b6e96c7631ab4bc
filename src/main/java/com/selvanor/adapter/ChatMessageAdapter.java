/*
 * Shows a chat conversation as a two-layout list: incoming messages use the "from" row and
 * outgoing ones use the "send" row. It also lets the user open a sender's profile or delete a
 * message. getItemViewType and getViewTypeCount tell the ListView which recycled row fits which
 * message. getView fills a ViewHolder cached in the row tag, and addListener rebinds the handlers
 * on every bind. The message list and the request parameter map are held by reference from the
 * caller, so a successful delete shrinks the caller's own list.
 */
package com.selvanor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.quavovio.frame.TaInfoActivity;
import com.selvanor.asyntask.SendMsgAsyncTask;
import com.selvanor.bin.ChatMessage;
import com.selvanor.bin.Member;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.SmileUtils;
import com.selvanor.util.T;

import java.util.List;
import java.util.Map;

/**
 * 消息适配器
 */
public class ChatMessageAdapter extends BaseAdapter implements SendMsgAsyncTask.OnSendScuessListener {
	/**
	 * The caller's list. Every row is read from it, and it is shrunk in place when a delete
	 * succeeds.
	 */
	private List<ChatMessage> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Request parameters passed to CommonUtil.invokeInteface. The delete handler writes "id" into
	 * it, overwriting any earlier value, and any other entries the caller put there are sent along
	 * with it.
	 */
	private Map<String, Object> map;
	private DisplayImageOptions options;

	public ChatMessageAdapter(Context context, List<ChatMessage> mDatas,
			ImageLoader imageloader, ListView mChatMessagesListView,
			Map<String, Object> map) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.imageLoader = imageloader;
		this.map = map;
		this.options = CommonUtil.setOptions();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns 1 for incoming and 0 for outgoing messages. Together with getViewTypeCount's 2, this
	 * means the ListView only hands getView a convertView built for the same direction, which the
	 * ViewHolder cast and the reused layout rely on.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMessage chatMessage = mDatas.get(position);
		if (chatMessage.isComing())// from
		{
			return 1;
		} else// sendto
		{
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMessage chatMessage = mDatas.get(position);
		final ViewHolder viewHolder;
		// 首先需要判断convertView == null ?
		if (convertView == null) {
			// 第一次到该position的时候,convertView肯定为空,需要new
			viewHolder = new ViewHolder();
			// Only the incoming branch passes parent with attachToRoot false, so only that root
			// gets layout params from the list; the outgoing row is inflated without a parent.
			if (chatMessage.isComing()) {
				convertView = mInflater.inflate(R.layout.main_chat_from_msg,
						parent, false);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.chat_from_icon);
				viewHolder.createDate = (TextView) convertView
						.findViewById(R.id.chat_from_createDate);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.chat_from_content);
				viewHolder.progressbar = (ProgressBar) convertView
						.findViewById(R.id.chat_from_pb);
				// 将viewHolder与convertView绑定
				convertView.setTag(viewHolder);
			} else {
				convertView = mInflater.inflate(R.layout.main_chat_send_msg,
						null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.chat_send_icon);
				viewHolder.createDate = (TextView) convertView
						.findViewById(R.id.chat_send_createDate);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.chat_send_content);
				viewHolder.progressbar = (ProgressBar) convertView
						.findViewById(R.id.chat_send_pb);
				// 将viewHolder与convertView绑定
				convertView.setTag(viewHolder);
			}
		} else {
			// 只有convertView不为空viewHolder才有可能有缓存数据
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 有本地头像则直接使用,否则加载网络头像
		if (chatMessage.getHeadIcon() != null) {
			viewHolder.icon.setImageBitmap(chatMessage.getHeadIcon());
		} else {
			imageLoader.displayImage(chatMessage.getIcon(), viewHolder.icon,
					options);
		}
		// 用户文字消息
		handleTextMessage(chatMessage, viewHolder);
		// Listeners are set on every bind, not only on inflation, so a recycled row's handlers
		// always capture the message now shown in it.
		addListener(viewHolder,chatMessage);
		viewHolder.createDate.setText(chatMessage.getTime());
		return convertView;
	}

	/**
	 * 设置头像点击和内容长按监听
	 * @param viewHolder
	 * @param message
	 */
	private void addListener(ViewHolder viewHolder,final ChatMessage message) {
		//头像点击事件
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The profile screen receives a Member built from the message's uid, nickname,
				// local bitmap and icon URL.
				Intent intent = new Intent(mContext,TaInfoActivity.class);
				Member member = new Member();
				member.setUid(message.getUid());
				member.setNickname(message.getNickname());
				member.setBitmap(message.getHeadIcon());
				member.setFace250(message.getIcon());
				intent.putExtra("member", member);
				mContext.startActivity(intent);
			}
		});
		//长按事件
		viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				//添加确认对话框事件
				new AlertDialog.Builder(mContext)
				.setTitle("删除记录")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// The delete waits for invokeInteface to return. Only a result of 1
		            	// removes the message and redraws; any other value leaves the list
		            	// unchanged and shows a short failure toast.
		            	map.put("id", message.getId());
		        		if(1==CommonUtil.invokeInteface(mContext, map, "https://www.site.example/index.php?m=appinterface&c=letter&a=del")){
		        			mDatas.remove(message);
		        			notifyDataSetChanged();
		        		}else{
		        			T.showShort(mContext, "删除失败");
		        		}
		            }
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        }).show();
				// Returning false leaves the long press unconsumed, so the framework may still run
				// its own long-click handling after the dialog is shown.
				return false;
			}
		});
	}

	/**
	 * 处理文字消息
	 * 
	 * @param message
	 * @param holder
	 */
	private void handleTextMessage(ChatMessage message, ViewHolder holder) {
		// trim() is called on the content directly, so a message with null content throws here.
		Spannable span = SmileUtils.getSmiledText(mContext,
				message.getContent().trim(), 0, true);
		holder.content.setText(span, TextView.BufferType.SPANNABLE);
		// Only direct 0 hides the progress bar; for other values its visibility stays as the
		// recycled row last had it.
		if (message.getDirect() == 0) {
			holder.progressbar.setVisibility(View.INVISIBLE);
		}
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView createDate;
		public TextView content;
		public ProgressBar progressbar;
	}

	@Override
	public void sendScuess(int result) {
		
	}
	
}
