/*
 * Binds a list of Member rows: avatar, nickname, sex icon, a badge shown when is_jiabin is 1, job
 * (a fixed label when empty), age and a follow icon. Every bind re-attaches three click listeners,
 * so each listener acts on the member that the recycled row shows now. The avatar opens
 * TaInfoActivity. The follow icon posts addFollow, or delFollow after a confirm dialog, and on
 * success keeps the row's member and the application's member follow count in step. The yueta
 * button hands the member to the Handler. All requests share one parameter map that holds the
 * token and the uid of the last clicked member.
 */
package com.selvanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovio.frame.R;
import com.quavovio.frame.TaInfoActivity;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.DemoDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FateAdapter extends BaseAdapter {

	private List<Member> list = null;
	private int resource;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Raw response of the latest follow or unfollow request; null means the task returned nothing.
	 */
	String result;
	private Context context = null;
	private Handler handler;
	private Toast toast;
	private View layout;
	private SelvanorApplication mApplication;
	/**
	 * Request parameters shared by every follow call. "token" is set once in the constructor, and
	 * "follow" is overwritten with the clicked member's uid on each click.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * The Member held by the application, read once at construction; if the application later
	 * holds a different object, this adapter keeps the old one.
	 */
	private Member person;
	/**
	 * Starts at -1 but is always re-read from person before it is changed, so the initial value is
	 * never written back.
	 */
	private int followNum = -1;

	/**
	 * The token and person are captured here, so the device ID and member must already be
	 * available in the application when the adapter is built.
	 */
	public FateAdapter(Context context, int resource, List<Member> list,
			Handler handler, ImageLoader imageLoader) {
		this.list = list;
		this.resource = resource;
		this.context = context;
		this.handler = handler;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		options = CommonUtil.setOptions();
		mApplication = SelvanorApplication.getInstance();
		person = mApplication.getMember();
		map.put("token", mApplication.getDevice_ID());
		initToast();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's data is fetched before view reuse so the listeners below can capture it as
		// final.
		final Member member = list.get(position);
		Holder holder;
		// Views are looked up only when a row is first inflated; recycled rows get them back from
		// the Holder stored as the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new Holder();
			holder.face250 = (ImageView) convertView.findViewById(R.id.img);
			holder.img_gz = (ImageView) convertView.findViewById(R.id.img_gz);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.sex = (ImageView) convertView.findViewById(R.id.img_sex);
			holder.vip=(ImageView) convertView.findViewById(R.id.img_jiabin);
			holder.job = (TextView) convertView.findViewById(R.id.job_tv);
			holder.age = (TextView) convertView.findViewById(R.id.salary_tv);
			holder.yueta = (Button) convertView.findViewById(R.id.yueta);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.face250.setTag(member.getFace250());
		// An empty URL shows the bundled default avatar instead of starting a load.
		if (member.getFace250().equals("")) {
			holder.face250.setImageResource(R.drawable.defoult_boy);
		} else {
			imageLoader.displayImage(member.getFace250(), holder.face250,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Puts the loaded bitmap on the avatar of the holder captured for this
							// bind.
							holder.face250.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}
		holder.name.setText(member.getNickname());
		// Only sex 1 picks the nv icon; 0 and any other value fall through to grsy_12.
		if (member.getSex() == 1) {
			holder.sex.setImageResource(R.drawable.nv);
		} else {
			holder.sex.setImageResource(R.drawable.grsy_12);
		}
		if(member.getIs_jiabin()==1){
			holder.vip.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between members.
			holder.vip.setVisibility(View.INVISIBLE);
		}
		if(member.getJob().equals("")){
			holder.job.setText("自由职业");
		}else{
			holder.job.setText(member.getJob());
		}
		holder.age.setText(member.getAge());
		// Any non-zero follow value, not only 1, shows the followed icon gzon.
		if (member.getFollow() == 0) {
			holder.img_gz.setImageResource(R.drawable.gz);
		} else {
			holder.img_gz.setImageResource(R.drawable.gzon);
		}
		// Must run on every bind; recycled views would otherwise keep listeners bound to the
		// member they showed before.
		addListener(holder, member);
		return convertView;
	}

	/**
	 * Wires the avatar, follow icon and yueta button of one row to the given member.
	 */
	public void addListener(final Holder holder, final Member member) {
		holder.face250.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView image = (ImageView) v;
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.alpha_action);
				image.startAnimation(animation);
				Drawable drawable = image.getDrawable();
				// The cast requires the avatar to hold a BitmapDrawable; any other drawable type
				// throws ClassCastException here.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				// The bitmap travels on the member itself, so TaInfoActivity receives it with the
				// "member" extra, alongside "where" = 1.
				member.setBitmap(bitmap);
				Intent intent = new Intent(context, TaInfoActivity.class);
				intent.putExtra("where", 1);
				intent.putExtra("member", member);
				context.startActivity(intent);
			}
		});
		holder.img_gz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				map.put("follow", member.getUid());
				// Re-read on every click so the count starts from the application's current value,
				// not from a stale copy.
				followNum = person.getFollow();
				System.out.println("followNum=" + followNum);
				if (member.getFollow() == 0) {
					try {
						// get() blocks the calling thread until the task completes; interruption
						// or a task failure is thrown and handled by the catch below.
						result = new DemoAsynTask(
								context,
								"https://www.datingapp.example/index.php?m=appinterface&c=member&a=addFollow").execute(map)
								.get();
						// A null result is reported as no network connection, and nothing else
						// changes.
						if (result == null) {
							T.showLong(context, "网络没有连接");
						} else {
							ResultMessage resultMessage = JsonUtilty
									.getResultMessage(result);
							// Only code 1 counts as success; 0 and any other code leave the icon
							// and counts as they were.
							switch (resultMessage.getResultCode()) {
							case 0:
								break;
							case 1:
								((ImageView) v).setImageResource(R.drawable.gzon);
								toast.show();
								member.setFollow(1);
								// Example: if person's follow count was 4, it becomes 5 and is
								// written back to person.
								followNum++;
								person.setFollow(followNum);
								break;
							}
						}
					} catch (Exception e) {
						// Any exception, including a failure while parsing the response, ends
						// here.
						Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
					}
				} else {
					// Unfollowing needs confirmation: the request is sent only from the positive
					// button, and the negative button (null listener) just closes the dialog.
					new DemoDialog.Builder(context)
							.setMessage("你确定要取消关注吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												// The request uses map as it stands when the dialog
												// is confirmed, and followNum as read when the icon
												// was clicked.
												result = new DemoAsynTask(
														context,
														"https://www.datingapp.example/index.php?m=appinterface&c=member&a=delFollow")
														.execute(map).get();
												if (result == null) {
													T
															.showLong(
																	context,
																	"网络没有连接");
												} else {
													ResultMessage resultMessage = JsonUtilty
															.getResultMessage(result);
													switch (resultMessage
															.getResultCode()) {
													case 0:
														break;
													case 1:
														holder.img_gz.setImageResource(R.drawable.gz);
														member.setFollow(0);
														// Example: a follow count of 5 becomes 4 after a
														// successful unfollow.
														followNum--;
														person.setFollow(followNum);
														break;
													}
												}
											} catch (Exception e) {
												T.showLong(context,
														"关注失败");
											}

										}
									}).setNegativeButton("取消", null).create()
							.show();
				}
			}
		});
		holder.yueta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putParcelable("object", member);
				// Sends what = 1 with the Bundle as obj; the member is under the key "object", and
				// the Handler's owner decides what to do with it.
				Message message = handler.obtainMessage(1, data);
				handler.sendMessage(message);

			}
		});
	}

	@SuppressLint("InflateParams")
	public void initToast() {
		if (toast == null) {
			layout = inflater.inflate(R.layout.toast, null);
			toast = new Toast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
		}
	}

	/**
	 * Swaps in the new list reference and asks the attached list view to redraw its rows.
	 */
	public void setData(List<Member> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Per-row cache of child views, stored as the row's tag so findViewById runs only on
	 * inflation.
	 */
	class Holder {
		ImageView face250 = null;
		ImageView img_gz = null;
		TextView name = null;
		ImageView sex = null;
		ImageView vip=null;
		TextView job = null;
		TextView age = null;
		Button yueta = null;
	}

}
