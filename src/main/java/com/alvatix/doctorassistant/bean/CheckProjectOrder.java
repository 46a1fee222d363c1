/*
 * Holds a check-project order as a mutable bean. It has the list of OrderDetail lines, the fee
 * strings totalfee, servicefee, servicenumber, totalservicefee and curefee, the cure id, the order
 * content and memo, and patient contact fields. It has only the implicit no-argument constructor,
 * so every value arrives through a setter and any unset field stays null.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

public class CheckProjectOrder {
	/**
	 * All amounts are kept as strings. Nothing here parses them or checks that totalfee matches
	 * the other fees.
	 */
	private String totalfee,cureid,servicefee,servicenumber,totalservicefee;
	private String content,curefee,patientname,ordermemo,sex,phone,address;
	private List<OrderDetail> checkproject;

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
	public String getTotalfee() {
		return totalfee;
	}
	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}
	public List<OrderDetail> getCheckproject() {
		return checkproject;
	}
	public void setCheckproject(List<OrderDetail> checkproject) {
		this.checkproject = checkproject;
	}
	/**
	 * getPatientname/setPatientname and getPatientnmae/setPatientnmae both act on the one
	 * patientname field, so either spelling reads the value written by the other.
	 */
	public String getPatientname() {
		return patientname;
	}
	public void setPatientname(String patientname) {
		this.patientname = patientname;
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
	public String getPatientnmae() {
		return patientname;
	}
	public void setPatientnmae(String patientnmae) {
		this.patientname = patientnmae;
	}
	public String getOrdermemo() {
		return ordermemo;
	}
	public void setOrdermemo(String ordermemo) {
		this.ordermemo = ordermemo;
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
	
}
