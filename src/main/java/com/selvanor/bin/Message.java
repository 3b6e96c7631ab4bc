/*
 * Serializable notice data: a sender id, nickname, icon id and text, plus four counters for
 * letter, weibo, fans and date. SelvanorApplication creates one shared instance in initData.
 */
package com.selvanor.bin;

import java.io.Serializable;

/**
 * 通知中心
 * */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String fromuid = "";
	private String nickname = "";
	/**
	 * headIcon holds an int id that defaults to 0.
	 */
	private int headIcon = 0;
	
	private String content = "";
	
	private int letter = 0;
	private int weibo = 0;
	private int fans = 0;
	private int date = 0;
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(int headIcon) {
		this.headIcon = headIcon;
	}
	public String getFromuid() {
		return fromuid;
	}
	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getLetter() {
		return letter;
	}
	public void setLetter(int letter) {
		this.letter = letter;
	}
	public int getWeibo() {
		return weibo;
	}
	public void setWeibo(int weibo) {
		this.weibo = weibo;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	
	
	//清除消息数
	public void clean() {
		// Resets only the four counters; the sender, nickname, icon and content keep their values.
		this.fans = 0;
		this.weibo = 0;
		this.letter = 0;
		this.date = 0;
	}
}
