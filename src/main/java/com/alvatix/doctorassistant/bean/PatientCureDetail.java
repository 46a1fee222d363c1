package com.alvatix.doctorassistant.bean;

/**
 * 诊疗流程中的一条（GetPatientCureDetail）；title、memo、orderstatus、images 在父类
 */
public class PatientCureDetail extends CureOrderDetailProcess {

	private String orderid;
	private String ordertype;// 1检查 2护理 3处方
	private String createtime;
	private String time;// 预计时间
	private String feedback;// 反馈内容
	private String nursename;
	private String nursephone;

	public PatientCureDetail() {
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
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getNursename() {
		return nursename;
	}
	public void setNursename(String nursename) {
		this.nursename = nursename;
	}
	public String getNursephone() {
		return nursephone;
	}
	public void setNursephone(String nursephone) {
		this.nursephone = nursephone;
	}
}
