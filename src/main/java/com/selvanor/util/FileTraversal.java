/*
 * A Parcelable list of image path strings, so a group of paths can travel in an Intent extra.
 */
package com.selvanor.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹中的图片路径，可通过Intent传递
 */
public class FileTraversal implements Parcelable {
	public List<String> filecontent = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {

		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal traversal = new FileTraversal();
			// Reads the paths back into the new instance's own list, in the order writeToParcel
			// wrote them; that list is the only state.
			source.readStringList(traversal.filecontent);
			return traversal;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
