/*
 * Holds one venue record as plain fields with getters and setters and no validation, so any value
 * JsonUtilty or Gson supplies is kept as is. Every String starts empty rather than null, and
 * position starts at -1, so a fresh record belongs to no route slot.
 */
package com.selvanor.bin;

import java.io.Serializable;

/**
 * 商家信息 (Dianping business). JsonUtilty fills it from find_businesses; a saved route is read
 * back by Gson with the same field names. position is the route slot it was picked for, -1 none.
 */
public class Business implements Serializable {
	/**
	 * Kept fixed so that class changes Java serialization treats as compatible do not make earlier
	 * serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int business_id;
	/**
	 * Gson uses the implicit no-argument constructor, so a key missing from the JSON leaves ""
	 * here; an explicit JSON null still sets null.
	 */
	private String name = "";
	private String city = "";
	private String address = "";
	/**
	 * Missing coordinates stay 0.0, which is also a valid position, so callers cannot tell a
	 * missing value from zero.
	 */
	private double latitude;
	private double longitude;
	private String s_photo_url = "";
	private String rating_img_url = "";
	/**
	 * avg_price is numeric while price is text; the two are set separately and neither is derived
	 * from the other.
	 */
	private int avg_price;
	private String price = "";
	private String review_count = "";
	private String telephone = "";
	private String review_list_url = "";
	private String regions = "";
	private String categories = "";
	private String category = "";
	private String sort = "";
	/**
	 * Any value of 0 or more is a slot index. A record whose position was never set keeps -1, the
	 * same value XianluxiangqingActivity sends to the add screen to ask for a new slot.
	 */
	private int position = -1;

	public int getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getS_photo_url() {
		return s_photo_url;
	}
	public void setS_photo_url(String s_photo_url) {
		this.s_photo_url = s_photo_url;
	}
	public String getRating_img_url() {
		return rating_img_url;
	}
	public void setRating_img_url(String rating_img_url) {
		this.rating_img_url = rating_img_url;
	}
	public int getAvg_price() {
		return avg_price;
	}
	public void setAvg_price(int avg_price) {
		this.avg_price = avg_price;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getReview_count() {
		return review_count;
	}
	public void setReview_count(String review_count) {
		this.review_count = review_count;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setReview_list_url(String review_list_url) {
		this.review_list_url = review_list_url;
	}
	public String getRegions() {
		return regions;
	}
	public void setRegions(String regions) {
		this.regions = regions;
	}
	public String getCategories() {
		return categories;
	}
	public void setCategories(String categories) {
		this.categories = categories;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
