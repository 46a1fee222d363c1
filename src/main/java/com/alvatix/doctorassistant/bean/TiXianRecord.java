/*
 * Withdrawal record with amount, type and time, all strings set one at a time by parsing code.
 * amount must be parsed before any arithmetic.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 提现记录（GetWithdrawalsRecord，手动解析）
 */
public class TiXianRecord {

	private String amount;// 金额
	private String type;
	private String createtime;// 时间

	public TiXianRecord() {
		super();
	}

	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
