package com.alvatix.doctorassistant.bean;

/**
 * 频次（GetUseTimes）
 */
public class UserTimes {

	private String usetimesid;
	private String usetimesname;

	public UserTimes() {
		super();
	}

	public String getUsetimesid() {
		return usetimesid;
	}
	public void setUsetimesid(String usetimesid) {
		this.usetimesid = usetimesid;
	}
	public String getUsetimesname() {
		return usetimesname;
	}
	public void setUsetimesname(String usetimesname) {
		this.usetimesname = usetimesname;
	}
}
