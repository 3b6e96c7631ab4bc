/*
 * Parcelable model of one post, passed between Android components as a Parcel. The Parcel
 * constructor and writeToParcel handle the fields in exactly the same order, including a
 * Serializable Isturn, a nested PList and a list of PList. The getters for image paths and the
 * avatar rewrite stored values on read. A value whose text before the first colon is "http" is
 * returned as is. Any other non-empty value is passed through JsonUtilty.judge and prefixed with
 * the site host. An empty avatar is replaced by a bundled drawable URI chosen by sex.
 */
package com.selvanor.bin;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovio.frame.R;
import com.selvanor.util.JsonUtilty;

import java.util.List;

public class Weibo implements Parcelable {
	private int id;
	/**
	 * String fields start as "" because getMini, getMedium, getMax and getFace call equals on
	 * them. Setting any of those four to null makes its getter throw.
	 */
	private String content = "";
	private Isturn isturn;
	private String time = "";
	private int turn = 0;
	private int keep = 0;
	private int comment = 0;
	private int uid;
	private int is_rt = 0;
	private String mini = "";
	private String medium = "";
	private String max = "";
	private int wid;
	private String face = "";// 头像
	private String nickname;// 昵称
	private int sex;// 性别
	private String age;// 年龄
	private String city;// 所在城市
	private String province;// 所在省
	private List<PList> pllist;
	private PList pList;
	private int is_jiabin = 0;// 是否加精，0没，1有

	public Weibo() {
	}

	/**
	 * Restores the fields in the order writeToParcel writes them: id, content, turn, is_jiabin,
	 * isturn, time and onward. Adding, removing or reordering a field on one side without the
	 * other shifts every later value.
	 */
	public Weibo(Parcel parcel) {
		super();
		id = parcel.readInt();
		content = parcel.readString();
		turn = parcel.readInt();
		is_jiabin = parcel.readInt();
		isturn = (Isturn) parcel.readSerializable();
		time = parcel.readString();
		keep = parcel.readInt();
		comment = parcel.readInt();
		uid = parcel.readInt();
		is_rt = parcel.readInt();
		mini = parcel.readString();
		medium = parcel.readString();
		max = parcel.readString();
		wid = parcel.readInt();
		face = parcel.readString();
		nickname = parcel.readString();
		sex = parcel.readInt();
		age = parcel.readString();
		city = parcel.readString();
		province = parcel.readString();
		// The PList class loader is passed so the nested Parcelable and the list items can be
		// instantiated when unparcelled.
		pList = parcel.readParcelable(PList.class.getClassLoader());
		// Pairs with writeList in writeToParcel and returns a raw ArrayList. Its elements are read
		// back as PList through the given class loader.
		pllist = parcel.readArrayList(PList.class.getClassLoader());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Isturn getIsturn() {
		return isturn;
	}

	public void setIsturn(Isturn isturn) {
		this.isturn = isturn;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTurn() {
		return turn;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	public int getKeep() {
		return keep;
	}

	public void setKeep(int keep) {
		this.keep = keep;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getIs_rt() {
		return is_rt;
	}

	public void setIs_rt(int is_rt) {
		this.is_rt = is_rt;
	}

	public String getMini() {
		if (!mini.equals("")) {
			if (!mini.split(":")[0].equals("http")) {
				return "http://www.quavovio.com" + JsonUtilty.judge(mini);
			} else {
				return mini;
			}
		} else {
			return mini;
		}
	}

	public void setMini(String mini) {
		this.mini = mini;
	}

	/**
	 * Applies the same host-prefix rule as getMini. An empty value yields "".
	 */
	public String getMedium() {
		if (!medium.equals("")) {
			if (!medium.split(":")[0].equals("http")) {
				return "http://www.quavovio.com" + JsonUtilty.judge(medium);
			} else {
				return medium;
			}
		} else {
			return "";
		}

	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	/**
	 * Applies the same host-prefix rule as getMini to the largest image path.
	 */
	public String getMax() {
		if (!max.equals("")) {
			if (!max.split(":")[0].equals("http")) {
				return "http://www.quavovio.com" + JsonUtilty.judge(max);
			} else {
				return max;
			}
		} else {
			return "";
		}
	}

	public void setMax(String max) {
		this.max = max;
	}

	public int getWid() {
		return wid;
	}

	public void setWid(int wid) {
		this.wid = wid;
	}

	/**
	 * With no stored face, sex 1 gets the default boy drawable URI and every other sex value,
	 * including 0, gets the girl one. A stored face is prefixed with the host unless its scheme
	 * part is "http".
	 */
	public String getFace() {
		if (face.equals("")) {
			// default avatar resource chosen by sex
			if (sex == 1) {
				return "drawable://" + R.drawable.defoult_boy;
			} else {
				return "drawable://" + R.drawable.defoult_girl;
			}
		} else {
			if (face.split(":")[0].equals("http")) {
				return face;
			} else {
				return "http://www.quavovio.com" + JsonUtilty.judge(face);
			}
		}
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<PList> getPllist() {
		return pllist;
	}

	public void setPllist(List<PList> pllist) {
		this.pllist = pllist;
	}

	public PList getpList() {
		return pList;
	}

	public void setpList(PList pList) {
		this.pList = pList;
	}

	public int getIs_jiabin() {
		return is_jiabin;
	}

	public void setIs_jiabin(int is_jiabin) {
		this.is_jiabin = is_jiabin;
	}

	/**
	 * Returns 0 because none of the written fields carry file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes to the Parcel in the same order the Parcel constructor reads. pList goes through
	 * writeParcelable with the caller's flags, and pllist goes through writeList.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 与上面的读取数据顺序要相同！
		dest.writeInt(id);
		dest.writeString(content);
		dest.writeInt(turn);
		dest.writeInt(is_jiabin);
		dest.writeSerializable(isturn);
		dest.writeString(time);
		dest.writeInt(keep);
		dest.writeInt(comment);
		dest.writeInt(uid);
		dest.writeInt(is_rt);
		dest.writeString(mini);
		dest.writeString(medium);
		dest.writeString(max);
		dest.writeInt(wid);
		dest.writeString(face);
		dest.writeString(nickname);
		dest.writeInt(sex);
		dest.writeString(age);
		dest.writeString(city);
		dest.writeString(province);

		dest.writeParcelable(pList, flags);
		dest.writeList(pllist);

	}

	/**
	 * Android looks up this static CREATOR field to rebuild Weibo objects. createFromParcel
	 * delegates to the Parcel constructor, and newArray allocates an empty typed array.
	 */
	public static final Parcelable.Creator<Weibo> CREATOR = new Creator<Weibo>() {
		@Override
		public Weibo[] newArray(int size) {
			return new Weibo[size];
		}

		@Override
		public Weibo createFromParcel(Parcel source) {
			return new Weibo(source);
		}
	};

}
