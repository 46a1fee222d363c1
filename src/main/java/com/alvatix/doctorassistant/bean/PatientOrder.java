/*
 * Patient order filled field by field through its setters. ordertype and orderstatus hold codes,
 * and ordertypename and orderstatusname hold the matching display text, so screens can show names
 * and branch on codes without a lookup. createtime stays as text.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 患者订单（GetPatientOrder，手动解析）
 */
public class PatientOrder {

	private String orderid;
	private String ordertype;
	private String ordertypename;
	private String orderstatus;
	private String orderstatusname;
	private String createtime;

	public PatientOrder() {
		super();
	}

	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getOrdertypename() {
		return ordertypename;
	}
	public void setOrdertypename(String ordertypename) {
		this.ordertypename = ordertypename;
	}
	public String getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}
	public String getOrderstatusname() {
		return orderstatusname;
	}
	public void setOrderstatusname(String orderstatusname) {
		this.orderstatusname = orderstatusname;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
