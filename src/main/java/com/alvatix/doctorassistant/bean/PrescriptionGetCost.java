/*
 * Carries the cost breakdown of one order: its id and number, the medicine and nurse fee lines, a
 * SeviceFee with time and distance charges, and the subtotals and grand total. Every amount is a
 * string. Values are only stored and returned, and no total is computed from the lines here.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

public class PrescriptionGetCost {
	
	private String servicefeenumber;//服务费数量
	private String curefee;//治疗费用
	/**
	 * Being public, this field can be assigned directly as well as through setServicefee, and both
	 * routes reach the same object.
	 */
	public SeviceFee servicefee;
	private String orderid;
	private String orderno;
	private List<MedicineFeeList> medicinefeelist;
	private List<NurseFeeList> nursefeelist;
	private String totalmedicinefee;
	private String totalnursefee;
	private String totalservicefee;
	/**
	 * The total is kept as supplied and is not summed from the three subtotals.
	 */
	private String totalfee;
	public String getServicefeenumber() {
		return servicefeenumber;
	}
	public void setServicefeenumber(String servicefeenumber) {
		this.servicefeenumber = servicefeenumber;
	}
	public SeviceFee getServicefee() {
		return servicefee;
	}
	public void setServicefee(SeviceFee servicefee) {
		this.servicefee = servicefee;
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
	public List<MedicineFeeList> getMedicinefeelist() {
		return medicinefeelist;
	}
	public void setMedicinefeelist(List<MedicineFeeList> medicinefeelist) {
		this.medicinefeelist = medicinefeelist;
	}
	public List<NurseFeeList> getNursefeelist() {
		return nursefeelist;
	}
	public void setNursefeelist(List<NurseFeeList> nursefeelist) {
		this.nursefeelist = nursefeelist;
	}
	public String getTotalmedicinefee() {
		return totalmedicinefee;
	}
	public void setTotalmedicinefee(String totalmedicinefee) {
		this.totalmedicinefee = totalmedicinefee;
	}
	public String getTotalnursefee() {
		return totalnursefee;
	}
	public void setTotalnursefee(String totalnursefee) {
		this.totalnursefee = totalnursefee;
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
	/**
	 * This constructor sets the id, number, both lists and the four totals. servicefeenumber,
	 * curefee and servicefee stay null until their setters are called.
	 */
	public PrescriptionGetCost(String orderid, String orderno, List<MedicineFeeList> medicinefeelist,List<NurseFeeList> nursefeelist,String totalmedicinefee,String totalnursefee,String totalservicefee,String totalfee) {
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.medicinefeelist = medicinefeelist;
		this.nursefeelist = nursefeelist;
		this.totalmedicinefee = totalmedicinefee;
		this.totalnursefee = totalnursefee;
		this.totalservicefee = totalservicefee;
		this.totalfee = totalfee;
	}
	public PrescriptionGetCost() {
		super();
	}
	
}
