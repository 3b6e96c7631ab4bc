/*
 * Shows one post, passed in as the "weibo" intent extra, with its author header, up to three
 * images, an optional forwarded original and its comment list. onCreate runs initView, which fills
 * the views and creates the comment adapter over the comments carried in the extra, and then
 * loadpllist, which fetches the full comment list with the shared map and replaces those rows.
 * loadpllist calls mAdapter.bind, so it must run after initView. The comment and forward buttons
 * return with request code 0, and a result of 1 reloads the comments. Deleting posts the id and,
 * on success, hands the caller back the list position with result code 1.
 */
package com.quavovio.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.adapter.BitmapAdapter;
import com.selvanor.adapter.CommentZwAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ImageBean;
import com.selvanor.bin.Isturn;
import com.selvanor.bin.Member;
import com.selvanor.bin.PList;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Weibo;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.SmileUtils;
import com.selvanor.view.ParentGridView;
import com.selvanor.view.ParentListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhengWenActivity extends BaseActivity implements View.OnClickListener{
	private Weibo weibo;
	private Isturn isturn;
	private ImageView wb_face,weibo_zf_face;
	private Button wb_btn;
	private TextView wb_content,weibo_zf_comment,weibo_zf_zf,weibo_zf_content;
	private SelvanorApplication mApplication;
	private ParentGridView mGridView;
	private Context mContext;
    /**
     * The caller's list position, read from the intent with a default of 0 and returned on delete
     * so the caller knows which row to drop.
     */
    private int position;
    private List<PList> list = new ArrayList<PList>();
    private ListView mListView;
    private CommentZwAdapter mAdapter;
    /**
     * Request body that carries the token and "wid" for the comment fetch; delete also adds "id"
     * to it.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Integer.parseInt throws if the stored user id is not numeric, so onCreate needs a numeric
     * id.
     */
    private int userId;
    private SharePreferenceUtil util;
    private View weibo_zf_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_zhengwen);
		mApplication = (SelvanorApplication) getApplication();
		mContext = this;
		util = mApplication.getSpUtil();
		// The numeric id is compared with weibo.getUid() to decide whether the delete button
		// shows.
		userId = Integer.parseInt(util.getUserId());
    	initView();
    	loadpllist();
	}
	
	public void initView(){
		// Every later step dereferences weibo, so the extra must be present.
		weibo = getIntent().getParcelableExtra("weibo");
		position = getIntent().getIntExtra("position", 0);
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
		map.put("wid", weibo.getId());
		((Button)findViewById(R.id.upload_left_btn)).setOnClickListener(this);
		wb_face = (ImageView) findViewById(R.id.weibo_xtoux);
		wb_face.setOnClickListener(this);
		Log.v("ZhengWen", weibo.getFace());
		// An empty face string falls back to the default drawable; otherwise the image loader
		// fetches the URL.
		if(weibo.getFace().equals("")){
			wb_face.setImageResource(R.drawable.defoult_boy);
		}else{
			imageLoader.displayImage(weibo.getFace(), wb_face,CommonUtil.setImgOptions());
		}
		((TextView) findViewById(R.id.weibo_name)).setText(weibo.getNickname());
		ImageView wb_sex = (ImageView) findViewById(R.id.weibo_sex);
		ImageView wb_vip = (ImageView) findViewById(R.id.weibo_jiabin);
		// Uses INVISIBLE, not GONE, so the badge's space is kept when it is hidden.
		if (weibo.getIs_jiabin() == 1) {
			wb_vip.setVisibility(View.VISIBLE);
		} else {
			wb_vip.setVisibility(View.INVISIBLE);
		}
		((TextView) findViewById(R.id.weibo_date)).setText(weibo.getTime());
		wb_btn = (Button) findViewById(R.id.weibo_delete);
		mGridView = (ParentGridView) findViewById(R.id.weibo_grid_img);
		isturn = weibo.getIsturn();
		weibo_zf_view = findViewById(R.id.weibo_zf);
		// The forwarded block starts hidden; handleZhuanFa shows it only when the flag is 1.
		weibo_zf_view.setVisibility(View.GONE);
		
		wb_btn.setOnClickListener(this);
		findViewById(R.id.zhengwen_comment).setOnClickListener(this);
		findViewById(R.id.zhengwen_zhuanfa).setOnClickListener(this);
		wb_content = (TextView) findViewById(R.id.weibo_zhengwen);
		// Sex 1 gets one drawable and any other value gets the other.
		if (weibo.getSex() == 1) {
			wb_sex.setImageResource(R.drawable.nv);
		} else {
			wb_sex.setImageResource(R.drawable.grsy_12);
		}
		// The delete button is kept only when the post's uid equals the current user's id.
		if(weibo.getUid() != userId){
			wb_btn.setVisibility(View.GONE);
		}
		
		if(weibo.getContent().equals("")){
			wb_content.setVisibility(View.GONE);
		}else{
			CommonUtil.setWeiBoContent(wb_content, weibo.getContent(), this, 0, false);
		}
		mListView = (ParentListView) findViewById(R.id.mlistView);
		// handleComment must run here, before loadpllist, because it creates mAdapter.
		handleImg(weibo, mGridView);
		handleZhuanFa();
		handleComment(weibo.getPllist());
	}
	
	public void loadpllist(){
        try {
			// The task waits for the response. A result code of 1 clears the list and refills it,
			// so the comments from the extra are replaced, not duplicated. Any other code keeps
			// the current rows, and exceptions are only printed.
			String result = new DemoAsynTask(this,"https://www.quavovio.com/index.php?m=appinterface&c=weibo&a=pllist").execute(map).get();
			ResultMessage message = JsonUtilty.getResultMessage(result);
			if(message.getResultCode() == 1){
				list.clear();
		    	List<PList> data = JsonUtilty.getPllist(result);
		    	list.addAll(data);
				mAdapter.bind(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Adds one bean for each non-empty mini, medium and max URL in that order; for example, only
	 * mini and max set gives two grid cells. The local mAdapter here hides the comment adapter
	 * field.
	 */
	private void handleImg(Weibo weibo,GridView mGridView){
		List<ImageBean> beans = new ArrayList<ImageBean>();
		if(!TextUtils.isEmpty(weibo.getMini())){
			 ImageBean bean = new ImageBean();
			 bean.setPir(weibo.getMini());
			 beans.add(bean);
		}
		if(!TextUtils.isEmpty(weibo.getMedium())){
			 ImageBean bean = new ImageBean();
			 bean.setPir(weibo.getMedium());
			 beans.add(bean);
		}
		if(!TextUtils.isEmpty(weibo.getMax())){
			 ImageBean bean = new ImageBean();
			 bean.setPir(weibo.getMax());
			 beans.add(bean);
		}
		BitmapAdapter mAdapter = new BitmapAdapter(this,R.layout.xiangce_item,beans,screenInfo,imageLoader,1);
		mGridView.setAdapter(mAdapter);
	}
	
	public void handleComment(List<PList> pList){
		// The adapter shares this list, so loadpllist's clear and addAll change what it shows.
		list.addAll(pList);
		mAdapter = new CommentZwAdapter(this,R.layout.comment_listview_item, list,imageLoader,weibo);
		mListView.setAdapter(mAdapter);
	}
	
	public void handleZhuanFa(){
		if(isturn.getFlag() == 1){
			weibo_zf_view.setVisibility(View.VISIBLE);
			weibo_zf_view.setOnClickListener(this);
			weibo_zf_content = (TextView) findViewById(R.id.weibo_zf_content);
			weibo_zf_face = (ImageView) findViewById(R.id.weibo_zf_face);
			weibo_zf_comment = (TextView) findViewById(R.id.zwzf_comment);
			weibo_zf_zf = (TextView) findViewById(R.id.zwzf_zf);
			if(isturn.getFace().equals("")){
				weibo_zf_face.setImageResource(R.drawable.defoult_boy);
			}else{
				imageLoader.displayImage(isturn.getFace(),weibo_zf_face);
			}
		   // The text is built as "@nickname:content".
		   String str = "@"+isturn.getNickname()+":"+isturn.getContent();	
		   // nickname length + 2 is the length of the "@nickname:" prefix; for example, a nickname
		   // "Li" gives 4. It is passed to SmileUtils together with the whole text.
		   Spannable span = SmileUtils.getSmiledText(this, str, isturn.getNickname().length() + 2, false);
		   weibo_zf_content.setText(span,TextView.BufferType.SPANNABLE);
			weibo_zf_comment.setText("评论" + isturn.getComment());
			weibo_zf_zf.setText("转发" + isturn.getTurn());
		}else {
			weibo_zf_view.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			// Only request code 0 with result 1 reloads the comments; other results leave the
			// screen as it is.
			if(resultCode == 1){
				loadpllist();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_left_btn:
			finish();
			break;
		case R.id.weibo_delete:
			delete();
			break;
		case R.id.zhengwen_comment:
			Intent intent = new Intent(this,ReplyWeiboActivity.class);
			// Both buttons open ReplyWeiboActivity with the post and request code 0, differing
			// only in the "sort" extra (0 here, 1 for forward).
			intent.putExtra("sort", 0);
			intent.putExtra("weibo", weibo);
			startActivityForResult(intent,0);
			break;
		case R.id.zhengwen_zhuanfa:
			Intent forwardIntent = new Intent(this,ReplyWeiboActivity.class);
			forwardIntent.putExtra("sort", 1);
			forwardIntent.putExtra("weibo", weibo);
			startActivityForResult(forwardIntent,0);
			break;
		case R.id.weibo_xtoux:
			ImageView view = (ImageView) v;
			Animation alpha = AnimationUtils.loadAnimation(this,R.anim.alpha_action);
			view.startAnimation(alpha);
		    // The uids are compared as strings, so tapping your own avatar only plays the
		    // animation.
		    if(!String.valueOf(weibo.getUid()).equals(util.getUserId())){
				// The avatar's drawing cache is passed as the Member bitmap, so the profile screen
				// gets the image already shown here.
				wb_face.buildDrawingCache();
				Bitmap bitmap = wb_face.getDrawingCache();
				Member member = new Member();
				member.setNickname(weibo.getNickname());
				member.setUid(String.valueOf(weibo.getUid()));
				member.setFace250(weibo.getFace());
				member.setBitmap(bitmap);
				member.setSex(weibo.getSex());
				Intent infoIntent = new Intent(this,TaInfoActivity.class);
				infoIntent.putExtra("member", member);
				startActivity(infoIntent);
		    }
			break;
	    case R.id.weibo_zf:
	    	// Opens another instance of this screen with a Weibo copied from the forwarded fields.
	    	// Its comment list starts empty, so that screen shows comments only after its own
	    	// loadpllist.
	    	Intent zfIntent = new Intent(this,ZhengWenActivity.class);
	    	Weibo weibo = new Weibo();
	    	weibo.setId(isturn.getId());
	    	weibo.setUid(isturn.getUid());
	    	weibo.setSex(isturn.getSex());
	    	weibo.setFace(isturn.getFace());
	    	weibo.setNickname(isturn.getNickname());
	    	weibo.setContent(isturn.getContent());
	    	weibo.setProvince(isturn.getProvince());
	    	weibo.setCity(isturn.getCity());
	    	weibo.setTime(isturn.getTime());
	    	weibo.setMini(isturn.getMini());
	    	weibo.setMedium(isturn.getMedium());
	    	weibo.setMax(isturn.getMax());
	    	weibo.setAge(isturn.getAge());
	    	weibo.setComment(isturn.getComment());
	    	// Inside this block the local isturn hides the field. When the original is not itself
	    	// a forward, the new post gets flag 0, so the next screen hides its forwarded block.
	    	if(isturn.getIsturn().equals("0")){
	    		Isturn isturn = new Isturn();
	    		isturn.setFlag(0);
	    		weibo.setIsturn(isturn);
	    	}
	    	weibo.setPllist(new ArrayList<PList>());
	    	weibo.setTurn(isturn.getTurn());
	    	weibo.setKeep(isturn.getKeep());
	    	zfIntent.putExtra("weibo", weibo);
	    	startActivity(zfIntent);
	    	break;
		}
	}
	  
     /**
      * The call runs from the dialog's positive button. A return of 1 sets result 1 with the
      * position and finishes; any other value leaves the screen open without a message, and an
      * exception shows a failure toast.
      */
     private void delete(){
     	 new AlertDialog.Builder(mContext).setTitle("删除正文")
            .setPositiveButton("删除",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Adding "id" to the shared map means the key also goes out with any later
						// comment reload.
						map.put("id", weibo.getId());
						int value = CommonUtil.invokeInteface(mContext, map,"https://www.quavovio.com/index.php?m=appinterface&c=weibo&a=delwb");
						if(value==1){
							Intent intent = new Intent();
							intent.putExtra("position", position);
							setResult(1, intent);
							finish();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
       }

}
