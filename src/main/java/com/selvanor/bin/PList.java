/*
 * A comment record that goes into intents as a Parcelable. Adding a field means writing it in
 * writeToParcel and reading it in the private Parcel constructor at matching positions. getFace
 * returns the stored path passed through JsonUtilty.photoUrl.
 */
package com.selvanor.bin;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvanor.util.JsonUtilty;

/**
 * 微博评论. Gson fills it from "pllist"; it travels in intents as a Parcelable, fields written
 * and read in the same order.
 */
public class PList implements Parcelable {
	private int wid;
	private int uid;
	private String face = "";
	private String nickname = "";
	private String content = "";
	private String time = "";

	/**
	 * The public no-argument constructor lets Gson and callers build instances that keep the
	 * empty-string defaults.
	 */
	public PList() {
	}

	/**
	 * Private, so only CREATOR uses it. The reads follow writeToParcel in the same order: two
	 * ints, then face, nickname, content and time.
	 */
	private PList(Parcel source) {
		wid = source.readInt();
		uid = source.readInt();
		face = source.readString();
		nickname = source.readString();
		content = source.readString();
		time = source.readString();
	}

	public void setWid(int wid) {
		this.wid = wid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUid() {
		return uid;
	}
	public String getFace() {
		return JsonUtilty.photoUrl(face);
	}
	/**
	 * Stores the raw path, which getFace converts on every read.
	 */
	public void setFace(String face) {
		this.face = face;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(wid);
		dest.writeInt(uid);
		dest.writeString(face);
		dest.writeString(nickname);
		dest.writeString(content);
		dest.writeString(time);
	}

	public static final Parcelable.Creator<PList> CREATOR = new Creator<PList>() {
		@Override
		public PList[] newArray(int size) {
			return new PList[size];
		}

		@Override
		public PList createFromParcel(Parcel source) {
			return new PList(source);
		}
	};
}
