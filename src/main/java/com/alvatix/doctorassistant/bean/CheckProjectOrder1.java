/*
 * Holds a check-project order with the same kind of data as CheckProjectOrder, but without cureid,
 * servicenumber and totalservicefee. It can be filled in one step by the ten-argument constructor,
 * or field by field through setters after the no-argument constructor.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

public class CheckProjectOrder1 {
	private String totalfee;//总额
	private List<OrderDetail> checkproject;//明细
	private String content;//科目
	private String servicefee;//服务费
	private String curefee;//诊所费用
	private String patientname; //病人名字
	private String ordermemo;//医嘱说明
	private String sex;//性别	
	private String phone;//电话
	private String address;//地址
	
	public String getTotalfee() {
		return totalfee;
	}
	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}
	/**
	 * The list of OrderDetail lines lives in the field checkproject but is reached only through
	 * getOrderdetail/setOrderdetail. Bean introspection therefore sees a property named
	 * orderdetail rather than checkproject.
	 */
	public List<OrderDetail> getOrderdetail() {
		return checkproject;
	}
	public void setOrderdetail(List<OrderDetail> orderdetail) {
		this.checkproject = orderdetail;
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
	/**
	 * In the same way, the field patientname is exposed only through
	 * getPatientnmae/setPatientnmae.
	 */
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
	/**
	 * Parameters follow the field declaration order, and the second one becomes checkproject. The
	 * other nine are all strings, so swapping two of them still compiles.
	 */
	public CheckProjectOrder1(String totalfee, List<OrderDetail> orderdetail, String content, String servicefee,
			String curefee, String patientnmae, String ordermemo, String sex, String phone, String address) {
		super();
		this.totalfee = totalfee;
		this.checkproject = orderdetail;
		this.content = content;
		this.servicefee = servicefee;
		this.curefee = curefee;
		this.patientname = patientnmae;
		this.ordermemo = ordermemo;
		this.sex = sex;
		this.phone = phone;
		this.address = address;
	}
	public CheckProjectOrder1() {
		super();
	}
	
	
}
