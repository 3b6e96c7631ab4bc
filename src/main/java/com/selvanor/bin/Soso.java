/*
 * Serializable holder for one record: a numeric id, name, date, message, sex, age, area and flag
 * strings, plus an int display switch. Every field is read and written only through its own getter
 * and setter.
 */
package com.selvanor.bin;

import java.io.Serializable;

public class Soso implements Serializable{
	/**
	 * Fixed at 1, so Java serialization accepts streams written by earlier shapes of this class
	 * unless this number is changed along with them.
	 */
	private static final long serialVersionUID = 1L;
	private int soso_id;
	private String soso_name;//名称
	private String soso_date;
	private String soso_message;
	private String soso_sex;
	private String soso_age;
	private String soso_area;
	private String soso_flag;
	/**
	 * Kept as an int rather than a boolean; the getter and setter pass the raw value through
	 * unchanged.
	 */
	private int soso_Blob;//是否显示脑波
	
	public int getSoso_id() {
		return soso_id;
	}
	public void setSoso_id(int soso_id) {
		this.soso_id = soso_id;
	}
	public String getSoso_name() {
		return soso_name;
	}
	public void setSoso_name(String soso_name) {
		this.soso_name = soso_name;
	}
	public String getSoso_date() {
		return soso_date;
	}
	public void setSoso_date(String soso_date) {
		this.soso_date = soso_date;
	}
	public String getSoso_message() {
		return soso_message;
	}
	public String getSoso_sex() {
		return soso_sex;
	}
	public void setSoso_sex(String soso_sex) {
		this.soso_sex = soso_sex;
	}
	public String getSoso_age() {
		return soso_age;
	}
	public void setSoso_age(String soso_age) {
		this.soso_age = soso_age;
	}
	public String getSoso_area() {
		return soso_area;
	}
	public void setSoso_area(String soso_area) {
		this.soso_area = soso_area;
	}
	public String getSoso_flag() {
		return soso_flag;
	}
	public void setSoso_flag(String soso_flag) {
		this.soso_flag = soso_flag;
	}
	public void setSoso_message(String soso_message) {
		this.soso_message = soso_message;
	}
	
	public int getSoso_Blob() {
		return soso_Blob;
	}
	public void setSoso_Blob(int soso_blob) {
		soso_Blob = soso_blob;
	}
	/**
	 * Static accessor that returns the serialization constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
