/*
 * One nursing project on a nursing order, read-only. orderdetailid names the line and
 * nurseprojectid the project. price, times and totalprice are text as received, so the total is
 * never recomputed from price × times here.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 护理单中的护理项目（GetNurseProjectOrder）
 */
public class NurseProjectItem {

	private String orderdetailid;
	private String nurseprojectid;
	private String nurseprojectname;// 护理项目名称
	private String price;// 单价
	private String times;// 次数
	private String totalprice;// 合计
	private String memo;// 备注

	public NurseProjectItem() {
		super();
	}

	public String getOrderdetailid() {
		return orderdetailid;
	}
	public String getNurseprojectid() {
		return nurseprojectid;
	}
	public String getNurseprojectname() {
		return nurseprojectname;
	}
	public String getPrice() {
		return price;
	}
	public String getTimes() {
		return times;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public String getMemo() {
		return memo;
	}
}
