/*
 * One cost line with name, unit price, quantity and total, all strings. totalprice is taken as
 * given and is not computed from price and number here.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 处方费用中的护理项目明细行（PrescriptionGetCost）；Nursingfeelist、Assayprojectfeelist 同形
 */
public class NurseFeeList {

	private String name;
	private String price;// 单价
	private String number;// 数量
	private String totalprice;// 合计

	public NurseFeeList() {
		super();
	}

	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getNumber() {
		return number;
	}
	public String getTotalprice() {
		return totalprice;
	}
}
