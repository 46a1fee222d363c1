/*
 * Carries one check item on an order: its id, name, price and memo as strings, plus the
 * orderdetailid of the order line it belongs to.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 检查项目
 *
 */
public class CheckItem {
	private String checkprojectname;
	private String price;
	private String memo,checkprojectid;
	private String orderdetailid;
	/**
	 * Arguments come in the order id, name, price, memo, orderdetailid, which is not the field
	 * declaration order. Because all five are strings, swapped arguments still compile.
	 */
	public CheckItem(String checkprojectid, String checkprojectname, String price, String memo,String orderdetailid) {
		super();
		this.checkprojectid = checkprojectid;
		this.checkprojectname = checkprojectname;
		this.price = price;
		this.memo = memo;
		this.orderdetailid = orderdetailid;
	}
	public CheckItem() {
		super();
	}
	public String getCheckprojectid() {
		return checkprojectid;
	}
	public void setCheckprojectid(String checkprojectid) {
		this.checkprojectid = checkprojectid;
	}
	public String getCheckprojectname() {
		return checkprojectname;
	}
	public void setCheckprojectname(String checkprojectname) {
		this.checkprojectname = checkprojectname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getOrderdetailid() {
		return orderdetailid;
	}
	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}
	
	
}
