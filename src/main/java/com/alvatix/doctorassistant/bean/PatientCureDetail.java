/*
 * One step in a patient's treatment history, read-only. ordertype tells which kind of order
 * orderid refers to. createtime is when the step was made, time is when it is planned for, and
 * nursename and nursephone give the assigned nurse.
 */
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
	public String getOrdertype() {
		return ordertype;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getTime() {
		return time;
	}
	public String getFeedback() {
		return feedback;
	}
	public String getNursename() {
		return nursename;
	}
	public String getNursephone() {
		return nursephone;
	}
}
