/*
 * A photo record whose getter and setter are not symmetric: setPir and the Gson-filled field hold
 * the raw path, while getPir returns that path passed through JsonUtilty.photoUrl.
 */
package com.selvanor.bin;

import android.graphics.Bitmap;

import com.selvanor.util.JsonUtilty;

/**
 * 相册图片：Gson fills id and pir (the photo's path) from the album list; filePath is a local
 * file picked for upload.
 */
public class ImageBean {
	private int id;
	private String pir = "";
	private String filePath = "";
	/**
	 * transient, so Gson skips it and the bitmap never appears in JSON.
	 */
	private transient Bitmap bitmap;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPir() {
		// drawable:// addresses (the add-photo tile) pass through.
		return JsonUtilty.photoUrl(pir);
	}
	public void setPir(String pir) {
		this.pir = pir;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
