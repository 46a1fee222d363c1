/*
 * Gathers one prescription: the patient's contact details, the complaint linked to a visit through
 * cureid, several fee fields, and two lists of lines, one for nurse treatments and one for bought
 * medicines. Every value is a String or a List with a plain getter and setter. Nothing here
 * computes the totals from the lines or checks them against the lines.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

// 处方单bean
public class Ordonnance {
	
	/**
	 * The count is kept as text, like every fee field below.
	 */
	private String servicenumber;//服务费数量
	
	private String content;// 主诉
	private String cureid;// 就诊id(用来关联主诉)
	private String phone;// 病人手机号
	private String sex;// 病人性别
	private String ordermemo;// 病症描述（备注）
	private String patientname;// 病人名字
	private String address;// 病人地址
	/**
	 * The total is stored exactly as given and is not derived from the service fee, cure fee or
	 * the lines.
	 */
	private String totalfee;// 总计费用

	private String servicefee;// 服务费用
	private String totalservicefee;//总计服务费用
	
	
	/**
	 * Both lists stay null until their setters run, so readers must allow for a missing list.
	 */
	private List<prescriptionnurse> prescriptionnurse;// 护士（治疗）项目
	private List<prescriptionmedicine> prescriptionmedicine;// 购药
	private String curefee;//治疗费用
	
	
	public String getServicenumber() {
		return servicenumber;
	}
	public void setServicenumber(String servicenumber) {
		this.servicenumber = servicenumber;
	}
	public String getTotalservicefee() {
		return totalservicefee;
	}
	public void setTotalservicefee(String totalservicefee) {
		this.totalservicefee = totalservicefee;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCureid() {
		return cureid;
	}

	public void setCureid(String cureid) {
		this.cureid = cureid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}

	public void setOrdermemo(String ordermemo) {
		this.ordermemo = ordermemo;
	}

	public String getOrdermemo() {
		return ordermemo;
	}

	public void setPatientname(String patientname) {
		this.patientname = patientname;
	}

	public String getPatientname() {
		return patientname;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public void setServicefee(String servicefee) {
		this.servicefee = servicefee;
	}

	public String getServicefee() {
		return servicefee;
	}

	/**
	 * The setter keeps the caller's list object itself, so later changes made to that list also
	 * show up through this getter.
	 */
	public void setPrescriptionnurse(
			List<prescriptionnurse> prescriptionnurse) {
		this.prescriptionnurse = prescriptionnurse;
	}

	public List<prescriptionnurse> getPrescriptionnurse() {
		return prescriptionnurse;
	}

	public void setPrescriptionmedicine(
			List<prescriptionmedicine> prescriptionmedicine) {
		this.prescriptionmedicine = prescriptionmedicine;
	}

	public List<prescriptionmedicine> getPrescriptionmedicine() {
		return prescriptionmedicine;
	}
	
	public void setCurefee(String curefee) {
		this.curefee = curefee;
	}
	public String getCurefee() {
		return curefee;
	}
}
