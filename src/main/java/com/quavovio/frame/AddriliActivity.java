/*
 * Lets the user type a short text, then either returns it to the caller or sends it to the server
 * as a schedule entry, depending on the "flag" extra. With flag 6 the screen becomes a message
 * editor limited to 50 characters and hands the text back in the "back" extra. Any other flag
 * posts the token, title and time to an add or save endpoint. A TextWatcher keeps the
 * remaining-character label current and trims input past the limit. The flag is also used as the
 * result code, so the caller can tell the two modes apart by it.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class AddriliActivity extends Activity{
	private SelvanorApplication mApplication;
	private Button btn_ok;
	private EditText edt_rili;
	private TextView txt_limit;
	private Context context;
	private String path;
	/**
	 * Character limit: 140 for schedule entries, lowered to 50 in message mode before the label is
	 * first drawn.
	 */
	private int num = 140;
	private int flag;	//标题输入还是日历输入
	private String time = "";	//时间
	private int id = -1;		//日程id
	private	static final String	TITLE = "给TA留言";
	private static final String AddFalse = "添加失败请检查网络";
	private Map<String, Object> map = new HashMap<String, Object>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrili);
		context = this;
		btn_ok = (Button) findViewById(R.id.rili_ok);
		mApplication = (SelvanorApplication) getApplication();
		edt_rili = (EditText) findViewById(R.id.rili_input);
		flag = getIntent().getIntExtra("flag", flag);
		time = getIntent().getStringExtra("time");
		// An absent "id" extra yields 0, which save treats as a new entry.
		id = getIntent().getIntExtra("id", 0);
		if (flag == 6) {
			((TextView)findViewById(R.id.edt_title)).setText(TITLE);
			num = 50;
		}else {
			time = getIntent().getStringExtra("time");
			id = getIntent().getIntExtra("id", 0);
		}
		txt_limit = (TextView) findViewById(R.id.rili_limit);
		txt_limit.setText(num + "字以内");
		
		btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 发消息
				if (flag == 6) {
					getEdit();
				}
				else 
					save();

			}
		});
		
		edt_rili.addTextChangedListener(watcher);
		
	}
	
	public void getEdit() {
		Intent intent = new Intent();
		intent.putExtra("back", edt_rili.getText().toString());
		setResult(flag, intent);
		finish();
	}
	
	public void save(){
		if (CommonUtil.isNetWorkConnected(this)) {
			map.put("token", mApplication.getDevice_ID());
			map.put("title", edt_rili.getText().toString());
			map.put("time", time);
			// An id above zero is sent along and goes to the save endpoint to update that entry;
			// otherwise the add endpoint is used, so id 0 creates a new entry.
			if (id > 0) {
				map.put("id", id);
				path = "https://www.service.example/index.php?m=appinterface&c=richeng&a=save";
			}else {
				path = "https://www.service.example/index.php?m=appinterface&c=richeng&a=add";
			}
			
			try {
				DemoAsynTask asyntask = new DemoAsynTask(context, path);
				// get() blocks this thread until the background request finishes, so the reply can
				// be handled inline; a null reply leaves the screen open with no message.
				String result = asyntask.execute(map).get();
				if (result != null) {
					// 解析返回结果
					ResultMessage message = JsonUtilty.getResultMessage(result);
					// Result code 1 means success: the caller gets the flag as result code with an
					// empty intent and the screen closes; any other code only shows the server's
					// message.
					if (message.getResultCode() == 1) {
						Intent intent = new Intent();
						setResult(flag, intent);
						T.showLong(getApplication(), message.getResultMessage());
						finish();
					} else {
						T.showLong(getApplication(), message.getResultMessage());
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				T.showLong(getApplication(), "请检查网络");
			}
		}else {
			T.showLong(this, AddFalse);
		}
	}
	
	public void click(View view)
	{
		this.finish();
	}
	
	TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;//监听前的文本 
		private int selectionStart; 
		private int selectionEnd;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
		@Override
		public void afterTextChanged(final Editable s) {
			// Remaining count: with a limit of 140 and 135 characters typed, the label shows 5.
			final int number = num - s.length();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txt_limit.setText(number + "字以内");
				}
			});
			 /** 得到光标开始和结束的位置 ,超过最大数后记录刚超出的数字索引进行控制 */   
			 selectionStart = edt_rili.getSelectionStart();  
			 selectionEnd = edt_rili.getSelectionEnd();          

	            // Past the limit, the character just before the cursor is removed, the text is set
	            // back and the cursor is returned to its earlier end position.
	            if (temp.length() > num) {  
	                s.delete(selectionStart - 1, selectionEnd); 
	                int tempSelection = selectionEnd;  
	                edt_rili.setText(s);  
	                edt_rili.setSelection(tempSelection);  
	            }
		}
	};
}
