/*
 * Shows a one-to-one conversation with another member. onCreate works out who the other party is,
 * builds the message list, the emoji pager and the input bar, then fetches the first page of
 * history after half a second. History pages from the server go in at the front of mDatas, while
 * sent messages and push messages from MyPushMessageReceiver go in at the back, and each change is
 * followed by notifyDataSetChanged and a scroll to the last row. One map holds the request
 * parameters for every network call and is changed in place by load, send, cleanData and
 * onDestroy.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jpushdemo.MyPushMessageReceiver;
import com.selvanor.adapter.ChatMessageAdapter;
import com.selvanor.adapter.ExpressionPagerAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.asyntask.SendMsgAsyncTask;
import com.selvanor.bin.ChatMessage;
import com.selvanor.bin.Member;
import com.selvanor.bin.Message;
import com.selvanor.bin.ResultMessage;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.PullToRefreshView;
import com.selvanor.view.Selvanor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 聊天 Activity
 */
public class SixinChatActivity extends BaseActivity implements
		MyPushMessageReceiver.onNewMessageListener, View.OnClickListener, View.OnTouchListener,
		PullToRefreshView.OnHeaderRefreshListener, RadioGroup.OnCheckedChangeListener {

	private EditText mMsgInput;
	/**
	 * Backing list handed to ChatMessageAdapter; index 0 is the top row, so history pages go in at
	 * the front and new messages at the back.
	 */
	private LinkedList<ChatMessage> mDatas = new LinkedList<ChatMessage>();
	private SelvanorApplication mApplication;
	private ListView mChatMessagesListView;
	private ChatMessageAdapter mAdapter;
	private TextView mNickName;
	private Button mMsgMore;
	private Button mMsgSend;
	private Context mContext;
	private PullToRefreshView mPullToRefreshView;
	private Handler mHandle;
	private SharePreferenceUtil mSpUtil;
	private SendMsgAsyncTask task;
	private Member member;
	private Bitmap wo_Bitmap;
	private Bitmap ta_Bitmap;
	// 表情部分
	private View more;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private LinearLayout emojiIconContainer,btnContainer; //表情容器,按钮的LINEARLAYOUT
	// 表情页
	private ViewPager expressionViewpager;
	private RelativeLayout edittext_layout; //输入栏的容器
	private InputMethodManager manager;
	private List<String> reslist;  //表情列表

	/**
	 * Request parameters shared by every request; a key put by one call (such as "p", "content" or
	 * "from") stays and is sent again with later requests until onDestroy clears the map.
	 */
	private Map<String, Object> map;
	/**
	 * History page number; the first load uses 1, and each pull-down raises it by one before
	 * fetching.
	 */
	private int page = 1; //表明当前是第几页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_chatting);
		map = new HashMap<String, Object>();
		Intent intent = getIntent();
		int flag = intent.getIntExtra("flag", 0);
		member = intent.getParcelableExtra("member");
		mApplication = (SelvanorApplication) getApplication();
		// With flag 1 the member's uid belongs to the other party, so it is moved into from and
		// uid is replaced by the signed-in user's uid; from here on member.getFrom() is the other
		// party's id.
		if(flag == 1)
		{
			member.setFrom(member.getUid());
			member.setUid(mApplication.getMember().getUid());
		}
		map.put("token", mApplication.getDevice_ID());
		map.put("ouid", member.getFrom());
		this.initView();
		setUpView();
		this.initEvent();
		// 延迟从网络加载聊天内容
		
			mHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					load(page);
				}
			},500);
			
	}

	private void initView() {
		mContext = this;
		mHandle = new Handler();
		// This one SendMsgAsyncTask instance is reused by every call to send.
		task = new SendMsgAsyncTask("https://www.chat-service.example/index.php?m=appinterface&c=letter&a=send");
		mNickName = (TextView) this.findViewById(R.id.chat_name); 
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		// 把topView隐藏
		mPullToRefreshView.setHideHeadViewTop(true);
		mPullToRefreshView.setShowFooterView(false);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mChatMessagesListView = (ListView) findViewById(R.id.id_chat_listView);
		mChatMessagesListView.setSelectionFromTop(mChatMessagesListView.getCount()-1,0);
		View bottom = findViewById(R.id.ly_chat_bottom);
		// For user_type 1 the input bar is hidden, which makes the screen read-only, and the
		// member's own content is shown as a single incoming message before history loads.
		if(member.getUser_type() == 1)
		{
			bottom.setVisibility(View.GONE);
			ChatMessage temp = new ChatMessage();
			temp.setComing(true);
			temp.setDirect(0);
			temp.setNickname(member.getNickname());
			temp.setHeadIcon(ta_Bitmap);
			temp.setIcon(member.getFace100());
			temp.setUid(temp.getFrom());
			temp.setContent(member.getContent());
			mDatas.add(temp);
		}
		mMsgInput = (EditText) findViewById(R.id.id_chat_msg);
		mMsgInput.addTextChangedListener(watcher);
		// 返回按钮
		Button back = (Button)findViewById(R.id.chat_back);
		back.setOnClickListener(this);
		mMsgSend = (Button) findViewById(R.id.id_chat_send);
		mMsgMore = (Button) findViewById(R.id.id_chat_more);
		mSpUtil = mApplication.getSpUtil();
		// 获取自己的head头像信息
		wo_Bitmap = mApplication.getMember().getBitmap();
		ta_Bitmap = member.getBitmap();
		mNickName.setText(member.getNickname());		
		// 设置适配器
		mAdapter = new ChatMessageAdapter(this, mDatas,imageLoader,mChatMessagesListView,map);
		mChatMessagesListView.setAdapter(mAdapter);
	}

	private void setUpView() {
		// 输入法管理器
		manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		// 找到相应的控件
		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
		// 表情图标
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		more = findViewById(R.id.more);
		// 表情布局容器
		emojiIconContainer = (LinearLayout) findViewById(R.id.weibo_face_container);
		// 表情列表
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		((RadioGroup) findViewById(R.id.expression_group)).setOnCheckedChangeListener(this);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		// The 70 expression resources are split over five grid pages; the page number 1 to 5 picks
		// each slice, and every grid writes chosen expressions into mMsgInput.
		reslist = CommonUtil.getExpressionRes(70);  //拿到资源列表
		ArrayList<View> views = new ArrayList<View>();
		View gv1 = CommonUtil.getGridChildView(this, reslist, 1,mMsgInput);
		View gv2 = CommonUtil.getGridChildView(this, reslist, 2,mMsgInput);
		View gv3 = CommonUtil.getGridChildView(this, reslist, 3,mMsgInput);
		View gv4 = CommonUtil.getGridChildView(this, reslist, 4,mMsgInput);
		View gv5 = CommonUtil.getGridChildView(this, reslist, 5,mMsgInput);
		views.add(gv1);  //将要显示的5中表情的view放入集合
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
	}

	/**
	 * Puts page p in the map, runs DemoAsynTask and waits on get() for its result string. Messages
	 * are parsed only when the JSON result code is 1: those whose from equals member.getFrom()
	 * become incoming bubbles with the other party's name and avatar, and all others become
	 * outgoing ones with the user's stored nick, id and icon. A null or empty result, another
	 * code, an interruption or an execution failure leaves the list as it was.
	 */
	public void load(int p) {
		map.put("p", p);
		try {
			String result = new DemoAsynTask(SixinChatActivity.this,"https://www.chat-service.example/index.php?m=appinterface&c=letter&a=letter").execute(map).get();
			if (result != null && !result.isEmpty()) {
				ResultMessage rm = JsonUtilty.getResultMessage(result);
				if (rm.getResultCode() == 1) {
					List<ChatMessage> data = JsonUtilty.getChatMessage(result);
					for (ChatMessage temp : data) {
						if(temp.getFrom().equals(member.getFrom()))
						{
							temp.setComing(true);
							temp.setDirect(0);
							temp.setNickname(member.getNickname());
							temp.setHeadIcon(ta_Bitmap);
							temp.setIcon(member.getFace100());
							temp.setUid(temp.getFrom());
						}
						else
						{
							temp.setComing(false);
							temp.setDirect(0);
							temp.setNickname(mSpUtil.getNick());
							temp.setHeadIcon(wo_Bitmap);
							temp.setUid(mSpUtil.getUserId());
							temp.setIcon(mSpUtil.getIcon());
						}
						// addFirst for each item reverses the page: if the server returns [a, b,
						// c], the front of mDatas becomes c, b, a. The list therefore reads oldest
						// first only when each page arrives newest first.
						mDatas.addFirst(temp);
					}
					mAdapter.notifyDataSetChanged();
					// Jumps to the last row even after an older page is prepended.
					mChatMessagesListView.setSelection(mDatas.size() - 1);
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听事件
	 */
	private void initEvent() {
		mMsgInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}

			}
		});
		
		mMsgInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);

			}
		});

		// 更多功能点击事件
		mMsgMore.setOnClickListener(this);
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);

		mChatMessagesListView.setOnTouchListener(this);
		mMsgSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is what gets sent; whitespace-only input shows a toast and
				// sends nothing, and with no network the text stays in the box.
				String msg = mMsgInput.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					T.showShort(mApplication, "您还未填写消息呢!");
					return;
				}
				if(CommonUtil.isNetWorkConnected(mApplication))
				{
					send(msg);
					mMsgInput.setText("");
				}
				else
				{
					T.showShort(mApplication, "当前无网络连接！");
				}
			}
		});

	}

	/**
	 * 发送消息
	 * 
	 * @param content
	 */
	public void send(String content) {
		// For non-empty content, sets ouid, nickname, token and content in the shared map and
		// hands it to task. The nickname sent is the other party's, taken from member.
		if(content.length()>0)
		{
			map.put("ouid", member.getFrom());
			map.put("nickname", member.getNickname());
			map.put("token", SelvanorApplication.getInstance().getDevice_ID());
			map.put("content", content);
			task.send(map);
		}
		// The outgoing bubble is appended at once, without waiting for the send task's result.
		ChatMessage msg = new ChatMessage();
		msg.setComing(false);
		msg.setTime(System.currentTimeMillis());
		msg.setContent(content);
		msg.setIcon(mSpUtil.getIcon());
		msg.setHeadIcon(wo_Bitmap);
		msg.setNickname(mSpUtil.getNick());
		msg.setUid(mSpUtil.getUserId());
		mDatas.add(msg);
		mAdapter.notifyDataSetChanged();
		mChatMessagesListView.setSelection(mDatas.size() - 1);
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the emoji grid, hides the keyboard and the button container; the checked case
		// below reverses this and shows the buttons again.
		case R.id.iv_emoticons_normal: // 点击显示表情框
			iv_emoticons_normal.setVisibility(View.INVISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			CommonUtil.hideKeyboard(this,manager);
			break;
		case R.id.iv_emoticons_checked: // 点击隐藏表情框
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			break;
		case R.id.btn_take_picture:
			selectPicFromCamera();// 点击照相图标
			break;
		case R.id.btn_picture:
			selectPicFromLocal(); // 点击选择图片图标
			break;
		case R.id.chat_back:
			finish();
			break;
		case R.id.id_chat_listView:
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
			btnContainer.setVisibility(View.GONE);
			break;
		}
		
	}
	private File cameraFile;
	/**
	 * 照相获取图片
	 */
	public void selectPicFromCamera() {
		if (!CommonUtil.isExitsSdcard()) {
			T.showShort(getApplicationContext(), "SD卡不存在，不能拍照");
			return;
		}

		// The photo file sits at the root of external storage and is named from
		// System.currentTimeMillis() plus ".jpg"; cameraFile keeps it so onActivityResult can
		// check that it exists.
		cameraFile = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
						Selvanor.ResultCode_Camera);
	}

	/**
	 * 选择图片
	 */
	public void selectPicFromLocal() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, Selvanor.ResultCode_Local);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == Selvanor.ResultCode_Camera){
				if (cameraFile != null && cameraFile.exists())
					;
			} else if (requestCode == Selvanor.ResultCode_Local ) {
					
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the message list hides the keyboard and every panel; returning false lets
		// the ListView still scroll and receive clicks.
		CommonUtil.hideKeyboard(this,manager);
		more.setVisibility(View.GONE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
		btnContainer.setVisibility(View.GONE);
		return false;
	}

	/**
	 * 下拉刷新时触发的方法
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, if online, raises page and loads the next older page. The header is
		// marked complete in every case, so the spinner stops even offline. Because page rises
		// only when online, an offline pull does not skip a page.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (CommonUtil.isNetWorkConnected(mContext)) {
					page++;
					load(page);
				}
				mPullToRefreshView.onHeaderRefreshComplete();

			}
		}, 1000);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio buttons select pager pages 0 to 4 in the same order as the grids gv1 to gv5 were
		// added.
		switch (checkedId) {
		case R.id.expression_defout:
			expressionViewpager.setCurrentItem(0);
			break;
		case R.id.expression_exx:
			expressionViewpager.setCurrentItem(1);
			break;
		case R.id.expression_xx:
			expressionViewpager.setCurrentItem(2);
			break;
		case R.id.expression_yzj:
			expressionViewpager.setCurrentItem(3);
			break;
		case R.id.expression_xxl:
			expressionViewpager.setCurrentItem(4);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 添加监听
		MyPushMessageReceiver.msgListeners.add(SixinChatActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyPushMessageReceiver.msgListeners.remove(SixinChatActivity.this);
		//把后台存的阅读状态去掉
		mHandle.post(new Runnable() {
			@Override
			public void run() {
				if(CommonUtil.isNetWorkConnected(mContext)){
					// 清除后台阅读状态
					cleanData();
				}else{
					mHandle.postDelayed(this, 1000);
				}
			}
		});
	}
	
	/**
	 * 清除后台阅读状态
	 */
	private void cleanData() {
		// Added to the shared map, so every key still in it (token, ouid, p, and content if a
		// message was sent) goes with this request.
		map.put("from", member.getFrom());
		new DemoAsynTask(SixinChatActivity.this,"https://www.chat-service.example/index.php?m=appinterface&c=letter&a=read").execute(map);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("SixinChatActivity", "onDestory");
		// Clearing the map first means this last request carries only the token.
		map.clear();
		map.put("token", mApplication.getDevice_ID());
		new DemoAsynTask(this,"https://www.chat-service.example/index.php?m=appinterface&c=index&a=send").execute(map);
		if(ta_Bitmap != null)
		{
			ta_Bitmap.recycle();
			ta_Bitmap = null;
			System.gc();
		}
	}

	
	@Override
	public void onNewMessage(Message msg) {
		Log.e("TAG", "getMsg in chatActivity"+msg.getFromuid());
		// Only messages from the current other party are shown; all others are ignored here. Each
		// one is stamped with the local time and marked read.
		if(member.getFrom().equals(msg.getFromuid()))
		{
			ChatMessage message = new ChatMessage();
			message.setComing(true);
			message.setTime(System.currentTimeMillis());
			message.setIcon(member.getFace100());
			message.setHeadIcon(ta_Bitmap);
			message.setContent(msg.getContent());
			message.setUid(member.getUid());
			message.setReaded(true);
			mDatas.add(message);
			mAdapter.notifyDataSetChanged();
			mChatMessagesListView.setSelection(mDatas.size() - 1);
		}
	}
	
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Swaps the more button for the send button while the box has text. Whitespace counts
			// as text here, so send appears, but its click handler rejects it after trimming.
			if (!TextUtils.isEmpty(s)) {
				mMsgMore.setVisibility(View.GONE);
				mMsgSend.setVisibility(View.VISIBLE);
			} else {
				mMsgMore.setVisibility(View.VISIBLE);
				mMsgSend.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
