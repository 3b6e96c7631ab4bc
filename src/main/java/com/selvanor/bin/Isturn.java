/*
 * A forwarded post, with read-only fields filled by Gson. Every image getter (face, mini, medium,
 * max) passes the stored path through JsonUtilty.photoUrl, so callers get converted addresses
 * while the fields keep the raw values.
 */
package com.selvanor.bin;

import com.selvanor.util.JsonUtilty;

import java.io.Serializable;

/**
 * 被转发的微博. Gson fills it from a post's "isturn" object; flag 1 means a forwarded post is
 * there, so parsed ones keep the default 1 and the "none" placeholders set 0.
 */
public class Isturn implements Serializable {
	/**
	 * Kept fixed so that compatible class changes do not invalidate serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * After construction only setFlag or a JSON "flag" key changes this value.
	 */
	private int flag = 1;
	private int id;
	private int uid;
	private int sex;
	private String face = "";
	private String nickname = "";
	private String content = "";
	private String province = "";
	private String city = "";
	private String age = "";
	private String time = "";
	private String mini = "";
	private String medium = "";
	private String max = "";
	private int comment;
	private int turn;
	private int keep;
	/**
	 * Unlike flag, this is text with a default of "0", and getIsturn returns it unchanged.
	 */
	private String isturn = "0";

	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getId() {
		return id;
	}
	public int getUid() {
		return uid;
	}
	public int getSex() {
		return sex;
	}
	public String getFace() {
		return JsonUtilty.photoUrl(face);
	}
	public String getNickname() {
		return nickname;
	}
	public String getContent() {
		return content;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getAge() {
		return age;
	}
	public String getTime() {
		return time;
	}
	public String getMini() {
		return JsonUtilty.photoUrl(mini);
	}
	public String getMedium() {
		return JsonUtilty.photoUrl(medium);
	}
	public String getMax() {
		return JsonUtilty.photoUrl(max);
	}
	public int getComment() {
		return comment;
	}
	public int getTurn() {
		return turn;
	}
	public int getKeep() {
		return keep;
	}
	public String getIsturn() {
		return isturn;
	}
}
