/*
 * Read-only province row; provinceid is the value City.parentid points to.
 */
package com.alvatix.doctorassistant.bean;

//省
public class Province {
	private int provinceid;
	private String provincename;

	public Province() {
	}

	public int getProvinceid() {
		return provinceid;
	}

	public String getProvincename() {
		return provincename;
	}
}
