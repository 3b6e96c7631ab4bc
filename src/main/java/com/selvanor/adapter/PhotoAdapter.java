/*
 * Shows a grid of ImageBean photos in the GridView passed in and registers itself as that grid's
 * item click and long-click listener, so constructing it also wires the grid. Each cell is sized
 * to about a third of the screen width and loads its image through the shared ImageLoader. When
 * flag is 0, a long press on any cell but the first reveals that cell's delete button; tapping the
 * button sends a delete request for the bean's id and, on result code 1, removes the bean and
 * rebinds through setData. When flag is 0, a tap on the first cell opens a PopupDialog bound to
 * the fragment from setFragment, and every other tap opens an ImgDialog over the list. setActivity
 * and setFragment therefore need to be called before clicks arrive.
 */
package com.selvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ImageBean;
import com.selvanor.bin.ResultMessage;
import com.selvanor.ui.FragmentPage4;
import com.selvanor.ui.ImgDialog;
import com.selvanor.ui.PopupDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.util.Utility;
import com.selvanor.view.ShowDialog;
import com.selvanor.wheel.ScreenInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class PhotoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private int source;// 布局的来源
	private Context context;
	private List<ImageBean> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions option;// 图片加载配置文件
	private ScreenInfo screenInfo;
	private FragmentPage4 fragmentPage;
	private GridView gridView;
	private Activity activity;

	private LinearLayout.LayoutParams img_params;

	private int flag;
	private TextView btn_more;// 更多
	
	/**
	 * 
	 * @param context
	 * @param list
	 *            图片list
	 * @param source
	 *            布局来源
	 */
	public PhotoAdapter(Context context,GridView gridView, List<ImageBean> list, int source,
			ImageLoader imageLoader, ScreenInfo screenInfo) {
		this.context = context;
		this.list = list;
		this.gridView=gridView;
		this.gridView.setOnItemClickListener(this);
		this.gridView.setOnItemLongClickListener(this);
		this.source = source;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		option = CommonUtil.setImgOptions();
		this.screenInfo = screenInfo;
		// Each side is a third of the width minus 25 pixels; for example, a 1080-pixel-wide screen
		// gives 360 - 25 = 335.
		img_params = new LinearLayout.LayoutParams(screenInfo.getWidth() / 3 - 25,
				screenInfo.getWidth() / 3 - 25);
	}

	public PhotoAdapter(Context context, GridView gridView,
			List<ImageBean> list, int source, ImageLoader imageLoader,
			ScreenInfo screenInfo,int flag) {
		this(context,gridView,list,source,imageLoader,screenInfo);
		// The shorter constructor leaves flag at 0, which enables the first-cell popup and the
		// delete long-press. Any other value disables both and makes taps open ImgDialog with
		// choice 0.
		this.flag = flag;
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

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		ImageBean bean = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(source, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.xiangce_img);
			holder.btn = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.img.setLayoutParams(img_params);
		imageLoader.displayImage(bean.getPir(), holder.img, option);
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is never deleted. The button hides after each attempt, whether or not
				// the network was up.
				if (position > 0) {
					if (CommonUtil.isNetWorkConnected(context)) {
						deletePhoto(position);
					} else {
						T.showShort(context, "没连接网络无法删除");
					}
					holder.btn.setVisibility(View.GONE);
				}
			}
		});

		return convertView;
	}

	class Holder {
		ImageView img = null;
		Button btn = null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position > 0 && flag == 0) {
			// Depends on the cell layout being a LinearLayout whose first child is a
			// RelativeLayout holding the delete button at child index 1; a changed row layout
			// breaks these casts. Returning false leaves the press unconsumed.
			Button btn = (Button) ((RelativeLayout) ((LinearLayout) view)
					.getChildAt(0)).getChildAt(1);
			btn.setVisibility(View.VISIBLE);
		}
		return false;
	}

	public void deletePhoto(int position) {
		ImageBean bean = list.get(position);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", bean.getId());
		params.put("token", SelvanorApplication.getInstance().getDevice_ID());
		try {
			// get() waits on the calling thread until the task returns. An interruption or a task
			// failure is only printed, and the list stays as it was.
			String result = new DemoAsynTask(context,
					"https://api.example/index.php?m=appinterface&c=member&a=delxc")
					.execute(params).get();
			if (result != null && !result.equals("")) {
				ResultMessage resultMessage = JsonUtilty
						.getResultMessage(result);
				// btn_more is whatever an earlier setData call stored, and it is passed back in
				// here to re-run the more-button rule.
				if (resultMessage.getResultCode() == 1) {
					list.remove(position);
					setData(list, btn_more);
				} else {
					T.showShort(context,
							resultMessage.getResultMessage());
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0 && flag == 0) {
			PopupDialog popdialog = new PopupDialog(activity,
					R.style.myDialogStyleBottom, 1, screenInfo);
			popdialog.setFragment(fragmentPage);
			ShowDialog.showDialog(popdialog);
		} else {
			ImgDialog dialog = null;
			int choice = 0;
			// flag 0 opens ImgDialog with choice 1, and any other flag opens it with choice 0.
			if (flag == 0)
				choice = 1;
			else
				choice = 0;

			dialog = new ImgDialog(activity, R.style.myDialogStyleBottom, list,
					position, imageLoader, screenInfo, choice);
			ShowDialog.showDialog(dialog);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setData(List<ImageBean> list, TextView btn_more) {
		this.list = list;
		this.btn_more = btn_more;
		// Nine or more photos shows the more button, and eight or fewer hides it.
		if (list.size() >= 9) {
			btn_more.setVisibility(View.VISIBLE);
		} else {
			btn_more.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
		
		// Recomputes the grid's height from its children after the data change.
		Utility.setGridViewHeightBasedOnChildren(gridView);
	}

	public void setFragment(FragmentPage4 fragmentPage) {
		this.fragmentPage = fragmentPage;
	}

}
