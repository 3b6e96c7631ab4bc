/*
 * Lists device images grouped by folder from the MediaStore and decodes downsampled bitmaps,
 * either directly or on a background task that passes its result to an ImgCallBack.
 */
package com.selvanor.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.selvanor.listener.ImgCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：按文件夹列出图片，异步加载缩略图
 */
public class Util {
	private Context context;

	public Util(Context context) {
		this.context = context;
	}

	/** 手机里的图片，按所在文件夹分组；没有图片时返回 null */
	public List<FileTraversal> LocalImgFileList() {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// LinkedHashMap keeps folders in the order their first image came from the cursor; each
		// path joins its parent directory's group.
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String folder = new File(path).getParent();
			if (!folders.containsKey(folder)) {
				folders.put(folder, new FileTraversal());
			}
			folders.get(folder).filecontent.add(path);
		}
		cursor.close();
		// No cursor and no rows are both reported as null rather than an empty list.
		return folders.isEmpty() ? null : new ArrayList<FileTraversal>(folders.values());
	}

	/** 按宽度缩小采样解码图片：宽度超过 width 的几倍，就取几分之一 */
	public static Bitmap decodeFile(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the size. The sample is the integer ratio: 1080 wide at width
		// 200 gives 5, which the decoder rounds down to 4, about 270 pixels wide. Width must be
		// positive; narrower images keep sample 1.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / width);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 在后台解码图片的缩略图，完成后交给 callBack */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// About 200 pixels wide is enough for a grid cell.
				return decodeFile(path, 200);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Called on the main thread, with null if decoding failed.
				callBack.resultImgCall(imageView, bitmap);
			}
		}.execute();
	}
}
