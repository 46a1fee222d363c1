/*
 * Describes one step in an order's processing as shown in a cure-order detail: a title, a memo,
 * the order status text and its orderstatrusid, and a list of Images attached to that step.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

//诊断结果详情的 流程bean
public class CureOrderDetailProcess {

	private String title;
	private String memo;
	private String orderstatus;
	private String orderstatrusid;
	private List<Images> images;
	/**
	 * Takes values in field order and stores the images list as passed. The no-argument
	 * constructor leaves all fields null.
	 */
	public CureOrderDetailProcess(String title, String memo, String orderstatus, String orderstatrusid,
			List<Images> images) {
		super();
		this.title = title;
		this.memo = memo;
		this.orderstatus = orderstatus;
		this.orderstatrusid = orderstatrusid;
		this.images = images;
	}
	public CureOrderDetailProcess() {
		super();
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}
	public String getOrderstatrusid() {
		return orderstatrusid;
	}
	public void setOrderstatrusid(String orderstatrusid) {
		this.orderstatrusid = orderstatrusid;
	}
	public List<Images> getImages() {
		return images;
	}
	public void setImages(List<Images> images) {
		this.images = images;
	}
	
}
