/*
 * A Serializable record of one invitation, with amount, time range, place, text and read and reply
 * state. Most int fields default to -1 and strings to empty. Several getters build display values
 * instead of returning the field. face and face250 become image-loader URIs and fall back to a
 * default drawable chosen by sex. reply_content gains a lead-in phrase, and date_declaration falls
 * back to a fixed invitation text.
 */
package com.selvanor.bin;

import com.quavovio.frame.R;
import com.selvanor.util.JsonUtilty;

import java.io.Serializable;

public class InvitesMember implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int type = -1;
	private int id = -1;
	private int uid = -1;
	private int ouid = -1;
	private String photo_url = "";
	/**
	 * buy_type has no initializer, so it starts at 0, unlike the -1 of the nearby int fields.
	 */
	private int buy_type;
	private int money = -1;
	private String time_s = "";
	private String time_e = "";
	private String province = "";
	private String city = "";
	private String area = "";
	private String date_content = ""; 
	private String time = "";
	private String nickname = "";
	private String face = "";
	private String face250 = "";
	private int msg_count = -1;
	private String reply_time = "";
	/**
	 * status, is_read and sex start at 0 rather than -1.
	 */
	private int status = 0;
	private String reply_content = "";
	private int is_read = 0;
	private boolean flag = false;
	
	private int sex = 0;
	
	private String date_declaration = "";
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getOuid() {
		return ouid;
	}
	public void setOuid(int ouid) {
		this.ouid = ouid;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getTime_s() {
		return time_s;
	}
	public void setTime_s(String time_s) {
		this.time_s = time_s;
	}
	public String getTime_e() {
		return time_e;
	}
	public void setTime_e(String time_e) {
		this.time_e = time_e;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public int getBuy_type() {
		return buy_type;
	}
	public void setBuy_type(int buy_type) {
		this.buy_type = buy_type;
	}
	public String getDate_content() {
		return date_content;
	}
	public void setDate_content(String date_content) {
		this.date_content = date_content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFace() {
		return face.equals("")?(sex == 1?"drawable://" + R.drawable.defoult_boy:"drawable://" + R.drawable.defoult_girl):"http://www.photos.example"+JsonUtilty.judge(face);
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getFace250() {
		return face250.equals("")?(sex==1?"drawable://" + R.drawable.defoult_boy:"drawable://" + R.drawable.defoult_girl):(face250.split(":")[0].equals("drawable")||face250.split(":")[0].equals("http"))?face250:"http://www.photos.example"+JsonUtilty.judge(face250);
	}
	public void setFace250(String face250) {
		this.face250 = face250;
	}
	public int getMsg_count() {
		return msg_count;
	}
	public void setMsg_count(int msg_count) {
		this.msg_count = msg_count;
	}
	public String getReply_time() {
		return reply_time;
	}
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getReply_content() {
		// A non-empty reply gets the fixed lead-in phrase added in front, and an empty reply is
		// returned empty.
		return !reply_content.equals("")?"并说："+reply_content:reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public int getIs_read() {
		return is_read;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getDate_declaration() {
		// Unlike the other getters, this one accepts null: both null and empty return the fixed
		// default invitation sentence.
		return date_declaration==null||date_declaration.equals("")?"Hey！我定制了一条浪漫的约会线路，真诚的期望与你共赴约会。":date_declaration;
	}
	public void setDate_declaration(String date_declaration) {
		this.date_declaration = date_declaration;
	}
	
	
}
