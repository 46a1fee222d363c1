/*
 * Carries one usage option's id and display name as strings, exposed only through getters.
 */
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
	public String getUsetypename() {
		return usetypename;
	}
}
