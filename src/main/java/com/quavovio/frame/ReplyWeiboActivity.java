/*
 * Writes a comment, a forward or a reply to the weibo passed in the extras, chosen by the "sort"
 * extra (0, 1 or 2), and returns the updated weibo to the caller. initConfig must run before
 * initView, since the token map it builds is the one click fills and send posts. plzf sets up the
 * screen for the mode: the forward mode shows the quoted original, and the other two modes grey
 * out the send button while the input is empty. send posts through DemoAsynTask and waits for the
 * response. When resultCode is 1 it updates the counters on the local weibo and returns it with
 * its position. An expression pager and its toggle icons insert emoticons into mWeiboInput.
 */
package com.quavovio.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.selvanor.adapter.ExpressionPagerAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Isturn;
import com.selvanor.bin.Member;
import com.selvanor.bin.PList;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Weibo;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ReplyWeiboActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private EditText mWeiboInput;
	//评论的对象
	private Weibo weibo;
	//被转发的微博
	private Isturn turn;
	//0是评论 1是转发 2是回复 数值来区分
	private int flag;
	private Button mSend_Btn;
	private ImageView img_expression_normal;
	private ImageView img_expression;
	/**
	 * person is used after a successful comment to build the new PList entry locally.
	 */
	private SelvanorApplication mApplication;
	private Context context;

	//weibo的位置
	private int position; 
	//用户自己
	private Member person;
	//参数
	private Map<String, Object> map;
	//评论时同时转发按钮
	private CheckBox mCheckBox;
	//表情布局
	private View expressionView;
	/**
	 * Expression resources shared by the five grid pages built in setExpressionView.
	 */
	private List<String> reslist;
	private ViewPager exViewpager;
	private InputMethodManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		initConfig();
		initView();
	}
	
	/**
	 * Holds the token for every send; later sends overwrite wid, turnid and content, and the token
	 * stays.
	 */
	public void initConfig(){
		mApplication=SelvanorApplication.getInstance();
		person=mApplication.getMember();
		map=new HashMap<String, Object>();
		map.put("token", mApplication.getDevice_ID());
	}
	
	public void initView(){
		context=this;
		TextView title=(TextView) findViewById(R.id.xiangqing_title);
		mCheckBox=(CheckBox) findViewById(R.id.weibo_checkBox);
		//表情
		img_expression_normal=(ImageView) findViewById(R.id.weibo_express);
		img_expression=(ImageView) findViewById(R.id.weibo_expression);
		mWeiboInput=(EditText) findViewById(R.id.weibo_input);
		//监听点击
		initEvent();
		mSend_Btn=(Button) findViewById(R.id.ok_btn);
		
		RadioGroup group = (RadioGroup)findViewById(R.id.expression_group);
		group.setOnCheckedChangeListener(this);
		Intent intent = getIntent();
		// A missing "sort" extra means comment mode.
		flag=intent.getIntExtra("sort", 0);
		position=intent.getIntExtra("position", 0);
		weibo=intent.getParcelableExtra("weibo");
		// turn decides both what the forward preview shows and which id is sent as turnid.
		turn=weibo.getIsturn();
		// plzf uses mSend_Btn and context, so it must run after both are assigned above.
		plzf(title, flag);
		//表情
		expressionView=findViewById(R.id.weibo_face_container);
		((RadioGroup)findViewById(R.id.expression_group)).setVisibility(View.INVISIBLE);
		exViewpager = (ViewPager)findViewById(R.id.vPager);
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		setExpressionView();
	}
	
	//监听内容是否为空
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Attached only in comment and reply modes; empty input makes the send button grey and
			// any text makes it white.
			if(TextUtils.isEmpty(s)){
				mSend_Btn.setTextColor(context.getResources().getColor(R.color.toumgrayhe));
			}else{
				mSend_Btn.setTextColor(context.getResources().getColor(R.color.white));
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
	
	/**
	 * 点击编辑框时收起表情
	 */
	private void initEvent(){
		mWeiboInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_expression_normal.setVisibility(View.VISIBLE);
				img_expression.setVisibility(View.INVISIBLE);
				expressionView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 表情
	 */
	private void setExpressionView(){
		// Five grid pages are built from the same list, indexed 1 to 5, and each one writes into
		// mWeiboInput.
		reslist=CommonUtil.getExpressionRes(70);
		List<View> views=new ArrayList<View>();
		View gv1=CommonUtil.getGridChildView(this,reslist,1,mWeiboInput);
		View gv2=CommonUtil.getGridChildView(this,reslist,2,mWeiboInput);
		View gv3=CommonUtil.getGridChildView(this,reslist,3,mWeiboInput);
		View gv4=CommonUtil.getGridChildView(this,reslist,4,mWeiboInput);
		View gv5=CommonUtil.getGridChildView(this,reslist,5,mWeiboInput);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		exViewpager.setAdapter(new ExpressionPagerAdapter(views));
	}
	
	@SuppressWarnings("deprecation")
	public void plzf(TextView title,int flag){
		// Mode 0 keeps the layout's title and starts the button grey until text appears.
		if (flag == 0) {
			mSend_Btn.setTextColor(context.getResources().getColor(R.color.frenchgrey));
			mWeiboInput.addTextChangedListener(watcher);
		} else if (flag == 1) {
			title.setText("转发内容");
			View view = findViewById(R.id.weibo_zf);
			ImageView weibo_face = (ImageView) findViewById(R.id.weibo_zf_face);
			TextView weibo_name = (TextView) findViewById(R.id.weibo_zf_name);
			view.setVisibility(View.VISIBLE);
			//turn的flag为0时显示原微博，否则显示被转发的微博
			if(turn.getFlag()==0){
				//头像
				if(weibo.getFace().equals(""))  {
					weibo_face.setImageResource(R.drawable.defoult_boy);
				}else{
					imageLoader.displayImage(weibo.getFace(), weibo_face);
				}
				//昵称和内容
				String str = "@" + weibo.getNickname() + ":" + weibo.getContent();
				// The last argument is the length of the "@nickname:" prefix. Example: nickname
				// "Ann" gives "@Ann:" and 3 + 2 = 5.
				CommonUtil.setWeiBoContent(weibo_name, str, this,
						weibo.getNickname().length() + 2, false);
			}else{
				//头像
				if(turn.getFace().equals(""))  {
					weibo_face.setImageResource(R.drawable.defoult_boy);
				}else{
					imageLoader.displayImage(turn.getFace(), weibo_face);
				}
				//昵称和内容
				String str = "@" + turn.getNickname() + ":" + turn.getContent();
				CommonUtil.setWeiBoContent(weibo_name, str, this,
						turn.getNickname().length() + 2, false);
			}
			// In forward mode the checkbox text changes to offer a comment at the same time.
			mCheckBox.setText("同时评论");
		}else {
			title.setText("回复");
			mSend_Btn.setTextColor(context.getResources().getColor(R.color.frenchgrey));
			mWeiboInput.addTextChangedListener(watcher);
		}
	}
	
	/**
	 * 点击事件
	 */
	public void click(View view){
		switch(view.getId()){
		case R.id.upload_left_btn:
			finish();
			break;
		case R.id.ok_btn:
			CommonUtil.hideKeyboard(this, manager);
			// Comment and reply modes refuse empty text; forward mode sends whatever is typed,
			// even nothing.
			if(flag==0||flag==2){
				String content=mWeiboInput.getText().toString();
				if(!TextUtils.isEmpty(content)){
					map.put("wid", weibo.getId());
					map.put("content",content);
					send(map, "https://www.service-host.example/index.php?m=appinterface&c=weibo&a=comment");
				}else{
					T.showShort(context, "评论内容不能为空");
				}
			}else{
				// When turn's flag is 0 this weibo is itself forwarded; otherwise the original
				// post's id is forwarded.
				if(turn.getFlag()==0){
					map.put("turnid",weibo.getId());
				}else{
					map.put("turnid",turn.getId());
				}
				map.put("content",mWeiboInput.getText().toString());
				send(map, "https://www.service-host.example/index.php?m=appinterface&c=weibo&a=turn");
			}
			break;
		case R.id.weibo_express:
			img_expression_normal.setVisibility(View.INVISIBLE);
			img_expression.setVisibility(View.VISIBLE);
			expressionView.setVisibility(View.VISIBLE);
			CommonUtil.hideKeyboard(this, manager);
			break;
		case R.id.weibo_expression:
			img_expression_normal.setVisibility(View.VISIBLE);
			img_expression.setVisibility(View.INVISIBLE);
			expressionView.setVisibility(View.GONE);
			CommonUtil.hideKeyboard(this, manager);
			break;
		}
		
	}
	
	public void send(Map<String, Object> map,String path){
		try {
			// get() waits for DemoAsynTask's response; a null or empty response ends the method
			// with no message.
			String result = new DemoAsynTask(context, path).execute(map).get();
			if(result!=null&&!result.equals("")){
				ResultMessage message=JsonUtilty.getResultMessage(result);
				Log.v("ReplyWeiboActivity", message.getResultMessage());
				if (message.getResultCode()==1) {
					// Only a comment adds a PList entry to pllist; a reply just raises the comment
					// count and a forward raises the turn count.
					if(flag==0){
						//评论 0
						int num = weibo.getComment() + 1;
						weibo.setComment(num);
						//0 新增评论
						PList comment=new PList();
						comment.setNickname(person.getNickname());
						// person's uid is a string parsed to int; a non-numeric value throws and
						// falls into the catch below.
						comment.setUid(Integer.parseInt(person.getUid()));
						comment.setWid(weibo.getId());
						comment.setContent(mWeiboInput.getText().toString());
						comment.setFace(person.getFace250());
						weibo.getPllist().add(comment);
					} else{
						if(1==flag){
							//转发1
							int num = weibo.getTurn() + 1;
							weibo.setTurn(num);
						}else{
							int num= weibo.getComment()+1;
							weibo.setComment(num);
						}
					}
					Intent intent = new Intent();  
		            intent.putExtra("position", position);
		            intent.putExtra("weibo", weibo);
		            // Result code 1 carries the updated weibo and its position so the caller can
		            // refresh that list row.
		            setResult(1, intent);
		            finish(); 
				}else{
					T.showShort(context, message.getResultMessage() );
				}
			}
		} catch (Exception e) {
			// Any failure in sending, parsing or updating ends in this one toast.
			T.showShort(context, "发送失败");
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button maps to one page, 0 to 4, matching the five grid views added in
		// setExpressionView.
		switch (checkedId) {
		case R.id.expression_defout:
			exViewpager.setCurrentItem(0);
			break;
		case R.id.expression_exx:
			exViewpager.setCurrentItem(1);
			break;
		case R.id.expression_xx:
			exViewpager.setCurrentItem(2);
			break;
		case R.id.expression_yzj:
			exViewpager.setCurrentItem(3);
			break;
		case R.id.expression_xxl:
			exViewpager.setCurrentItem(4);
			break;
		}
	}
}
