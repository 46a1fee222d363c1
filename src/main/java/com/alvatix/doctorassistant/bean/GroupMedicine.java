/*
 * Read-only entry of a medicine group with id, name, spec and unit. Unlike Drug, it carries no
 * price.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 成组药品（GetGroupMedicine）
 */
public class GroupMedicine {

	private String medicineid;
	private String medicinename;
	private String model;// 规格
	private String unit;// 单位

	public GroupMedicine() {
		super();
	}

	public String getMedicineid() {
		return medicineid;
	}
	public String getMedicinename() {
		return medicinename;
	}
	public String getModel() {
		return model;
	}
	public String getUnit() {
		return unit;
	}
}
