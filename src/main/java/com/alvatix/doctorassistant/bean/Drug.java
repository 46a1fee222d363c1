/*
 * Medicine with id, name, price, spec and unit, all held as strings. The setters let parsing code
 * fill it one field at a time.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 药品（GetMedicine，手动解析）
 */
public class Drug {

	private String drugid;
	private String drugname;
	/**
	 * Kept as text, so any sum must parse it first.
	 */
	private String drugprice;
	private String model;// 规格
	private String unit;// 单位

	public Drug() {
		super();
	}

	public String getDrugid() {
		return drugid;
	}
	public void setDrugid(String drugid) {
		this.drugid = drugid;
	}
	public String getDrugname() {
		return drugname;
	}
	public void setDrugname(String drugname) {
		this.drugname = drugname;
	}
	public String getDrugprice() {
		return drugprice;
	}
	public void setDrugprice(String drugprice) {
		this.drugprice = drugprice;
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
