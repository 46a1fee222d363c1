/*
 * One entry of a patient's visit history (visit id, condition text and visit time), all strings,
 * set through the three-argument constructor or through setters.
 */
package com.alvatix.doctorassistant.bean;

// 就诊记录条目
public class PatientCureItem {
	
	private String cureid;// 就诊ID
	private String curedetail;// 病症描述
	/**
	 * The time is kept as text in whatever form it arrives; nothing here parses or checks it.
	 */
	private String createtime;// 就诊时间
	
	public String getCureid() {
		return cureid;
	}
	public void setCureid(String cureid) {
		this.cureid = cureid;
	}
	public String getCuredetail() {
		return curedetail;
	}
	public void setCuredetail(String curedetail) {
		this.curedetail = curedetail;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	
	public PatientCureItem(String cureid, String curedetail, String createtime) {
		super();
		this.cureid = cureid;
		this.curedetail = curedetail;
		this.createtime = createtime;
	}
	public PatientCureItem( ) {
		super();
	}
	
	
}
