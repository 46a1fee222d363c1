/*
 * Describes one prescription line with three sets of fields. One set covers a single medicine (id,
 * name, amount, dosage, usage, unit, doses, price). Another covers a medicine group (name, count,
 * price, totals), and the third covers a nurse project (name, count, price, total). All values are
 * strings with plain getters and setters. No total is derived from a count and a price here, so
 * whatever fills the object must keep them consistent.
 */
package com.alvatix.doctorassistant.bean;

// 处方单  药品bean
public class prescriptionmedicine {
	
	/**
	 * Days are text like every other field, and nothing checks that the value is numeric.
	 */
	private String days;
	private String groupmedicinename;//药组名称
	private String medicineid;//药品id
	private String medicinename;//药品名称
	private String number;// 数量(g或片)
	private String orderdetailid;
	
	/**
	 * Dosage, usage, unit and times are free text describing how the medicine is taken; no sum
	 * here uses them.
	 */
	private String dosage;// 用药频率：一天
	private String usage;// 用药方法：吞服
	private String unit;// 单位：片
	private String times;// 总剂数
	
	
	private String price;// 价格
	private String memo;// 备注
	private String groupmedicinenumber;
	private String groupmedicineprice;
	/**
	 * The totals are stored as given, so medicinetotalprice need not equal price times number, and
	 * the same holds for the group and nurse totals.
	 */
	private String medicinetotalprice;
	private String groupmedicinetotalprice;
	/**
	 * The nurse project fields share this class with the medicine ones; any set that a line does
	 * not use stays null.
	 */
	private String nurseprojectname;
	private String nurseprojectnumber;
	private String nurseprojectprice;
	private String nurseprojecttotalprice;
	public String getMedicinetotalprice() {
		return medicinetotalprice;
	}
	public void setMedicinetotalprice(String medicinetotalprice) {
		this.medicinetotalprice = medicinetotalprice;
	}
	public String getGroupmedicinetotalprice() {
		return groupmedicinetotalprice;
	}
	public void setGroupmedicinetotalprice(String groupmedicinetotalprice) {
		this.groupmedicinetotalprice = groupmedicinetotalprice;
	}
	public String getNurseprojecttotalprice() {
		return nurseprojecttotalprice;
	}
	public void setNurseprojecttotalprice(String nurseprojecttotalprice) {
		this.nurseprojecttotalprice = nurseprojecttotalprice;
	}
	public String getNurseprojectname() {
		return nurseprojectname;
	}
	public void setNurseprojectname(String nurseprojectname) {
		this.nurseprojectname = nurseprojectname;
	}
	public String getNurseprojectprice() {
		return nurseprojectprice;
	}
	public void setNurseprojectprice(String nurseprojectprice) {
		this.nurseprojectprice = nurseprojectprice;
	}
	public String getNurseprojectnumber() {
		return nurseprojectnumber;
	}
	public void setNurseprojectnumber(String nurseprojectnumber) {
		this.nurseprojectnumber = nurseprojectnumber;
	}
	public String getGroupmedicinenumber() {
		return groupmedicinenumber;
	}
	public void setGroupmedicinenumber(String groupmedicinenumber) {
		this.groupmedicinenumber = groupmedicinenumber;
	}
	public String getGroupmedicineprice() {
		return groupmedicineprice;
	}
	public void setGroupmedicineprice(String groupmedicineprice) {
		this.groupmedicineprice = groupmedicineprice;
	}
	public String getDays() {
		return days;
	}
	public String getGroupmedicinename() {
		return groupmedicinename;
	}
	public void setGroupmedicinename(String groupmedicinename) {
		this.groupmedicinename = groupmedicinename;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getMedicineid() {
		return medicineid;
	}
	public void setMedicineid(String medicineid) {
		this.medicineid = medicineid;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getOrderdetailid() {
		return orderdetailid;
	}
	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}
	public String getMedicinename() {
		return medicinename;
	}
	public void setMedicinename(String medicinename) {
		this.medicinename = medicinename;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
