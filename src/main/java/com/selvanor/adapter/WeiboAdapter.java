/*
 * Binds a list of Weibo posts to list rows and fills a cached Holder per row with the author,
 * text, forwarded post, comments and images. getView reads the post at a position and passes the
 * same Holder to handleZhuanFa, addListener, handleComment and handleImg, and each of these sets
 * views and click listeners on it. The shared map carries the device token into every delete
 * request, and the post id is added just before the call. Fragment references set through
 * setFragmet and setWeiboFragmet decide how the reply and forward screens are started. The flag
 * field decides what the more-comments button does.
 */
package com.selvanor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.quavovio.frame.ReplyWeiboActivity;
import com.quavovio.frame.TaInfoActivity;
import com.quavovio.frame.ZhengWenActivity;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ImageBean;
import com.selvanor.bin.Isturn;
import com.selvanor.bin.Member;
import com.selvanor.bin.PList;
import com.selvanor.bin.Weibo;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.FragmentPage2;
import com.selvanor.ui.FragmentPage4;
import com.selvanor.ui.ImgDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.SmileUtils;
import com.selvanor.util.Utility;
import com.selvanor.view.ParentListView;
import com.selvanor.view.ShowDialog;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboAdapter extends BaseAdapter {

	private List<Weibo> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Layout inflated for each new row; it stays -1 only until the constructor assigns it.
	 */
	private int resource=-1;
	private ScreenInfo screenInfo;
	private ImageLoader imageLoader;
	private DisplayImageOptions option;
	/**
	 * Id of the signed-in user, parsed from preferences in the constructor and compared with each
	 * post's uid to decide whether the delete button shows.
	 */
	private int userId=-1;
	private SharePreferenceUtil util;
	/**
	 * Request parameters shared by every delete click: the token is put once in the constructor
	 * and the id entry is overwritten on each click, so each request carries only the latest id.
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	/**
	 * When true, the more-comments button opens ZhengWenActivity for the post instead of expanding
	 * the comment list in place; only the second constructor can set it.
	 */
	private boolean flag=false;
	/**
	 * When attached, reply and forward screens are started from this fragment for a result; it is
	 * checked before weibo_Fragment.
	 */
	private FragmentPage2 fragmentPage;
	/**
	 * When attached, it receives the shortened list after a successful delete and is also the
	 * second choice for starting reply and forward screens.
	 */
	private FragmentPage4 weibo_Fragment;

	public WeiboAdapter(Context context, int resource, List<Weibo> list,
			ScreenInfo screenInfo, ImageLoader imageLoader) {
		super();
		this.list = list;
		this.resource = resource;
		this.context = context;
		this.screenInfo = screenInfo;
		this.imageLoader = imageLoader;
		util=SelvanorApplication.getInstance().getSpUtil();
		// Integer.parseInt throws if the stored user id is not numeric, in which case the adapter
		// cannot be built.
		userId=Integer.parseInt(util.getUserId());
		inflater = LayoutInflater.from(context);
		option = CommonUtil.setOptions();
		map.put("token", SelvanorApplication.getInstance().getDevice_ID());
	}
	public WeiboAdapter(Context context, int resource, List<Weibo> list,
			ScreenInfo screenInfo, ImageLoader imageLoader,boolean flag) {
		// Runs all setup through the first constructor and then records the flag, which the first
		// constructor leaves false.
		this(context, resource, list, screenInfo, imageLoader);
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when a post is removed from the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final Weibo weibo = list.get(position);
		final Isturn isturn = weibo.getIsturn();
		final Holder holder ;
		// New rows inflate the layout and look up each child view once; recycled rows reuse the
		// Holder kept in the tag, so each view below must be set for every post or values from an
		// earlier post would remain.
		if (convertview==null) {
			convertview = inflater.inflate(resource, null);
			holder = new Holder();
			holder.face = (ImageView)convertview.findViewById(R.id.weibo_xtoux);
			holder.name = (TextView)convertview.findViewById(R.id.weibo_name);
			holder.sex = (ImageView)convertview.findViewById(R.id.weibo_sex);
			holder.vip = (ImageView)convertview.findViewById(R.id.weibo_jiabin);
			holder.date = (TextView)convertview.findViewById(R.id.weibo_date);
			holder.btn = (Button)convertview.findViewById(R.id.weibo_delete);
			holder.content = (TextView)convertview.findViewById(R.id.weibo_zhengwen);
			holder.mGridView = (GridView)convertview.findViewById(R.id.weibo_grid_img);
			holder.turn = (Button)convertview.findViewById(R.id.weibo_zhuanfa);
			holder.keep = (Button)convertview.findViewById(R.id.weibo_zan);
			holder.zf_layout=convertview.findViewById(R.id.weibo_zf);
			holder.zf_face=(ImageView)convertview.findViewById(R.id.weibo_zf_face);
			holder.zf_content=(TextView)convertview.findViewById(R.id.weibo_zf_content);
			holder.mlistview=(ParentListView)convertview.findViewById(R.id.mlistview_pl);
			holder.c_more_btn=(Button)convertview.findViewById(R.id.weibo_more_btn);
			convertview.setTag(holder);
		}else {
			holder = (Holder)convertview.getTag();
		}
		//头像
		if (weibo.getFace().equals("")) {
			 holder.face.setImageResource(R.drawable.defoult_boy);
		}else {
			imageLoader.displayImage(weibo.getFace(), holder.face,option);
		}
		holder.name.setText(weibo.getNickname());
		// A sex of 1 selects one icon, and any other value selects the other.
		if (weibo.getSex()==1) {
			holder.sex.setImageResource(R.drawable.nv);
		}else {
			holder.sex.setImageResource(R.drawable.grsy_12);
		}
		//是否是加V
		if (weibo.getIs_jiabin()==1) {
			holder.vip.setVisibility(View.VISIBLE);
		}else {
			holder.vip.setVisibility(View.INVISIBLE);
		}
		//发文时间
		holder.date.setText(weibo.getTime());
		//微博内容
		CommonUtil.setWeiBoContent(holder.content, weibo.getContent(), context, 0,false);
		//是否加入删除按钮
		if (weibo.getUid()!=userId) {
			// Only the author of a post sees its delete button; other users' rows hide it.
			holder.btn.setVisibility(View.GONE);
		}else {
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					new AlertDialog.Builder(context).setTitle("删除提问").setPositiveButton("删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The id overwrites any id left in the shared map by an earlier
								// delete.
								map.put("id", weibo.getId());
								// A result of 1 removes the post at the position captured when the
								// row was bound, pushes the list to the attached FragmentPage4 and
								// redraws; any other result changes nothing, and only an exception
								// shows the failure toast.
								int result=CommonUtil.invokeInteface(context, map, "https://www.app.example/index.php?m=appinterface&c=weibo&a=delwb");
								if (result==1) {
									list.remove(position);
									if(weibo_Fragment!=null){
										weibo_Fragment.RefreshData(list);
									}
									notifyDataSetChanged();
								}
							} catch (Exception e) {
								Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					}).show();
				}
			});
		}
		
		//按钮
		holder.turn.setText("转发"+weibo.getTurn());
		// The labels append the raw counts, so a comment count of 3 ends the reply label with 3.
		holder.keep.setText("回复"+weibo.getComment());
		//转发正文
		handleZhuanFa(isturn,holder);
		//回复 转发点击事件
		addListener(holder,weibo,position);
		//处理评论
		handleComment(weibo.getPllist(),holder.mlistview,holder.c_more_btn,weibo,position);
		//处理相册
		handleImg(weibo,holder.mGridView);
		
		return convertview;
	}
	/**
	 * 处理评论
	 * @param pList 
	 * @param listview
	 */
	public void handleComment(List<PList> pList,ListView listview,Button more_btn,final Weibo weibo,final int position)
	{
		// A new CommentWbAdapter is built on every bind, so a recycled row always shows the
		// current post's comments; pList must not be null because its size is read next.
		final CommentWbAdapter mAdapter = new CommentWbAdapter(context, 
																R.layout.comment_wb_item, 
																pList, 
																imageLoader, 
																listview);
		listview.setAdapter(mAdapter);
		// More than three comments shows the button: 4 comments shows it and 3 hides it. Expanding
		// in place hides the button and calls setData(true) on this row's comment adapter.
		if(pList.size()>3)
		{
			more_btn.setVisibility(View.VISIBLE);
			more_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					if(flag){
						Intent intent=new Intent(context,ZhengWenActivity.class);
						intent.putExtra("weibo", weibo);
						intent.putExtra("position", position);
						context.startActivity(intent);
					}else{
						more_btn.setVisibility(View.GONE);
						mAdapter.setData(true);
					}
					
				}
			});
		}else{
			more_btn.setVisibility(View.GONE);
		}
	}
	/**
	 * 处理相册
	 * @param weibo   列值
	 * @param mGridView 相册
	 */
	public void handleImg(Weibo weibo, GridView mGridView) {
		// Collects up to three images in the order mini, medium, max and skips null or empty ones;
		// for example, only mini and max set gives a two-item grid.
		final List<ImageBean> beans = new ArrayList<ImageBean>();
		if (!TextUtils.isEmpty(weibo.getMini())) {
			ImageBean bean = new ImageBean();
			bean.setPir(weibo.getMini());
			beans.add(bean);
		}
		if (!TextUtils.isEmpty(weibo.getMedium())) {
			ImageBean bean = new ImageBean();
			bean.setPir(weibo.getMedium());
			beans.add(bean);
		}
		if (!TextUtils.isEmpty(weibo.getMax())) {
			ImageBean bean = new ImageBean();
			bean.setPir(weibo.getMax());
			beans.add(bean);
		}
		final BitmapAdapter mAdapter = new BitmapAdapter(context, R.layout.xiangce_item, beans, screenInfo, imageLoader);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog gets the whole bean list and the tapped position, so it can open at
				// that image.
				ImgDialog dialog = new ImgDialog(context, R.style.myDialogStyleBottom, beans, position, imageLoader,screenInfo);
				ShowDialog.showDialog(dialog);
			}
		});

		Utility.setGridViewHeightBasedOnChildren(mGridView);
	}

	/**
	 * 监听回复 转发头像
	 */
	public void addListener(final Holder holder,final Weibo weibo,final int position){
		//头像
		holder.face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView view=(ImageView) v;
				// The fade animation plays on every tap, including on one's own avatar.
				Animation anim= AnimationUtils.loadAnimation(context, R.anim.alpha_action);
				view.startAnimation(anim);
				// Compares the ids as strings with the stored user id, so tapping one's own avatar
				// opens nothing.
				if(!String.valueOf(weibo.getUid()).equals(util.getUserId())){
					// The avatar's drawing cache is taken as the Member's bitmap, so the profile
					// screen receives the image already displayed.
					holder.face.buildDrawingCache();
					Bitmap bitmap=holder.face.getDrawingCache();
					Member member=new Member();
					member.setNickname(weibo.getNickname());
					member.setUid(String.valueOf(weibo.getUid()));
					member.setFace250(weibo.getFace());
					member.setBitmap(bitmap);
					member.setSex(weibo.getSex());
					Intent intent=new Intent(context, TaInfoActivity.class);
					intent.putExtra("member", member);
					context.startActivity(intent);
				}
			}
		});
		
		//回复
		holder.keep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sort 0 marks a reply and sort 1 a forward, and both carry the post and its
				// position. The screen is started through FragmentPage2 first and FragmentPage4
				// second, with request code 0 so that fragment gets the result; with neither
				// attached it starts from the context and returns no result.
				Intent intent=new Intent(context,ReplyWeiboActivity.class);
				intent.putExtra("sort", 0);
				intent.putExtra("position", position);
				intent.putExtra("weibo", weibo);
				if(fragmentPage!=null){
					fragmentPage.startActivityForResult(intent, 0);
				}else if(weibo_Fragment!=null){
					weibo_Fragment.startActivityForResult(intent, 0);
				}else {
					context.startActivity(intent);
				}
			}
		});
		//转发
		holder.turn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same routing as the reply listener, but with sort 1.
				Intent intent=new Intent(context,ReplyWeiboActivity.class);
				intent.putExtra("sort", 1);
				intent.putExtra("position", position);
				intent.putExtra("weibo", weibo);
				if(fragmentPage!=null){
					fragmentPage.startActivityForResult(intent, 0);
				}else if(weibo_Fragment!=null){
					weibo_Fragment.startActivityForResult(intent, 0);
				}else {
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 处理转发点击事件
	 */
	public void handleZhuanFa(final Isturn isturn, Holder holder) {
		// Only flag 1 shows the forwarded block. Its image is the first non-empty of mini, medium
		// and max, then the forwarded author's face, then the default; for example, an empty mini
		// and a set medium shows medium.
		if (isturn.getFlag()==1) {
			holder.zf_layout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(isturn.getMini())) {
				if (TextUtils.isEmpty(isturn.getMedium())) {
					if (TextUtils.isEmpty(isturn.getMax())) {
						if (isturn.getFace().equals("")) {
							holder.zf_face.setImageResource(R.drawable.defoult_boy);
						}else {
							imageLoader.displayImage(isturn.getFace(), holder.zf_face,CommonUtil.setImgOptions());
						}
					}else{
						imageLoader.displayImage(isturn.getMax(), holder.zf_face,CommonUtil.setImgOptions());
					}
				}else {
					imageLoader.displayImage(isturn.getMedium(), holder.zf_face,CommonUtil.setImgOptions());
				}
			}else {
				imageLoader.displayImage(isturn.getMini(), holder.zf_face,CommonUtil.setImgOptions());
			}
			// The prefix is "@", the nickname and ":", so its length is the nickname length plus
			// 2; the nickname "Ann" gives 5, which is passed to getSmiledText.
			String content="@"+isturn.getNickname()+":"+isturn.getContent();
			Spannable span=SmileUtils.getSmiledText(context, content,isturn.getNickname().length()+2,true);
			holder.zf_content.setText(span, TextView.BufferType.SPANNABLE);
		}else {
			holder.zf_layout.setVisibility(View.GONE);
		}
		// The listener is set even when the block is hidden; on click it copies the forwarded
		// fields into a new Weibo with an empty comment list and opens ZhengWenActivity.
		holder.zf_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ZhengWenActivity.class);
				Weibo weibo=new Weibo();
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
				// When the forwarded post is not itself a forward, a flag-0 Isturn is attached as
				// on a plain post; otherwise the rebuilt Weibo gets no Isturn.
				if(isturn.getIsturn().equals("0")){
					Isturn isturn2=new Isturn();
					isturn2.setFlag(0);
					weibo.setIsturn(isturn2);
				}
				weibo.setPllist(new ArrayList<PList>());
				weibo.setTurn(isturn.getTurn());
				weibo.setKeep(isturn.getKeep());
				intent.putExtra("weibo", weibo);
				context.startActivity(intent);
			}
		});
	}
	public void setData(List<Weibo> list) {
		// Keeps the given list itself, so later changes to that list show after the next notify.
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * 刷新数据
	 * @param list
	 * @param viewload   加载按钮
	 */
	public void setData(List<Weibo> list,View viewload) {
		this.list = list;
		// Five or more posts shows the load-more view; for example, 4 posts hides it.
		if(list.size()>=5){
			viewload.setVisibility(View.VISIBLE);
		}else{
			viewload.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}
	public void setFragmet(FragmentPage2 fragmentPage){
		this.fragmentPage=fragmentPage;
	}
	/**
	 * 设置我的微博的刷新
	 * @param list
	 * @param wb_more_view
	 */
	public void setMyWiboData(List<Weibo> list,TextView wb_more_view,ListView mlistView){
		this.list=list;
		// Uses the same five-post threshold as setData, applied to wb_more_view.
		if(list.size()>=5){
			wb_more_view.setVisibility(View.VISIBLE);
		}else{
			wb_more_view.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}
	public void setWeiboFragmet(FragmentPage4 fragment){
		this.weibo_Fragment=fragment;
	}
	/**
    * 存放控件
    */
   class Holder {
	 	private ImageView face= null;
	   	private ImageView mini= null;
	   	private ImageView medium= null;
	   	private ImageView max= null;
	   	private TextView  name= null;
	   	private ImageView sex;
	   	private ImageView vip;
	   	private TextView date;
	   	private Button btn;
	   	private TextView content;
	   	private GridView mGridView;
	   	private Button turn;
	   	private Button keep;//回复
	   	private View zf_layout;
	   	private ImageView zf_face;
	   	private TextView zf_content;
	   	private ParentListView mlistview;
	   	private Button c_more_btn;
   }
}
