/*
 * A Serializable carrier of request conditions passed between screens. Callers fill it through
 * setters, and the receiving side reads back the maps, JSON string, price, location and position;
 * nothing is computed or validated here.
 */
package com.selvanor.bin;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面之间传递的请求条件：参数表、约会时间、基金和选中的位置
 */
public class SerializableValue implements Serializable {
	/**
	 * A fixed serialVersionUID, so instances serialized and read back by this class definition
	 * match; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both maps are stored by reference as given, and for the whole object to serialize, the map
	 * instances and every value in them must be serializable too.
	 */
	private Map<String, Object> map;
	private Map<String, String> param;
	private String jsonString;
	private int price;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int location;
	private int position;

	public Map<String, Object> getMap() {
		return map;
	}
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
	public Map<String, String> getParam() {
		return param;
	}
	public void setParam(Map<String, String> param) {
		this.param = param;
	}
	public String getJsonString() {
		return jsonString;
	}
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getLocation() {
		return location;
	}
	public void setLocation(int location) {
		this.location = location;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
