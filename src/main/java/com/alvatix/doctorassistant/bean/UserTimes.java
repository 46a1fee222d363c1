/*
 * Carries one frequency option's id and display name as strings, exposed only through getters.
 */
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
	public String getUsetimesname() {
		return usetimesname;
	}
}
