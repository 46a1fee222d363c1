/*
 * Read-only notice. MyMessage_adapter shows title, careatetime and content, while noticeid names
 * the notice.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 通知消息（GetNotice）
 */
public class Message {

	private String noticeid;
	private String title;
	private String content;
	private String careatetime;// 时间

	public Message() {
		super();
	}

	public String getNoticeid() {
		return noticeid;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getCareatetime() {
		return careatetime;
	}
}
