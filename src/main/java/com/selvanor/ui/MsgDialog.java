/*
 * Reply dialog for an invitation. flag 1 loads the agree replies and any other value loads the
 * refuse replies, and the first three entries label the three buttons. Either preset button posts
 * its text as reply_content through reply() and, on success, sets the member's status to flag. The
 * third button hands off to ReplyActivity for a custom reply. setMap and setMember must be called
 * before any tap, because onClick writes to map and member; every tap closes the dialog.
 */
package com.selvanor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.quavovio.frame.InviteMsgActivity;
import com.quavovio.frame.R;
import com.quavovio.frame.ReplyActivity;
import com.selvanor.bin.InvitesMember;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.SerializableValue;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.wheel.ScreenInfo;

import java.util.Map;

public class MsgDialog extends AlertDialog implements android.view.View.OnClickListener {
	private Button btn_msg1, btn_msg2, btn_edt;
	private String[] str = null;
	private Activity context;
	private Map<String, Object> map;
	private int flag;
	private InvitesMember member;
	private ScreenInfo screenInfo;
	private boolean status=false;

	public MsgDialog(Activity context) {
		super(context);
	}

	public MsgDialog(Activity context, int theme, int flag, ScreenInfo screenInfo) {
		super(context, theme);
		this.context = context;
		this.flag = flag;
		this.screenInfo=screenInfo;
		if (flag == 1) {
			str = context.getResources().getStringArray(R.array.activity_agree);
		} else {
			str = context.getResources().getStringArray(R.array.activity_refuse);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_msg);
		initView();
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(screenInfo.getWidth(), LayoutParams.WRAP_CONTENT);
	}

	private void initView() {
		btn_msg1 = (Button) findViewById(R.id.btn_msg1);
		btn_msg1.setText(str[0]);
		btn_msg2 = (Button) findViewById(R.id.btn_msg2);
		btn_msg2.setText(str[1]);
		btn_edt = (Button) findViewById(R.id.btn_edt);
		btn_edt.setText(str[2]);
		btn_edt.setOnClickListener(this);
		btn_msg2.setOnClickListener(this);
		btn_msg1.setOnClickListener(this);
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
		// Writes flag into the caller's map under "status", so every request built from this map
		// carries the agree or refuse choice.
		map.put("status", flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_msg1:
			map.put("reply_content", ((Button) v).getText().toString());
			status=reply(context, map);
			if (status) {
				member.setStatus(flag);
			}
			break;
		case R.id.btn_msg2:
			map.put("reply_content", ((Button) v).getText().toString());
			status=reply(context, map);
			if (status) {
				member.setStatus(flag);
			}
			break;
		case R.id.btn_edt:
			// The custom reply path requires the dialog to be opened from InviteMsgActivity, which
			// the context is cast to. The result returns there with request code 1, and
			// SerializableValue carries flag and the shared map.
			Intent intent = new Intent(context, ReplyActivity.class);
			SerializableValue value = new SerializableValue();
			value.setPosition(flag);
			value.setMap(map);
			intent.putExtra("reply", value);
			((InviteMsgActivity) context).startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Returns true only when the server answers with result code 1, and both server outcomes show
	 * the server's message as a short toast. With no network it shows a fixed message and returns
	 * false. Any exception, including a parse failure, returns false without a toast.
	 */
	public static boolean reply(Context context, Map<String, Object> map) {
		try {
			if (CommonUtil.isNetWorkConnected(context)) {
				MsgAsynTask asynTask = new MsgAsynTask();
				// get() blocks the calling thread until the background POST returns its response
				// body.
				String result = asynTask.execute(map).get();
				ResultMessage message = JsonUtilty.getResultMessage(result);
				System.out.println("message.getResultCode()" + message.getResultCode());
				System.out.println("message.getResultMessage()" + message.getResultMessage());
				if (message.getResultCode() == 1) {
					T.showShort(context, message.getResultMessage());
					return true;
				} else {
					T.showShort(context, message.getResultMessage());
					return false;
				}
			} else {
				T.showShort(context, "网络断开,请检查网络");
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	private static class MsgAsynTask extends AsyncTask<Map<String, Object>, Void, String> {

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> map = params[0];
			return HttpUtil.sendPostMethod("https://www.app.example/index.php?m=appinterface&c=date&a=replyDate", map,
					"utf-8");
		}
	}

	public void setMember(InvitesMember member) {
		this.member = member;
	}
}
