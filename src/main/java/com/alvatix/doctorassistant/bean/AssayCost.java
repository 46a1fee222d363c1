/*
 * Holds the cost breakdown of an assay order: per-item fees in a list, a SeviceFee service fee
 * object, and the item, service and overall totals as strings, keyed by an order id and order
 * number. No value is computed or checked here. Each total is stored exactly as set, so nothing
 * keeps totalfee equal to the sum of the other fees.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

//化验费用
public class AssayCost {
	//总化验项目费用
	private String totalassayprojectfee;
	//总服务费
	private String totalservicefee;
	//总费用
	private String totalfee;
	//订单id
	private String orderid;
	//订单编号
	private String orderno;
	//化验项目列表
	private List<Assayprojectfeelist> checkassayprojectlist;
	//费用
	private String curefee;
	//服务费单位
	private String servicefeenumber;
	//服务费
	private SeviceFee servicefee;
	/**
	 * getCheckassayprojectlist/setCheckassayprojectlist and
	 * getAssayprojectfeelist/setAssayprojectfeelist all read and write the one field
	 * checkassayprojectlist, so a list set through either pair is returned by both getters.
	 */
	public List<Assayprojectfeelist> getCheckassayprojectlist() {
		return checkassayprojectlist;
	}
	public void setCheckassayprojectlist(List<Assayprojectfeelist> checkassayprojectlist) {
		this.checkassayprojectlist = checkassayprojectlist;
	}
	/**
	 * servicefee is a SeviceFee object, kept separately from the string fields servicefeenumber
	 * and totalservicefee.
	 */
	public SeviceFee getServicefee() {
		return servicefee;
	}
	public void setServicefee(SeviceFee servicefee) {
		this.servicefee = servicefee;
	}
	public String getServicefeenumber() {
		return servicefeenumber;
	}
	public void setServicefeenumber(String servicefeenumber) {
		this.servicefeenumber = servicefeenumber;
	}
	public String getCurefee() {
		return curefee;
	}
	public void setCurefee(String curefee) {
		this.curefee = curefee;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public List<Assayprojectfeelist> getAssayprojectfeelist() {
		return checkassayprojectlist;
	}
	public void setAssayprojectfeelist(List<Assayprojectfeelist> assayprojectfeelist) {
		this.checkassayprojectlist = assayprojectfeelist;
	}
	public String getTotalassayprojectfee() {
		return totalassayprojectfee;
	}
	public void setTotalassayprojectfee(String totalassayprojectfee) {
		this.totalassayprojectfee = totalassayprojectfee;
	}
	public String getTotalservicefee() {
		return totalservicefee;
	}
	public void setTotalservicefee(String totalservicefee) {
		this.totalservicefee = totalservicefee;
	}
	public String getTotalfee() {
		return totalfee;
	}
	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}
	
	
}
