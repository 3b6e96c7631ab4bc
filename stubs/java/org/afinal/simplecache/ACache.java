// Stand-in for ASimpleCache's org.afinal.simplecache.ACache (the called members only): a file
// cache under the app's cache dir, one file per key.
package org.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/**
	 * Makes a new instance on every call, with no size or count limit; ASimpleCache keeps one
	 * instance per folder and drops the oldest files once past its limits.
	 */
	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	private void write(String key, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, String value) {
		try {
			write(key, value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	public void put(String key, Bitmap value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
		write(key, out.toByteArray());
	}

	/** The cached text, null when the key has none. */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONObject getAsJSONObject(String key) {
		String text = getAsString(key);
		try {
			return text == null ? null : new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
