/*
 * Read-only district row, the last level of the Province, City and Region chain; the ids stay 0
 * until filled.
 */
package com.alvatix.doctorassistant.bean;

//区县，parentid为所属市的cityid
public class Region {
	private int regionid;
	private String regionname;
	private int parentid;

	public Region() {
	}

	public int getRegionid() {
		return regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public int getParentid() {
		return parentid;
	}
}
