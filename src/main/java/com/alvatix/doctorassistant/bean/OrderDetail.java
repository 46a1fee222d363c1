/*
 * Holds one line of an order (its id, check project name, price and memo), all as strings, filled
 * through the four-argument constructor or through setters after the empty one.
 */
package com.alvatix.doctorassistant.bean;

public class OrderDetail {

	private String orderdetailid;
	private String checkprojectname;
	/**
	 * The price is text, so any caller doing arithmetic has to parse it first.
	 */
	private String price;
	private String memo;
	
	public OrderDetail(String orderdetailid, String checkprojectname,
			String price, String memo) {
		super();
		this.orderdetailid = orderdetailid;
		this.checkprojectname = checkprojectname;
		this.price = price;
		this.memo = memo;
	}
	public OrderDetail() {
		super();
	}
	
	public String getOrderdetailid() {
		return orderdetailid;
	}
	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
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
	
	
}
