/*
 * Holds a member profile as dozens of String and int fields named after the JSON keys. Getters
 * return the raw values, except for the avatar and picture getters, which go through face or
 * JsonUtilty.photoUrl. Parceling writes the whole object as one Gson string and rebuilds it with
 * Gson, so every non-transient field crosses automatically and the bitmap is dropped. Renaming a
 * field or changing its type changes both the server mapping and the parcel format at once.
 */
package com.selvanor.bin;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.quavovio.frame.R;
import com.selvanor.util.JsonUtilty;

/**
 * 会员资料。Gson fills it from the server's member JSON (field names = JSON keys); it travels in
 * intents as its JSON text. The bitmap is transient: it stays on this side only.
 */
public class Member implements Parcelable {
	/**
	 * Every String starts empty, so a getter returns "" when the JSON lacks that key. The zo_
	 * fields are a separate group and are only read back through their getters.
	 */
	private String uid = "", nickname = "", face100 = "", face250 = "", age = "", province = "", city = "",
			area = "", birthday = "", intro = "", userinfo = "", job = "", industry = "", edulevel = "",
			marriage = "", character = "", child = "", specialty = "", language = "", departure = "",
			religion = "", zodiac = "", constellation = "", smoking = "", drinking = "", wage = "",
			have_fc = "", qq = "", mobile = "", interest = "", time = "", content = "", from = "",
			cardpic = "", xuelipic = "", hunyinpic = "", zo_min_age = "", zo_max_age = "", zo_min_height = "",
			zo_max_height = "", zo_edulevel = "", zo_wage = "", zo_province = "", zo_city = "",
			zo_marriage = "", zo_have_house = "", zo_have_child = "";
	/**
	 * The ints default to 0. face treats sex 1 as the boy avatar; any other value, including an
	 * absent 0, picks the girl avatar.
	 */
	private int sex, height, fans, follow, is_follow, hxgz, count, user_type, is_jiabin, is_mobile, is_idcard, is_xueli, is_hunyin, is_richeng, rzStatus;
	/**
	 * transient, so Gson skips it and writeToParcel never carries it; a Member rebuilt from a
	 * parcel has a null bitmap.
	 */
	private transient Bitmap bitmap;

	// Empty: the default avatar by sex; other addresses as JsonUtilty.photoUrl gives them.
	private String face(String path) {
		return path.equals("") ? "drawable://" + (sex == 1 ? R.drawable.defoult_boy : R.drawable.defoult_girl) : JsonUtilty.photoUrl(path);
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Both avatar sizes use face, so an empty size falls back to the same default drawable, chosen
	 * by sex.
	 */
	public String getFace100() {
		return face(face100);
	}
	public String getFace250() {
		return face(face250);
	}
	/**
	 * Stores the raw path, but getFace250 returns it converted, so the value read back is not the
	 * value that was set.
	 */
	public void setFace250(String face250) {
		this.face250 = face250;
	}
	public String getAge() {
		return age;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getArea() {
		return area;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}
	public String getJob() {
		return job;
	}
	public String getIndustry() {
		return industry;
	}
	public String getEdulevel() {
		return edulevel;
	}
	public String getMarriage() {
		return marriage;
	}
	public String getCharacter() {
		return character;
	}
	public String getChild() {
		return child;
	}
	public String getSpecialty() {
		return specialty;
	}
	public String getLanguage() {
		return language;
	}
	public String getDeparture() {
		return departure;
	}
	public String getReligion() {
		return religion;
	}
	public String getZodiac() {
		return zodiac;
	}
	public String getConstellation() {
		return constellation;
	}
	public String getSmoking() {
		return smoking;
	}
	public String getDrinking() {
		return drinking;
	}
	public String getWage() {
		return wage;
	}
	public String getHave_fc() {
		return have_fc;
	}
	public String getQq() {
		return qq;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getInterest() {
		return interest;
	}
	public String getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	/**
	 * These three pictures have no default-avatar fallback; an empty path goes straight to
	 * JsonUtilty.photoUrl.
	 */
	public String getCardpic() {
		return JsonUtilty.photoUrl(cardpic);
	}
	public String getXuelipic() {
		return JsonUtilty.photoUrl(xuelipic);
	}
	public String getHunyinpic() {
		return JsonUtilty.photoUrl(hunyinpic);
	}
	public String getZo_min_age() {
		return zo_min_age;
	}
	public String getZo_max_age() {
		return zo_max_age;
	}
	public String getZo_min_height() {
		return zo_min_height;
	}
	public String getZo_max_height() {
		return zo_max_height;
	}
	public String getZo_edulevel() {
		return zo_edulevel;
	}
	public String getZo_wage() {
		return zo_wage;
	}
	public String getZo_province() {
		return zo_province;
	}
	public String getZo_city() {
		return zo_city;
	}
	public String getZo_marriage() {
		return zo_marriage;
	}
	public String getZo_have_house() {
		return zo_have_house;
	}
	public String getZo_have_child() {
		return zo_have_child;
	}
	public int getSex() {
		return sex;
	}
	/**
	 * Changing sex also changes which default avatar getFace100 and getFace250 return for empty
	 * paths.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getHeight() {
		return height;
	}
	public int getFans() {
		return fans;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	public int getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}
	public int getHxgz() {
		return hxgz;
	}
	public void setHxgz(int hxgz) {
		this.hxgz = hxgz;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public int getIs_jiabin() {
		return is_jiabin;
	}
	public int getIs_mobile() {
		return is_mobile;
	}
	public void setIs_mobile(int is_mobile) {
		this.is_mobile = is_mobile;
	}
	public int getIs_idcard() {
		return is_idcard;
	}
	public void setIs_idcard(int is_idcard) {
		this.is_idcard = is_idcard;
	}
	public int getIs_xueli() {
		return is_xueli;
	}
	public void setIs_xueli(int is_xueli) {
		this.is_xueli = is_xueli;
	}
	public int getIs_hunyin() {
		return is_hunyin;
	}
	public void setIs_hunyin(int is_hunyin) {
		this.is_hunyin = is_hunyin;
	}
	public int getIs_richeng() {
		return is_richeng;
	}
	public void setIs_richeng(int is_richeng) {
		this.is_richeng = is_richeng;
	}
	public int getRzStatus() {
		return rzStatus;
	}
	public void setRzStatus(int rzStatus) {
		this.rzStatus = rzStatus;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * No file descriptors are written, so there are no special contents to report.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes exactly one string, and createFromParcel reads exactly one back, so the two must
		// stay paired. flags has no effect.
		dest.writeString(new Gson().toJson(this));
	}

	/**
	 * Parcelable needs a static field with exactly this name to rebuild instances.
	 */
	public static final Parcelable.Creator<Member> CREATOR = new Creator<Member>() {
		@Override
		public Member[] newArray(int size) {
			return new Member[size];
		}

		@Override
		public Member createFromParcel(Parcel source) {
			// Gson builds a new Member through the implicit no-argument constructor, so fields
			// missing from the text keep their declared defaults.
			return new Gson().fromJson(source.readString(), Member.class);
		}
	};
}
