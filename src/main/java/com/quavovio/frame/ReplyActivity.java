/*
 * Collects a reply of up to 140 characters and sends it with the parameter map carried in the
 * "reply" extra. The ok button stores the text as reply_content and calls MsgDialog.reply. If that
 * returns true, the extra's position goes back as "status" with result code 1; otherwise a failure
 * toast shows. A TextWatcher keeps the remaining-count label current and cuts input past the
 * limit.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvanor.bin.SerializableValue;
import com.selvanor.ui.MsgDialog;
import com.selvanor.util.T;

import java.util.Map;

public class ReplyActivity extends Activity {
	private EditText edt_reply;
	private Map<String, Object> map;
	private TextView txt_limit;
	private SerializableValue serializableValue;
	//回复上限
	private int num=140;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edt_reply);
		serializableValue=(SerializableValue) this.getIntent().getSerializableExtra("reply");
		// The map from the extra is filled in place and passed to MsgDialog.reply.
		map=serializableValue.getMap();
		edt_reply=(EditText) findViewById(R.id.reply_input);
		txt_limit=(TextView) findViewById(R.id.limit);
		txt_limit.setText(num+"字以内");
		((Button)findViewById(R.id.reply_back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button)findViewById(R.id.reply_ok)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				map.put("reply_content", edt_reply.getText().toString());
				if(MsgDialog.reply(ReplyActivity.this,map)){
					Intent intent = new Intent(); 
					// The caller gets back the position it sent, so it can tell which item was
					// replied to.
					intent.putExtra("status", serializableValue.getPosition()); 
					 setResult(1, intent); 
					 finish();  
				}else{
					T.showShort(ReplyActivity.this, "回复失败");
				}
			}
		});
		
		edt_reply.addTextChangedListener(new TextWatcher(){
		      private CharSequence temp;
		      private int selectionStart ;
		      private int selectionEnd ;
		      @Override
		      public void onTextChanged(CharSequence s, int start, int before, int count) {}
		      @Override
		      public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		          temp = s;
		      }
		      @Override
		      public void afterTextChanged(Editable s) {
		    	  //实时显示剩余字数
		    	  final int number = num - s.length();
		          // Example: with 30 characters entered the label reads 110, and at 145 it reads
		          // -5.
		          runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txt_limit.setText(number+"字以内");
						}
					});
		          selectionStart = edt_reply.getSelectionStart();
		          selectionEnd = edt_reply.getSelectionEnd();
		          // Past the limit, the character before the cursor is deleted. Example: with a
		          // cursor at 141, the range 140 to 141 is removed. The text is then set again
		          // with the cursor restored.
		          if (temp.length() > num) {
		              s.delete(selectionStart-1, selectionEnd);
		              int tempSelection = selectionEnd;
		              edt_reply.setText(s);
		              edt_reply.setSelection(tempSelection);
		          }
		      }
		    });
		
	}
}
