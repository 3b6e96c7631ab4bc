/*
 * A plain data holder for one schedule entry: two ids, a text and a year/month/day date, set and
 * read through accessors with no checks or derived values.
 */
package com.selvanor.bin;

/**
 * 日程：id, uid, 内容和日期
 */
public class Schedule {
	private int id;
	private int uid;
	/**
	 * Starts as an empty string instead of null, so getContext returns a non-null value until
	 * setContext is given null.
	 */
	private String context = "";
	private int year;
	private int month;
	private int day;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
}
