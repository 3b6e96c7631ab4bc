/*
 * Shows ImageBean pictures in a grid. Each cell is a square a quarter of the screen width minus 10
 * pixels, or a third when flag is 1. Images load through ImageLoader, and each loaded bitmap is
 * stored back on its bean. When flag is 0 every cell gets a delete button that removes the entry
 * and, if setData supplied a map, marks that image id false in it. setGridViewOnListener opens an
 * ImgDialog over the whole list at the tapped position.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovio.frame.R;
import com.selvanor.bin.ImageBean;
import com.selvanor.ui.ImgDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.view.ShowDialog;
import com.selvanor.wheel.ScreenInfo;

import java.util.List;
import java.util.Map;

/**
 * 图片适配
 * 
 * @ClassName: BitmapAdapter
 * 
 */
public class BitmapAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageBean> bitmaps;
	private int resource;
	private ImageLoader imageLoader;
	// 每个item 图片的布局方式
	private LinearLayout.LayoutParams img_params;
	/** 判断是不是删除 */
	private int flag = -1;
	/** 布局加载器 */
	private LayoutInflater inflater;
	/** 屏幕信息 */
	private ScreenInfo screenInfo;
	/**
	 * Image id to a boolean, supplied only through setData; deleting a picture sets its id to
	 * false, and it stays null if only the constructors or bind were used.
	 */
	private Map<Integer, Boolean> map;

	class Holder {
		/** 显示图片 */
		ImageView img = null;
		/** 删除按钮 */
		ImageView btn = null;
	}

	public BitmapAdapter(Context context, int resource, List<ImageBean> bitmaps,
			ScreenInfo screenInfo, ImageLoader imageLoader) {
		this.mContext = context;
		this.resource = resource;
		this.bitmaps = bitmaps;
		this.imageLoader = imageLoader;
		this.screenInfo = screenInfo;
		this.inflater = LayoutInflater.from(context);
		// A quarter of the width minus 10 pixels per side; on a 720-pixel screen this is 720/4 -
		// 10 = 170.
		img_params = new LinearLayout.LayoutParams(
				screenInfo.getWidth() / 4 - 10, screenInfo.getWidth() / 4 - 10);
	}

	public BitmapAdapter(Context context, int resource, List<ImageBean> bitmaps,
			ScreenInfo screenInfo, ImageLoader imageLoader, int flag) {
		this(context, resource, bitmaps, screenInfo, imageLoader);
		this.flag = flag;
		// Flag 1 switches to thirds; on a 720-pixel screen this is 720/3 - 10 = 230.
		if (flag == 1) {
			img_params = new LinearLayout.LayoutParams(
					screenInfo.getWidth() / 3 - 10, screenInfo.getWidth() / 3 - 10);
		}
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		final ImageBean bitmap = bitmaps.get(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(resource, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.xiangce_img);
			holder.btn = (ImageView) convertView.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置图片大小
		holder.img.setLayoutParams(img_params);
		// 设置图片显示
		imageLoader.displayImage(bitmap.getPir(), holder.img,
				CommonUtil.setImgOptions(), new ImageLoadingListener() {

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
						// A completed load keeps the bitmap on the bean; the other callbacks do
						// nothing.
						bitmap.setBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// 判断是不是 删除 图片的
		if (flag == 0) {
			// 显示删除按钮
			holder.btn.setVisibility(View.VISIBLE);
			// Only flag 0 touches the delete button; with any other flag its visibility is
			// whatever the layout declares.
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The map is null unless setData was called; a deleted id is marked false
					// rather than removed.
					if (map != null)
						map.put(bitmap.getId(), false);
					bitmaps.remove(position);
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	/**
	 * Replaces the list and refreshes, leaving any earlier map in place.
	 */
	public void bind(List<ImageBean> bitmaps) {
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}

	public void setData(List<ImageBean> bitmaps, Map<Integer, Boolean> map) {
		this.bitmaps = bitmaps;
		this.map = map;
		notifyDataSetChanged();
	}

	/**
	 * 设置图片展示 点击事件
	 * 
	 * @Title: setGridViewOnListener
	 * @param mGridView
	 *            void
	 */
	public void setGridViewOnListener(GridView mGridView) {
		// 设置点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The dialog receives the full list and the tapped index, so it can page through
				// every image from that point.
				ImgDialog dialog = new ImgDialog(mContext,
						R.style.myDialogStyleBottom, bitmaps, position, imageLoader,screenInfo);
				ShowDialog.showDialog(dialog);
			}
		});
	}

}
