/*
 * Bank choice with an id and a name, built either empty or from both values. toString returns
 * bankname, so widgets that render toString show the name.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 银行（GetBank）
 */
public class Bank {

	private String bankid;
	private String bankname;

	public Bank() {
		super();
	}

	public Bank(String bankid, String bankname) {
		super();
		this.bankid = bankid;
		this.bankname = bankname;
	}

	public String getBankid() {
		return bankid;
	}
	public String getBankname() {
		return bankname;
	}

	// Spinner 显示银行名称
	@Override
	public String toString() {
		return bankname;
	}
}
