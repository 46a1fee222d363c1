/*
 * Hospital id and name pair, built empty or from both values and read only through getters.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 医院（GetHospital）
 */
public class Hospital {

	private String hospitalid;// 医院id
	private String hospitalname;// 医院名称

	public Hospital() {
		super();
	}

	public Hospital(String hospitalid, String hospitalname) {
		super();
		this.hospitalid = hospitalid;
		this.hospitalname = hospitalname;
	}

	public String getHospitalid() {
		return hospitalid;
	}
	public String getHospitalname() {
		return hospitalname;
	}
}
