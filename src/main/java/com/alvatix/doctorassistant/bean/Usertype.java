package com.alvatix.doctorassistant.bean;

/**
 * 用法（GetUseType）
 */
public class Usertype {

	private String usetypeid;
	private String usetypename;

	public Usertype() {
		super();
	}

	public String getUsetypeid() {
		return usetypeid;
	}
	public void setUsetypeid(String usetypeid) {
		this.usetypeid = usetypeid;
	}
	public String getUsetypename() {
		return usetypename;
	}
	public void setUsetypename(String usetypename) {
		this.usetypename = usetypename;
	}
}
