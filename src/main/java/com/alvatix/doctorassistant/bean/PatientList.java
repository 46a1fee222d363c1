/*
 * One row of the patient list. All fields are read-only except ordertype, the one field with a
 * setter. sex is a code string that MyPatient_adapter tests with "1".equals, so a null value reads
 * as 女. contentlist is read oldest to newest by that adapter, which shows its last element.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

/**
 * 我的患者列表项（GetPatient）
 */
public class PatientList {

	private String patientid;
	private String patientname;
	private String cureid;
	private String phone;
	private String address;
	private String sex;// 1男 其他女
	private String isfree;
	private String nowcontent;
	private String ordertype;// 客户端填：所在标签 0/1/2
	private List<ContentList> contentlist;// 病情描述

	public PatientList() {
		super();
	}

	public String getPatientid() {
		return patientid;
	}
	public String getPatientname() {
		return patientname;
	}
	public String getCureid() {
		return cureid;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getSex() {
		return sex;
	}
	public String getIsfree() {
		return isfree;
	}
	public String getNowcontent() {
		return nowcontent;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public List<ContentList> getContentlist() {
		return contentlist;
	}
}
