/*
 * One dated condition note; MyPatient_adapter shows each patient's last note.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 患者病情描述
 */
public class ContentList {

	private String content;// 病情
	private String createtime;// 时间

	public ContentList() {
		super();
	}

	public String getContent() {
		return content;
	}
	public String getCreatetime() {
		return createtime;
	}
}
