/*
 * Shows two paged lists of Member rows that share one adapter and one swipe list view: type 1 uses
 * mSxList with mSXChecked, and type 2 uses mSmList with mSMChecked, each with its own list
 * address. The radio group switches the type and loads a list the first time it is found empty,
 * and stopping a scroll with the last row on screen appends the next page of the current type.
 * Rows are deleted one at a time by swiping, or in edit mode by select-all and delete, and every
 * deletion lowers the application's letter total by the removed rows' counts. While resumed, the
 * screen receives pushed messages and updates matching type-1 rows, and tapping a row opens the
 * chat screen with that member.
 */
package com.quavovio.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.jpushdemo.MyPushMessageReceiver;
import com.selvanor.adapter.SixinAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Member;
import com.selvanor.bin.Message;
import com.selvanor.bin.ResultMessage;
import com.selvanor.swipelistview.SwipeMenu;
import com.selvanor.swipelistview.SwipeMenuCreator;
import com.selvanor.swipelistview.SwipeMenuItem;
import com.selvanor.swipelistview.SwipeMenuLayout;
import com.selvanor.swipelistview.SwipeMenuListView;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信界面
 * 
 */
public class SixinActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, MyPushMessageReceiver.onNewMessageListener, AbsListView.OnScrollListener {

	/**
	 * 私信,
	 */
	public static final String edt = "编辑";
	/**
	 * Label of the edit button while edit mode is on; onClick tells the mode by comparing the
	 * button's text with edt.
	 */
	public static final String finish = "完成";
	/**
	 * Last page requested for each list; both start at 1 and are raised only in
	 * onScrollStateChanged.
	 */
	private int pageSX = 1;
	private int pageSM = 1;
	private RadioGroup group;
	// 编辑
	private Button btn_edit;
	// 编辑的布局
	private RelativeLayout layout;
	private SwipeMenuListView listView;
	private SixinAdapter adapter;
	private List<Member> mSxList;
	private List<Member> mSmList;
	// 用来保存checkBox的选中状态
	private Map<Integer, Boolean> mSXChecked;
	/**
	 * Both maps are keyed by row position, so marks must move up when a row above them is removed.
	 */
	private Map<Integer, Boolean> mSMChecked;

	// 加载进度条
	private CustomProgressDialog progressDialog;
	private Map<String, Object> map;
	private SelvanorApplication mApplication;
	/**
	 * Current list: 1 selects mSxList, any other value selects mSmList; every load, delete and
	 * click path reads it.
	 */
	private int type = 1;
	/**
	 * From-id of the row whose chat was opened last; onNewMessage skips that sender, and onResume
	 * clears it.
	 */
	private String uid = "";
	private String path = "";
	private SwipeMenuCreator creator;
	private Member person;
	private Message mMessage;
	private Handler mHandle = new Handler();
	/**
	 * True when the last row is visible, as set in onScroll; it gates next-page loading.
	 */
	private boolean is_divpage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin);
		map = new HashMap<String, Object>();
		mSxList = new ArrayList<Member>();
		mSmList = new ArrayList<Member>();
		mApplication = (SelvanorApplication) getApplication();
		person = mApplication.getMember();
		mMessage = mApplication.getMessage();
		map.put("token", mApplication.getDevice_ID());
		initView();
		startProgressDialog();
		initAdapter();
		// The first page of type 1 loads 1.5 s later on the main handler, and load's finally block
		// stops the dialog shown just before.
		mHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				load(type, pageSX);
			}
		}, 1500);

	}

	/**
	 * 在这里来实现启动动画
	 */
	private void startProgressDialog() {
		// The dialog is created once and reused on later calls.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	@SuppressLint("UseSparseArrays")
	public void initAdapter() {

		mSXChecked = new HashMap<Integer, Boolean>();
		mSMChecked = new HashMap<Integer, Boolean>();

		// The adapter starts on mSxList, which matches the default type 1.
		adapter = new SixinAdapter(this, R.layout.sixin_listvew_item, mSxList, imageLoader);
		adapter.setView(btn_edit);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);
	}

	private void load(int type, int page) {
		if (type == 1) {
			path = "https://www.site.example/index.php?m=appinterface&c=letter&a=index";
		} else {
			path = "https://www.site.example/index.php?m=appinterface&c=letter&a=sitemail";
		}
		// The shared map carries the token and, from here, the page under "p".
		map.put("p", page);
		String result;
		try {
			// get() gives this method the task's result string, so the rows are added before load
			// returns.
			result = new DemoAsynTask(this, path).execute(map).get();
			// A null or empty result, or a result code other than 1, adds no rows.
			if (result != null && !result.equals("")) {
				ResultMessage resultMsg = JsonUtilty.getResultMessage(result);
				Log.v("SixinActivity", resultMsg.getResultMessage());
				if (resultMsg.getResultCode() == 1) {
					List<Member> list = JsonUtilty.getMember(result);
					// Rows are appended, so each page adds to those already loaded.
					setData(list, type);
				}
			}
		} catch (Exception e) {
			T.showShort(this, "请检查网络!");
		} finally {
			// Runs on success and on failure, so the progress dialog is closed either way.
			CommonUtil.stopProgressDialog(progressDialog);
		}
	}

	private void setData(List<Member> list, int type) {
		if (type == 1) {
			mSxList.addAll(list);
			adapter.setData(mSxList, mSXChecked);
		} else {
			mSmList.addAll(list);
			adapter.setData(mSmList, mSMChecked);
		}

	}

	private void initView() {
		group = (RadioGroup) findViewById(R.id.sixin_group);
		group.setOnCheckedChangeListener(this);
		listView = (SwipeMenuListView) findViewById(R.id.sixin_listView);
		((Button) findViewById(R.id.sixin_left)).setOnClickListener(this);
		((Button) findViewById(R.id.all_sixin)).setOnClickListener(this);
		((Button) findViewById(R.id.sixin_delete)).setOnClickListener(this);
		btn_edit = (Button) findViewById(R.id.sixin_edt);
		btn_edit.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.sx_layout);
		listView.setOnItemClickListener(this);
		// step 1. create a MenuCreator 【SwipeMenuListView】
		creator = new SwipeMenuCreator() {

			// Every row gets the same single swipe item, a 90 dp trash button, so the click
			// listener needs no index check.
			@Override
			public void create(SwipeMenu menu) {
				// create the delete item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(R.color.tomato);
				// set item width
				openItem.setWidth(Utility.dp2px(90, SixinActivity.this));
				// set a icon
				openItem.setIcon(R.drawable.trash);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				Member member;
				if (type == 1) {
					member = mSxList.get(position);
				} else {
					member = mSmList.get(position);
				}
				// A swipe deletes one row: its from-id goes to the delete call with type 1.
				map.put("from", member.getFrom());
				map.put("type", 1);
				int total = mApplication.getMessage().getLetter();
				int value = CommonUtil.invokeInteface(mApplication, map,
						"https://www.site.example/index.php?m=appinterface&c=letter&a=del");
				if (value == 1) {
					if (type == 1) {
						mSxList.remove(position);
					} else {
						mSmList.remove(position);
					}
					// The marks of the rows below move up with them.
					Map<Integer, Boolean> checked = type == 1 ? mSXChecked : mSMChecked;
					// Example: marks {0:true,1:false,2:true} with position 0 removed give
					// put(0,false), put(1,true), then remove(2), leaving {0:false,1:true}.
					for (int i = position; i < checked.size() - 1; i++)
						checked.put(i, checked.get(i + 1));
					checked.remove(checked.size() - 1);
					// The removed row's unread count comes off the application's letter total.
					mApplication.getMessage().setLetter(total - member.getCount());
					adapter.notifyDataSetChanged();
				} else {
					T.showShort(mApplication, "删除失败");
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.sixin_radio:
			type = 1;
			// An empty list has not been loaded yet, so its stored page is fetched; otherwise the
			// adapter only switches to the cached rows.
			if (mSxList.isEmpty()) {
				adapter.setData(mSxList, mSXChecked);
				load(type, pageSX);
			} else {
				adapter.setData(mSxList, mSXChecked);
			}
			break;
		case R.id.znxin_radio:
			type = 2;
			if (mSmList.isEmpty()) {
				adapter.setData(mSmList, mSMChecked);
				load(type, pageSM);
			} else {
				adapter.setData(mSmList, mSMChecked);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sixin_left:
			finish();
			break;
		case R.id.sixin_edt:
			Button button = (Button) v;
			// Entering edit mode shows the bottom bar with select-all and delete; leaving calls
			// adapter.init() and hides it again.
			if (button.getText().toString().equals(edt)) {
				button.setText(finish);
				if (mSXChecked != null) {
					System.out.println("mCheck=" + mSXChecked);
				}
				layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
				layout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetInvalidated();
			} else {
				button.setText(edt);
				adapter.init();
				layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
				layout.setVisibility(View.GONE);
				adapter.notifyDataSetInvalidated();
			}
			break;
		case R.id.all_sixin:
			// Marks every row now in the current list; rows loaded later get no entry from this.
			if (type == 1) {
				for (int i = 0; i < mSxList.size(); i++) {
					mSXChecked.put(i, true);
				}
			} else {
				for (int i = 0; i < mSmList.size(); i++) {
					mSMChecked.put(i, true);
				}
			}
			adapter.notifyDataSetInvalidated();
			break;
		case R.id.sixin_delete:
			String from = "";
			Member member;
			// The total is read before the call so that each removed row's count can be subtracted
			// from it.
			int total = mApplication.getMessage().getLetter();
			map.put("type", 1);
			if (type == 1) {
				for (int i = 0; i < mSXChecked.size(); i++) {
					if (mSXChecked.get(i)) {
						member = mSxList.get(i);
						// The from-ids of checked rows are joined with a trailing comma; rows from
						// 7 and 9 give "7,9,".
						from += member.getFrom() + ",";
					}
				}
			} else {
				for (int i = 0; i < mSMChecked.size(); i++) {
					if (mSMChecked.get(i)) {
						member = mSmList.get(i);
						from += member.getFrom() + ",";
					}
				}
			}
			map.put("from", from);
			int value = CommonUtil.invokeInteface(mApplication, map,
					"https://www.site.example/index.php?m=appinterface&c=letter&a=del");
			if (value == 1) {
				if (type == 1) {
					// Walks from the last position down, so removing a row does not shift the
					// positions still to be checked.
					for (int i = mSXChecked.size() - 1; i >= 0; i--) {
						if (mSXChecked.get(i)) {
							total -= mSxList.get(i).getCount();
							mSxList.remove(i);
						}
					}
					adapter.setData(mSxList, mSXChecked);
				} else {
					for (int i = mSMChecked.size() - 1; i >= 0; i--) {
						if (mSMChecked.get(i)) {
							total -= mSmList.get(i).getCount();
							mSmList.remove(i);
						}
					}
					adapter.setData(mSmList, mSMChecked);
				}
				// The reduced total is stored only after the server returns 1.
				mApplication.getMessage().setLetter(total);
				adapter.notifyDataSetChanged();
			} else {
				T.showShort(mApplication, "删除失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing uid when the screen returns lets pushes from the last opened chat count again.
		uid = "";
		if (type == 1) {
			adapter.refresh(mSxList);
		} else {
			adapter.refresh(mSmList);
		}

		// The listener is added here and removed in onPause, so pushes reach this screen only
		// while it is in front.
		MyPushMessageReceiver.msgListeners.add(this);
		Log.v("SixinActivity", "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyPushMessageReceiver.msgListeners.remove(this);
		Log.v("SixinActivity", "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("SixinActivity", "onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("SixinActivity", "onDestroy()");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A face100 whose part before the first ':' is "drawable" blocks opening any chat.
		if (person.getFace100().split(":")[0].equals("drawable")) {
			T.showLongGravity(this, "请先到到个人中心上传头像");
		} else {
			Member member;
			if (type == 1) {
				member = mSxList.get(position);
				member.setUser_type(0);
			} else {
				member = mSmList.get(position);
				member.setUser_type(1);
			}

			// While this chat is open, onNewMessage leaves this sender's row unchanged.
			uid = member.getFrom();
			// 获得当前item
			SwipeMenuLayout swipeLayout = (SwipeMenuLayout) view;
			// 获得当前item下的第一个组件
			FrameLayout frameLayout = (FrameLayout) swipeLayout.getChildAt(0);
			// 获得所触摸的item
			RelativeLayout itemView = (RelativeLayout) frameLayout.getChildAt(0);
			// 获得所触摸itemd的imageview
			ImageView image = (ImageView) itemView.getChildAt(1);
			// The avatar is found by position in the item's view tree (layout child 0, then child
			// 0, then child 1), so it depends on the item layout's order.
			image.buildDrawingCache();
			Bitmap bitmap = image.getDrawingCache();
			member.setBitmap(bitmap);

			// Opening a chat counts as reading it; a total of 10 and a row count of 3 leave 7, and
			// the row's count becomes 0.
			int total = mMessage.getLetter();
			mMessage.setLetter(total - member.getCount());
			member.setCount(0);

			Intent intent = new Intent(SixinActivity.this, SixinChatActivity.class);
			intent.putExtra("member", member);
			startActivity(intent);
		}
	}

	@Override
	public void onNewMessage(Message message) {
		String content = message.getContent();
		String fromUid = message.getFromuid();
		// Pushes without content or sender are dropped.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fromUid)) {
			return;
		}
		Member member;
		int count;
		// Only type-1 rows are matched; each row from the sender, unless its chat is open, gets
		// one more unread and the new text, and the adapter refreshes after each match.
		for (int i = 0; i < mSxList.size(); i++) {
			member = mSxList.get(i);
			if (member.getFrom().equals(fromUid) && !member.getFrom().equals(uid)) {
				count = member.getCount();
				member.setCount(++count);
				member.setContent(message.getContent());
				adapter.refresh(mSxList);
			}
		}
	}

	// 当ListView 滚动状态改变的时候调用
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: page 1 is loaded, the last row is visible and scrolling stops, so pageSX
		// becomes 2 and page 2 is appended; without a network nothing happens and the page stays
		// the same.
		if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否有网络
			if (CommonUtil.isNetWorkConnected(this)) {
				switch (type) {
				case 1:
					pageSX++;
					load(type, pageSX);
					break;
				case 2:
					pageSM++;
					load(type, pageSM);
					break;
				default:
					break;
				}

			}
		}
	}

	// 当ListView 正在滚动时调用
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// First 10, visible 5, total 15 gives 10 + 5 == 15, so the flag is true.
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
	}

}
