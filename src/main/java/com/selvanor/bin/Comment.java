/*
 * A Serializable record of one comment together with the post it was made on. Int fields default
 * to -1 (wb_sex to 0) and strings to empty, and the image getters treat an empty string as no
 * image. Those getters turn stored paths into full URLs by prepending a fixed photo host to
 * JsonUtilty.judge of the path.
 */
package com.selvanor.bin;

import com.selvanor.util.JsonUtilty;

import java.io.Serializable;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// 评论信息
	private int uid = -1;
	private String content = "";
	private int id = -1;
	private String face = "";
	private String time = "";
	private int touid = -1;
	private String nickname = "";
	
	// 被评论的微博信息
	private int wid = -1;
	private String wb_content = "";
	private String wb_time = "";
	private int wb_turn = -1;
	private int wb_comment = -1;
	private String wb_face = "";
	private String wb_nickname = "";
	private String wb_age = "";
	private String wb_province = "";
	private String wb_mini = "";
	private String wb_medium = "";
	private String wb_max = "";
	private String wb_city = "";
	private int wb_sex = 0;
	
	/**
	 * turn is kept apart from wb_turn, which belongs to the commented post.
	 */
	private int turn = -1;
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFace() {
		// An empty face stays empty. Any other value is prefixed, without the http check that the
		// wb_ image getters apply.
		return face.equals("")?face:"http://www.photos.example"+JsonUtilty.judge(face);
	}
	public void setFace(String face) {
		// Callers must pass a non-null value, because getFace calls equals on this field.
		this.face = face;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getTouid() {
		return touid;
	}
	public void setTouid(int touid) {
		this.touid = touid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getWid() {
		return wid;
	}
	public void setWid(int wid) {
		this.wid = wid;
	}
	public String getWb_content() {
		return wb_content;
	}
	public void setWb_content(String wb_content) {
		this.wb_content = wb_content;
	}
	public String getWb_time() {
		return wb_time;
	}
	public void setWb_time(String wb_time) {
		this.wb_time = wb_time;
	}
	public int getWb_turn() {
		return wb_turn;
	}
	public void setWb_turn(int wb_turn) {
		this.wb_turn = wb_turn;
	}
	public int getWb_comment() {
		return wb_comment;
	}
	public void setWb_comment(int wb_comment) {
		this.wb_comment = wb_comment;
	}
	public String getWb_face() {
		// wb_face is returned as stored, with no host prefix.
		return wb_face;
	}
	public void setWb_face(String wb_face) {
		this.wb_face = wb_face;
	}
	public String getWb_nickname() {
		return wb_nickname;
	}
	public void setWb_nickname(String wb_nickname) {
		this.wb_nickname = wb_nickname;
	}
	public String getWb_age() {
		return wb_age;
	}
	public void setWb_age(String wb_age) {
		this.wb_age = wb_age;
	}
	public String getWb_province() {
		return wb_province;
	}
	public void setWb_province(String wb_province) {
		this.wb_province = wb_province;
	}
	public String getWb_city() {
		return wb_city;
	}
	public void setWb_city(String wb_city) {
		this.wb_city = wb_city;
	}
	public int getTurn() {
		return turn;
	}
	public void setTurn(int turn) {
		this.turn = turn;
	}
	public int getWb_sex() {
		return wb_sex;
	}
	public void setWb_sex(int wb_sex) {
		this.wb_sex = wb_sex;
	}
	public String getWb_mini() {
		// The part before the first colon decides the result. For a value starting "http:" it is
		// "http", so the value is returned unchanged. "pic/a.jpg" has no colon, so split yields
		// the whole string, which is not "http", and the host prefix is added.
		if(!wb_mini.equals("") && !wb_mini.split(":")[0].equals("http")){
			return "http://www.photos.example"+JsonUtilty.judge(wb_mini);
		}
		return wb_mini;
	}
	public void setWb_mini(String wb_mini) {
		this.wb_mini = wb_mini;
	}
	public String getWb_medium() {
		// Applies the same rule as getWb_mini to the medium-size path.
		if(!wb_medium.equals("") && !wb_medium.split(":")[0].equals("http")){
			return "http://www.photos.example"+JsonUtilty.judge(wb_medium);
		}
		return wb_medium;
	}
	public void setWb_medium(String wb_medium) {
		this.wb_medium = wb_medium;
	}
	public String getWb_max() {
		// Applies the same rule again to the max-size path.
		if(!wb_max.equals("") && !wb_max.split(":")[0].equals("http")){
			return "http://www.photos.example"+JsonUtilty.judge(wb_max);
		}
		return wb_max;
	}
	public void setWb_max(String wb_max) {
		this.wb_max = wb_max;
	}
	
	
	
}
