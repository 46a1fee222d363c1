/*
 * Nursing project picked while writing a nursing order and filled through its setters from the
 * user's input. name, times and memo can be read back, while id, orderdetailid and price have
 * setters only.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 开护理单时已选的护理项目
 */
public class NursingItem {

	private String id;// 护理项目id
	private String orderdetailid;
	private String name;
	private String price;
	private String times;// 次数
	private String memo;// 备注

	public NursingItem() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
