/*
 * Holds one line of a medicine fee breakdown as strings. It has a medicine's name, model, number
 * and price, its medicineprice and medicinetotalprice, and the name, number, price and total of a
 * medicine group. No amount is calculated here: medicinetotalprice and groupmedicinetotalprice are
 * stored as given, not derived from a price and a number.
 */
package com.alvatix.doctorassistant.bean;

//药费明细项目
public class MedicineFeeList {
	//名称
	private String name;
	//剂量
	private String model;
	//数量
	private String number;
	//组药名称
	private String groupmedicinename;
	//组药数量
	private String groupmedicinenumber;
	//组药价格
	private String groupmedicineprice;
	//组药总额
	private String groupmedicinetotalprice;
	//药品单价
	private String medicineprice;
	//药品总额
	private String medicinetotalprice;
	public String getGroupmedicinename() {
		return groupmedicinename;
	}
	public void setGroupmedicinename(String groupmedicinename) {
		this.groupmedicinename = groupmedicinename;
	}
	public String getGroupmedicinenumber() {
		return groupmedicinenumber;
	}
	public void setGroupmedicinenumber(String groupmedicinenumber) {
		this.groupmedicinenumber = groupmedicinenumber;
	}
	public String getMedicineprice() {
		return medicineprice;
	}
	public void setMedicineprice(String medicineprice) {
		this.medicineprice = medicineprice;
	}
	public String getMedicinetotalprice() {
		return medicinetotalprice;
	}
	public void setMedicinetotalprice(String medicinetotalprice) {
		this.medicinetotalprice = medicinetotalprice;
	}
	public String getGroupmedicineprice() {
		return groupmedicineprice;
	}
	public void setGroupmedicineprice(String groupmedicineprice) {
		this.groupmedicineprice = groupmedicineprice;
	}
	public String getGroupmedicinetotalprice() {
		return groupmedicinetotalprice;
	}
	public void setGroupmedicinetotalprice(String groupmedicinetotalprice) {
		this.groupmedicinetotalprice = groupmedicinetotalprice;
	}
	
	/**
	 * price is declared after the group accessors but is an ordinary field like the rest. It is
	 * the only price field that the four-argument constructor sets.
	 */
	private String price;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Sets only name, model, number and price. The group fields, medicineprice and
	 * medicinetotalprice stay null until their setters run.
	 */
	public MedicineFeeList(String name, String model, String number, String price) {
		super();
		this.name = name;
		this.model = model;
		this.number = number;
		this.price = price;
	}
	public MedicineFeeList() {
		super();
	}
	
	
}
