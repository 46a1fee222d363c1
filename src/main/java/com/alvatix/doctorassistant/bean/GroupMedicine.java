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
	public void setMedicineid(String medicineid) {
		this.medicineid = medicineid;
	}
	public String getMedicinename() {
		return medicinename;
	}
	public void setMedicinename(String medicinename) {
		this.medicinename = medicinename;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
