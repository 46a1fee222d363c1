package com.alvatix.doctorassistant.bean;

/**
 * 单位（GetUnit）
 */
public class Unit {

	private String unitid;
	private String unitname;

	public Unit() {
		super();
	}

	public String getUnitid() {
		return unitid;
	}
	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}
	public String getUnitname() {
		return unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
}
