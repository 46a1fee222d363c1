/*
 * Holds the cost breakdown of a nursing order. It is shaped like AssayCost, but has a list of
 * Nursingfeelist entries in place of assay items and a totalnursingfee total. Every amount is a
 * string stored as given, so totalfee is not derived from the nursing, service and cure fees.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

//护理费用
public class NursingCost {
	//总护理费用
	private String totalnursingfee;
	//总服务费
	private String totalservicefee;
	//总费用
	private String totalfee;
	//订单id
	private String orderid;
	
	private String servicefeenumber;
	
	private String orderno;
	
	private List<Nursingfeelist> nursingfeelist;
	//液体费用
	private String curefee;
	
	private SeviceFee servicefee;

	/**
	 * Arguments run orderid, orderno, list, totalnursingfee, totalservicefee, totalfee, curefee,
	 * servicefee, servicefeenumber, which is not the field declaration order. Seven of them are
	 * strings, so a swapped pair still compiles.
	 */
	public NursingCost(String orderid, String orderno, List<Nursingfeelist> nursingfeelist, String totalnursingfee,
			String totalservicefee, String totalfee, String curefee, SeviceFee servicefee, String servicefeenumber) {
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.nursingfeelist = nursingfeelist;
		this.totalnursingfee = totalnursingfee;
		this.totalservicefee = totalservicefee;
		this.totalfee = totalfee;
		this.curefee = curefee;
		this.servicefee = servicefee;
		this.servicefeenumber = servicefeenumber;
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

	public List<Nursingfeelist> getNursingfeelist() {
		return nursingfeelist;
	}

	public void setNursingfeelist(List<Nursingfeelist> nursingfeelist) {
		this.nursingfeelist = nursingfeelist;
	}

	public String getCurefee() {
		return curefee;
	}

	public void setCurefee(String curefee) {
		this.curefee = curefee;
	}

	public NursingCost() {
		super();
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

	/**
	 * getNursinglist/setNursinglist and getNursingfeelist/setNursingfeelist share the field
	 * nursingfeelist, so a list set through either pair is returned by both getters.
	 */
	public List<Nursingfeelist> getNursinglist() {
		return nursingfeelist;
	}

	public void setNursinglist(List<Nursingfeelist> nursinglist) {
		this.nursingfeelist = nursinglist;
	}

	public String getTotalnursingfee() {
		return totalnursingfee;
	}

	public void setTotalnursingfee(String totalnursingfee) {
		this.totalnursingfee = totalnursingfee;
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
