/*
 * Groups one day of a treatment schedule: its date, the appointment time text and that day's
 * entries, all read through getters only.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

/**
 * 治疗时间表（TreatmentSchedule）
 */
public class TreatmentSchedule {

	private String ytd;// 年月日
	private String agreetime;// 预约时间 yyyy-MM-dd HH:mm:ss
	private List<TimeItem> list;// 当天的项目

	public TreatmentSchedule() {
		super();
	}

	public String getYtd() {
		return ytd;
	}
	public String getAgreetime() {
		return agreetime;
	}
	public List<TimeItem> getList() {
		return list;
	}
}
