/*
 * Shows a date route built from the "member" SerializableValue extra. It lists the venues held in
 * the application's shared business list, which other screens fill, and onResume reloads that list
 * when the user comes back. The add button opens FyuehuiActivity for a new slot. send refuses to
 * post until venues exist and map holds buy_type. On result code 1 it clears the shared list and
 * closes.
 */
package com.quavovio.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvanor.adapter.BussinessYHAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.SerializableValue;
import com.selvanor.ui.ModelDialog;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.view.Selvanor;
import com.selvanor.view.ShowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 约会线路详情：约会对象、时间、基金、区域及约会地点，发送邀约
 */
public class XianluxiangqingActivity extends BaseActivity implements
		View.OnClickListener {
	private SelvanorApplication mApplication;
	private SerializableValue value;
	/**
	 * The member's data map. It is shared with the ModelDialog, and send writes token and
	 * date_content into it before posting the whole map.
	 */
	private Map<String, Object> map;
	/**
	 * city is the only key set here; the adapter and the add screen both receive this map.
	 */
	private Map<String, String> param = new HashMap<String, String>();
	private BussinessYHAdapter adapter;
	private EditText edt_buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xianluxiangqing);
		mApplication = (SelvanorApplication) getApplication();
		// The "member" extra must be present, otherwise getMap on a null value throws before any
		// view is filled.
		value = (SerializableValue) getIntent().getSerializableExtra("member");
		map = value.getMap();
		((TextView) findViewById(R.id.xl_name)).setText(map.get("name").toString());
		((TextView) findViewById(R.id.xl_time)).setText(value.getJsonString());
		((TextView) findViewById(R.id.xl_fund)).setText(value.getPrice() + "元");
		((TextView) findViewById(R.id.xl_area)).setText(map.get("province") + "-"
				+ map.get("city") + "-" + map.get("area"));
		edt_buy = (EditText) findViewById(R.id.xl_buy_type);
		// String.valueOf turns a missing city into the text "null" instead of throwing.
		param.put("city", String.valueOf(map.get("city")));
		adapter = new BussinessYHAdapter(this, mApplication.getBusinesses(), imageLoader);
		adapter.setMap(param);
		((ListView) findViewById(R.id.xl_listView)).setAdapter(adapter);
		findViewById(R.id.xl_left_btn).setOnClickListener(this);
		findViewById(R.id.layout_buy).setOnClickListener(this);
		findViewById(R.id.xl_add).setOnClickListener(this);
		findViewById(R.id.xl_send).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从商家详情添加或替换地点后回到本页
		adapter.setData(mApplication.getBusinesses());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xl_left_btn:
			finish();
			break;
		case R.id.layout_buy:
			ModelDialog dialog = new ModelDialog(this, edt_buy,
					R.style.myDialogTheme, Selvanor.Dialog_flag9, screenInfo);
			dialog.setData(map);
			ShowDialog.showDialog(dialog);
			break;
		case R.id.xl_add:
			SerializableValue add = new SerializableValue();
			add.setParam(param);
			// -1 asks for a new slot; it is the same value Business uses for "no slot".
			add.setPosition(-1);
			startActivity(new Intent(this, FyuehuiActivity.class).putExtra("value", add));
			break;
		case R.id.xl_send:
			send();
			break;
		}
	}

	private void send() {
		// The checks run in order, venues first and then the pay method, and the request goes out
		// only when both pass.
		if (mApplication.getBusinesses().isEmpty()) {
			T.showShort(this, "您还未添加约会地点");
		} else if (!map.containsKey("buy_type")) {
			T.showShort(this, "您还未选择买单方式");
		} else {
			map.put("token", mApplication.getDevice_ID());
			// The route is sent as a JSON object with one "route" key holding the shared Business
			// list, serialized by Gson.
			map.put("date_content", new Gson().toJson(Collections.singletonMap(
					"route", mApplication.getBusinesses())));
			try {
				// Any exception from the request or from parsing its result ends up in the catch
				// below and shows the network-failure toast.
				String result = new DemoAsynTask(this,
						"https://www.quavovio.com/index.php?m=appinterface&c=date&a=send")
						.execute(map).get();
				ResultMessage msg = JsonUtilty.getResultMessage(result);
				T.showShort(this, msg.getResultMessage());
				// Only code 1 clears the shared venue list and closes the screen. Any other code
				// shows the server's message and leaves everything in place for another try.
				if (msg.getResultCode() == 1) {
					mApplication.getBusinesses().clear();
					finish();
				}
			} catch (Exception e) {
				T.showShort(this, "网络断开,请检查网络");
			}
		}
	}
}
