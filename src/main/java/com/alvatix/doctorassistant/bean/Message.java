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
	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCareatetime() {
		return careatetime;
	}
	public void setCareatetime(String careatetime) {
		this.careatetime = careatetime;
	}
}
