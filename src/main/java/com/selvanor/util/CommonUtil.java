/*
 * Static helpers shared by screens: connectivity and storage checks, image display options,
 * blocking and callback-style calls through DemoAsynTask, date parsing, upload encoding, emoticon
 * grids and advert pages. Emoticon names flow from getExpressionRes through getGridChildView into
 * an EditText, and SmileUtils renders the same bracketed names as images. Advert loading fills the
 * caller's list, rebuilds its page views through initAdapter and refreshes the caller's adapter;
 * the caller owns all of these and shares them with its pager.
 */
package com.selvanor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovio.frame.R;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.ImageUrl;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Time;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.wheel.ScreenInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

/**
 * 公共工具方法
 */
public class CommonUtil {

	/** 网络是否可用 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network, and that counts as
		// disconnected.
		return info != null && info.isConnected();
	}

	/** SD卡是否存在 */
	public static boolean isExitsSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Both option sets are built once and shared; RGB_565 stores two bytes per pixel instead of
	 * four, at the cost of transparency.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.defoult_boy).showImageForEmptyUri(R.drawable.defoult_boy)
			.showImageOnFail(R.drawable.defoult_boy).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private static final DisplayImageOptions IMG_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 头像的显示选项：加载中和失败时显示默认头像 */
	public static DisplayImageOptions setOptions() {
		return OPTIONS;
	}

	/** 图片的显示选项 */
	public static DisplayImageOptions setImgOptions() {
		return IMG_OPTIONS;
	}

	public static void stopProgressDialog(CustomProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void hideKeyboard(Activity activity, InputMethodManager manager) {
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (activity.getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Posts the map to path in the background, waits for it and returns the answer's status;
	 * 0 when there is no network or no readable answer.
	 */
	@SuppressWarnings("unchecked")
	public static int invokeInteface(Context context, Map<String, Object> map, String path) {
		try {
			// get() blocks the calling thread until the background work returns; interruption,
			// task errors and parse failures all fall through to 0.
			String result = new DemoAsynTask(context, path).execute(map).get();
			if (result != null) {
				ResultMessage message = JsonUtilty.getResultMessage(result);
				if (message != null) {
					return message.getResultCode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** "1990-5-3"（月份从1起）转成日期选择用的 Time（月份从0起） */
	public static Time getTime(String date) {
		// Needs three dash-separated numbers: "1990-5-3" yields year 1990, month 4, day 3. Fewer
		// parts or non-digits throw.
		String[] parts = date.split("-");
		Time time = new Time();
		time.setYear(Integer.parseInt(parts[0].trim()));
		time.setMonth(Integer.parseInt(parts[1].trim()) - 1);
		time.setDay(Integer.parseInt(parts[2].trim()));
		return time;
	}

	/** 删除拍照裁剪时保存的临时图片 */
	public static void deleteFile() {
		// The camera button in PopupDialog writes to this same file.
		File file = new File(Environment.getExternalStorageDirectory(), "superspace.jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	/** 把本地图片缩到屏幕宽度以内，压缩后转成 Base64 文本上传 */
	public static String getString(Context context, String path, ScreenInfo screenInfo) {
		// The image is downsampled by Util.decodeFile before JPEG compression at quality 60, which
		// keeps memory and upload size below those of a full-resolution decode.
		Bitmap bitmap = Util.decodeFile(path, screenInfo.getWidth());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
		return new String(Base64Coder.encodeLines(out.toByteArray()));
	}

	/** 表情资源名 ee_1 ... ee_count */
	public static List<String> getExpressionRes(int count) {
		List<String> reslist = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			reslist.add("ee_" + i);
		}
		return reslist;
	}

	/** 第 i 页（共5页）表情的网格，点一个表情把 [名字] 加到输入框末尾 */
	public static View getGridChildView(final Activity activity, List<String> reslist, int i, final EditText editText) {
		// Each of the five pages gets reslist.size()/5 names. With 105 names, size is 21 and page
		// 2 shows indices 21 to 41, that is ee_22 to ee_42. i must be 1 to 5 or subList throws.
		int size = reslist.size() / 5;
		final List<String> list = reslist.subList((i - 1) * size, i * size);
		GridView gridView = new GridView(activity);
		gridView.setNumColumns(7);
		// Layout id 0 is never inflated, because getView builds each ImageView itself.
		gridView.setAdapter(new ArrayAdapter<String>(activity, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView img = convertView == null ? new ImageView(activity) : (ImageView) convertView;
				img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utility.dip2px(40, activity)));
				// The name is looked up as a drawable in the app's own package.
				img.setImageResource(activity.getResources().getIdentifier(getItem(position), "drawable", activity.getPackageName()));
				return img;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Appends the bracketed name to the end of the text, and SmileUtils shows it as an
				// inline image.
				editText.append(SmileUtils.getSmiledText(activity, "[" + list.get(position) + "]", 0, false));
			}
		});
		return gridView;
	}

	/** 显示带表情的文字，开头 start 个字（如 "@昵称:"）着色 */
	public static void setWeiBoContent(TextView textView, String content, Context context, int start, boolean small) {
		textView.setText(SmileUtils.getSmiledText(context, content, start, small), TextView.BufferType.SPANNABLE);
	}

	/** 用广告列表生成轮播的图片页 */
	public static void initAdapter(Activity activity, List<ImageUrl> list, List<View> pagers, ImageLoader imageLoader) {
		// Clearing first keeps pagers in step with list: one page per advert, in list order.
		pagers.clear();
		for (ImageUrl url : list) {
			ImageView img = new ImageView(activity);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(url.getUrl(), img, setImgOptions());
			pagers.add(img);
		}
	}

	/**
	 * 加载广告：posts map (its "position" is the advert slot) to ad/index; a list answer is cached
	 * under key and replaces the shown pages.
	 */
	@SuppressWarnings("unchecked")
	public static void loadAdvertise(final Activity activity, Map<String, Object> map, final ACache cache,
			final List<ImageUrl> list, final List<View> pagers, final PagerAdapter adapter,
			final ImageLoader imageLoader, final String key) {
		new DemoAsynTask(activity, "https://www.app.example/index.php?m=appinterface&c=ad&a=index") {
			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the main thread, so the list, page views and adapter are
				// changed there; a null or unparseable answer leaves the shown adverts and the
				// cache untouched.
				List<ImageUrl> data = result == null ? null : JsonUtilty.getImgUrl(result);
				if (data != null) {
					// The raw answer is cached only after it has parsed into a list, so this call
					// never stores an answer that failed to parse.
					cache.put(key, result);
					list.clear();
					list.addAll(data);
					initAdapter(activity, list, pagers, imageLoader);
					adapter.notifyDataSetChanged();
				}
			}
		}.execute(map);
	}
}
