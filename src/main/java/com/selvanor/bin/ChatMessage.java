/*
 * A mutable chat record whose strings start empty. direct, coming and readed carry display state
 * set outside the JSON, and the avatar bitmap is kept out of serialization.
 */
package com.selvanor.bin;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 私信聊天记录：Gson fills id, from, content and time from the letter list; the rest is set by
 * the chat screen.
 */
public class ChatMessage {
	private int id;
	private String uid = "";
	private String from = "";
	private String nickname = "";
	private String icon = "";
	private String content = "";
	private String time = "";
	private int direct;
	private boolean coming;
	private boolean readed;
	/**
	 * transient keeps the bitmap out of both Gson and Java serialization, so it is null after any
	 * JSON read.
	 */
	private transient Bitmap headIcon;

	public int getId() {
		return id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getFrom() {
		return from;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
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
	/**
	 * Takes epoch milliseconds and stores text in the pattern yyyy-MM-dd HH:mm:ss, using the
	 * device's default time zone. A time read by Gson keeps the server's own text, which need not
	 * follow this pattern.
	 */
	public void setTime(long time) {
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
	public int getDirect() {
		return direct;
	}
	public void setDirect(int direct) {
		this.direct = direct;
	}
	public boolean isComing() {
		return coming;
	}
	public void setComing(boolean coming) {
		this.coming = coming;
	}
	public void setReaded(boolean readed) {
		this.readed = readed;
	}
	public Bitmap getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(Bitmap headIcon) {
		this.headIcon = headIcon;
	}
}
