/*
 * Carries a unit's id and display name as strings, read through getters.
 */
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
	public String getUnitname() {
		return unitname;
	}
}
