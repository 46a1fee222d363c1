/*
 * Describes a category of medicine by id, name and logo, all as strings. An instance is created
 * either complete through the three-argument constructor or empty and then filled in by setters.
 */
package com.alvatix.doctorassistant.bean;

//药物种类
public class MedicineType {
	private String	medicinetypeid;
	private String medicinetypename;
	private String logo;
	/**
	 * Arguments follow field order: id, name, logo.
	 */
	public MedicineType(String medicinetypeid, String medicinetypename, String logo) {
		super();
		this.medicinetypeid = medicinetypeid;
		this.medicinetypename = medicinetypename;
		this.logo = logo;
	}

	public String getMedicinetypeid() {
		return medicinetypeid;
	}
	public void setMedicinetypeid(String medicinetypeid) {
		this.medicinetypeid = medicinetypeid;
	}
	public String getMedicinetypename() {
		return medicinetypename;
	}
	public void setMedicinetypename(String medicinetypename) {
		this.medicinetypename = medicinetypename;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public MedicineType() {
		super();
	}
	
	
}
