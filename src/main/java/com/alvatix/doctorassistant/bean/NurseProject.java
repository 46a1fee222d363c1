/*
 * Holds a nursing-project order: a list of NurseProjectItem entries with the order's fees, cure
 * id, content, memo, ordertailid and patient contact fields, all as strings. Values are stored
 * exactly as supplied. Nothing sums the items into totalfee or checks totalservicefee against
 * servicefee and servicenumber.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

public class NurseProject {
	/**
	 * totalfee is the only one of these fee fields that a constructor sets. The rest need their
	 * setters.
	 */
	private String totalfee,cureid,servicefee,servicenumber,totalservicefee;
	private String content,curefee,patientname,sex,phone,address;
	private String ordertailid;
	private String ordermemo;
	private List<NurseProjectItem> nurseproject;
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
	public String getCureid() {
		return cureid;
	}
	public void setCureid(String cureid) {
		this.cureid = cureid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getServicefee() {
		return servicefee;
	}
	public void setServicefee(String servicefee) {
		this.servicefee = servicefee;
	}
	public String getCurefee() {
		return curefee;
	}
	public void setCurefee(String curefee) {
		this.curefee = curefee;
	}
	public String getPatientname() {
		return patientname;
	}
	public void setPatientname(String patientname) {
		this.patientname = patientname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOrdertailid() {
		return ordertailid;
	}
	public void setOrdertailid(String ordertailid) {
		this.ordertailid = ordertailid;
	}
	public String getOrdermemo() {
		return ordermemo;
	}
	public void setOrdermemo(String ordermemo) {
		this.ordermemo = ordermemo;
	}
	public String getTotalfee() {
		return totalfee;
	}
	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}
	public List<NurseProjectItem> getNurseproject() {
		return nurseproject;
	}
	public void setNurseproject(List<NurseProjectItem> nurseproject) {
		this.nurseproject = nurseproject;
	}
	/**
	 * Fills only ordertailid, ordermemo, totalfee and the item list. cureid, every other fee field
	 * and the patient fields stay null until their setters run. The argument order differs from
	 * the field order, and three of the four arguments are strings, so swapped arguments still
	 * compile.
	 */
	public NurseProject(String ordertailid, String ordermemo, String totalfee, List<NurseProjectItem> nurseproject) {
		super();
		this.ordertailid = ordertailid;
		this.ordermemo = ordermemo;
		this.totalfee = totalfee;
		this.nurseproject = nurseproject;
	}
	public NurseProject() {
		super();
	}
	
}
