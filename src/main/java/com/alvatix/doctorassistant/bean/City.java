/*
 * Read-only city row with no setters. Its values arrive only through reflective filling such as a
 * JSON mapper; otherwise the ids stay 0.
 */
package com.alvatix.doctorassistant.bean;

//市，parentid为所属省的provinceid
public class City {
	private int cityid;
	private String cityname;
	private int parentid;

	public City() {
	}

	public int getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public int getParentid() {
		return parentid;
	}
}
