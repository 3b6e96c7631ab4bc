/*
 * Shows one invitation message from the intent extra "msg" and picks one of two layouts by the
 * member's type. Type 1 fills the inviter panel. Any other type fills the invitee panel, which has
 * accept and refuse buttons and a list of shops parsed from the member's date content. onCreate
 * always parses the shops and loads the buy-type labels before building either panel, then sends a
 * read request for the message id. The member's status, which onActivityResult can change, decides
 * whether answering opens a dialog or only shows a toast, and whether closing the screen reports a
 * result to the caller.
 */
package com.quavovio.frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvanor.adapter.InviteMsgAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Business;
import com.selvanor.bin.InvitesMember;
import com.selvanor.ui.InvireRoutDialog;
import com.selvanor.ui.MsgDialog;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.ParentListView;
import com.selvanor.view.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteMsgActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private SelvanorApplication mApplication;
	private ImageView face250;
	private Button btn_bottom;
	private LinearLayout layout_bottom;
	private LinearLayout linearLayout;
	private FrameLayout frameLayout;
	private List<Business> businesses;
	private ParentListView listView;
	private InviteMsgAdapter adapter;
	private InvitesMember member;
	private String[] buy_type = null;
	private ScrollView scrollView;
	/**
	 * Indexed by status + 1: status -1 picks the refused notice at index 0 and status 1 picks the
	 * accepted notice at index 2. The empty middle entry goes with status 0, which never reaches
	 * the toast because the click handlers open the dialogs instead.
	 */
	private static final String Tip[] = {"您已经拒绝了对方的邀请","","您已经接受了对方的邀请"};
	/**
	 * Request parameters (device token and message id), filled only in initShouYaoView and handed
	 * to the accept and refuse dialogs.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_message);
		businesses = new ArrayList<Business>();
		mApplication = (SelvanorApplication) getApplication();
		member = (InvitesMember) getIntent().getSerializableExtra("msg");
		linearLayout = (LinearLayout) findViewById(R.id.layout_yaoyue);
		frameLayout = (FrameLayout) findViewById(R.id.layout_shouyao);
		((Button) findViewById(R.id.msg_left_btn)).setOnClickListener(this);
		// Must run before either init method, because initShouYaoView reads buy_type and
		// initAdapter shows businesses.
		initDate();
		if (member.getType() == 1) {
			linearLayout.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.GONE);
			initYaoYue();// 邀约主人view
		 } else {
			linearLayout.setVisibility(View.GONE);
			frameLayout.setVisibility(View.VISIBLE);
			initShouYaoView();
			initAdapter();
		 }
		sendRequest();
	}
	
	/**
	 * Builds its own local map with the device token and message id, which hides the field of the
	 * same name, and posts it to the read endpoint asynchronously.
	 */
	public void sendRequest() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", mApplication.getDevice_ID());
		map.put("id", member.getId());
		new DemoAsynTask(this, "https://app.example/index.php?m=appinterface&c=date&a=read").execute(map);
	}

	@SuppressWarnings("deprecation")
	private void initYaoYue() {
		face250 = (ImageView) findViewById(R.id.msg_img2);
		// isFlag picks the face250 image over the plain face URL; initShouYaoView makes the same
		// choice.
		if (member.isFlag()) {
			imageLoader.displayImage(member.getFace250(), face250);
		} else {
			imageLoader.displayImage(member.getFace(), face250);
		}
		((TextView) findViewById(R.id.msg_name2)).setText(member.getNickname());
		((TextView) findViewById(R.id.msg_time)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.msg_text2)).setText(member
				.getDate_declaration());
		// When there is no reply text, the reply line is hidden rather than left empty.
		if (!TextUtils.isEmpty(member.getReply_content())) {
			((TextView) findViewById(R.id.msg_reply)).setText(member
					.getReply_content());
		} else {
			((TextView) findViewById(R.id.msg_reply)).setVisibility(View.GONE);
		}
		((Button) findViewById(R.id.msg_ok_btn)).setOnClickListener(this);
	}

	/**
	 * Fills businesses, the same list that the adapter and the route dialog later read, and loads
	 * the buy-type labels. buy_type is indexed by getBuy_type() - 1, so buy type 1 shows the first
	 * label.
	 */
	private void initDate() {
		// 解析json
		List<Business> shops = JsonUtilty.getShops(member.getDate_content());
		businesses.addAll(shops);
		buy_type = getResources().getStringArray(R.array.activity_buy);
	}

	private void initShouYaoView() {
		scrollView = (ScrollView) findViewById(R.id.invite_ScrollView);
		face250 = (ImageView) findViewById(R.id.msg_img);
		if (member.isFlag()) {
			imageLoader.displayImage(member.getFace250(), face250);
		} else {
			imageLoader.displayImage(member.getFace(), face250);
		}
		layout_bottom = (LinearLayout) findViewById(R.id.invite_layout_bottom);
		btn_bottom = (Button) findViewById(R.id.btn_bottom);
		// Only an unanswered invitation (status 0) shows the bottom bar with its button.
		if (member.getStatus() == 0){
			layout_bottom.setVisibility(View.VISIBLE);
			btn_bottom.setVisibility(View.VISIBLE);
		}
		else{
			layout_bottom.setVisibility(View.GONE);
			btn_bottom.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.msg_name)).setText(member.getNickname());
		((TextView) findViewById(R.id.msg_date)).setText(member.getTime_s());
		((TextView) findViewById(R.id.msg_text)).setText(member
				.getDate_declaration());
		((TextView) findViewById(R.id.msg_buy_type))
				.setText(buy_type[member.getBuy_type() - 1]);
		listView = (ParentListView) findViewById(R.id.listView_msg);
		((Button) findViewById(R.id.invites_agree)).setOnClickListener(this);
		((Button) findViewById(R.id.invites_refuse)).setOnClickListener(this);
		((Button) findViewById(R.id.msg_left_btn)).setOnClickListener(this);
		// Takes the token from the application singleton, while sendRequest uses the mApplication
		// field.
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
		map.put("id", member.getId());
	}

	private void initAdapter() {
		adapter = new InviteMsgAdapter(this, R.layout.msg_listview_item,
				businesses, imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		scrollView.smoothScrollBy(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 answered with result 1 carries the new status, which the back handlers then
		// compare against 0.
		if (requestCode == 1 && resultCode == 1) {  //处理修改邀约信息
			int status = data.getIntExtra("status", 0);
			member.setStatus(status);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_left_btn: // back
			// Only an invitee (type 2) whose status is no longer 0 reports back. The result code
			// is the type, 2, and the type is also put in the extras.
			if (member.getStatus() != 0 && 
					member.getType() == 2) {
				Intent intent = new Intent();
				intent.putExtra("type", member.getType());
				setResult(member.getType(), intent);
			}
			finish();
			break;
		case R.id.invites_agree: // bottom button
			if (member.getStatus() != 0){
				T.showShort(this, Tip[(member.getStatus()+1)]);
				break;
			}
			// The third argument is the answer the dialog handles: 1 in this branch, -1 in the
			// refuse branch.
			MsgDialog agreeDialog = new MsgDialog(this,
					R.style.myDialogStyleBottom, 1, screenInfo);
			agreeDialog.setMap(map);
			agreeDialog.setMember(member);
			ShowDialog.showDialog(agreeDialog);
			break;
		case R.id.invites_refuse: // bottom button
			if (member.getStatus() != 0){
				T.showShort(this, Tip[(member.getStatus()+1)]);
				break;
			}
			MsgDialog refuseDialog = new MsgDialog(this,
					R.style.myDialogStyleBottom, -1, screenInfo);
			refuseDialog.setMap(map);
			refuseDialog.setMember(member);
			ShowDialog.showDialog(refuseDialog);
			break;
		case R.id.msg_ok_btn:
			// The route dialog for the inviter panel receives the same shop list and member.
			InvireRoutDialog dialog = new InvireRoutDialog(this,
					R.style.myDialogStyleBottom, screenInfo);
			dialog.setValue(businesses, imageLoader, member);
			ShowDialog.showTip(dialog);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Business business = businesses.get(position);
		// Starting the shop-info deep link throws when no installed app can handle it. The catch
		// then opens ReviewActivity on the shop's mobile web page, keyed by the same business id.
		try {
			Uri url = Uri.parse("dianping://shopinfo?id="
					+ business.getBusiness_id());
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(this, ReviewActivity.class);
			intent.putExtra("review_list_url",
					"http://m.dianping.com/shop/" + business.getBusiness_id());
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the back button's result logic before finishing, and the event
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (member.getStatus() != 0 && 
					member.getType() == 2) {
				Intent intent = new Intent();
				intent.putExtra("type", member.getType());
				setResult(member.getType(), intent);
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
