/*
 * A Serializable bean holding one user record's id, name, sex, salary, job and two further fields,
 * with a plain getter and setter for each and no checks or defaults.
 */
package com.selvanor.bin;

import java.io.Serializable;

public class BfjMember implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	
	private int BfjUser_id;
	private String BfjUser_name;
	private String BfjUser_sex;
	private int BfjUser_Blob;
	private String BfjUser_salary;
	private String BfjUser_fllag;
	private String BfjUser_job;
	
	public int getBfjUser_id() {
		return BfjUser_id;
	}
	public void setBfjUser_id(int bfjUser_id) {
		BfjUser_id = bfjUser_id;
	}
	public String getBfjUser_name() {
		return BfjUser_name;
	}
	public void setBfjUser_name(String bfjUser_name) {
		BfjUser_name = bfjUser_name;
	}
	public String getBfjUser_sex() {
		return BfjUser_sex;
	}
	public void setBfjUser_sex(String bfjUser_sex) {
		BfjUser_sex = bfjUser_sex;
	}
	public int getBfjUser_Blob() {
		return BfjUser_Blob;
	}
	public void setBfjUser_Blob(int bfjUser_Blob) {
		BfjUser_Blob = bfjUser_Blob;
	}
	public String getBfjUser_Salary() {
		return BfjUser_salary;
	}
	
	public String getBfjUser_job() {
		return BfjUser_job;
	}
	public void setBfjUser_job(String bfjUser_job) {
		BfjUser_job = bfjUser_job;
	}
	/**
	 * The salary accessors are spelled with a capital S, unlike the field BfjUser_salary.
	 */
	public void setBfjUser_Salary(String bfjUser_salary) {
		BfjUser_salary = bfjUser_salary;
	}
	public String getBfjUser_fllag() {
		return BfjUser_fllag;
	}
	public void setBfjUser_fllag(String bfjUser_fllag) {
		BfjUser_fllag = bfjUser_fllag;
	}
	
	
}
