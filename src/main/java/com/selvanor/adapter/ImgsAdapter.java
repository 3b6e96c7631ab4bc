/*
 * Shows local image paths as square grid cells, each a third of the screen width minus 10 px. Each
 * bitmap is loaded through Util.imgExcute the first time its cell is shown and cached by position,
 * so later scrolls reuse it. A tap goes to the OnItemClickClass together with the cell's checkbox
 * and image view, which leaves selection state to the caller.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavovio.frame.R;
import com.selvanor.listener.ImgCallBack;
import com.selvanor.util.Util;
import com.selvanor.wheel.ScreenInfo;

import java.util.List;

/**
 * 本地图片选择适配器，点击交给OnItemClickClass处理
 */
public class ImgsAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	/**
	 * Has one slot per path and is sized at construction, so data must not grow afterwards or the
	 * cache index runs past the end.
	 */
	private Bitmap[] bitmaps;
	private Util util;
	private OnItemClickClass onItemClickClass;
	private LinearLayout.LayoutParams img_params;

	public ImgsAdapter(Context context, ScreenInfo screenInfo, List<String> data,
			OnItemClickClass onItemClickClass, Util util) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		this.util = util;
		bitmaps = new Bitmap[data.size()];
		// On a 1080 px wide screen each cell is 1080 / 3 - 10 = 350 px square.
		img_params = new LinearLayout.LayoutParams(screenInfo.getWidth() / 3 - 10,
				screenInfo.getWidth() / 3 - 10);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, null);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_imageView_item);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.img_checkBox);
		imageView.setLayoutParams(img_params);
		// A cache miss starts a load. The callback stores the bitmap under this position and draws
		// it into the view it receives.
		if (bitmaps[position] == null) {
			util.imgExcute(imageView, new ImgCallBack() {

				@Override
				public void resultImgCall(ImageView img, Bitmap mbmp) {
					bitmaps[position] = mbmp;
					img.setImageBitmap(mbmp);
				}
			}, data.get(position));
		} else {
			imageView.setImageBitmap(bitmaps[position]);
		}
		// The listener is rebuilt on every bind, so the position and checkbox it passes belong to
		// the row shown now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClickClass.OnItemClick(v, position, checkBox, imageView);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the caller. It receives the tapped view, its position and that cell's
	 * checkbox and image view, so it can toggle selection directly.
	 */
	public interface OnItemClickClass {
		public void OnItemClick(View v, int Position, CheckBox checkBox, ImageView imageView);
	}
}
