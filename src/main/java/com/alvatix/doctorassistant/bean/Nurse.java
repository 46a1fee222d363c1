/*
 * Describes one nursing project that can be ordered: its nuringprojectid, nuringprojectname and
 * price. Each is a string, so price is not parsed or range-checked here.
 */
package com.alvatix.doctorassistant.bean;

//护理项目
public class Nurse {
	private String nuringprojectid;
	private String nuringprojectname;
	private String price;
	public String getNuringprojectid() {
		return nuringprojectid;
	}
	public void setNuringprojectid(String nuringprojectid) {
		this.nuringprojectid = nuringprojectid;
	}
	public String getNuringprojectname() {
		return nuringprojectname;
	}
	public void setNuringprojectname(String nuringprojectname) {
		this.nuringprojectname = nuringprojectname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Arguments follow field order. The no-argument constructor leaves all three fields null.
	 */
	public Nurse(String nuringprojectid, String nuringprojectname, String price) {
		super();
		this.nuringprojectid = nuringprojectid;
		this.nuringprojectname = nuringprojectname;
		this.price = price;
	}
	public Nurse() {
		super();
	}
	
}
