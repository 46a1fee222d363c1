/*
 * Holder for one image string. The no-arg constructor leaves img null until setImg is called.
 */
package com.alvatix.doctorassistant.bean;

public class Images {
	/**
	 * Package access lets same-package code change img without the setter.
	 */
	String img;

	public Images(String img) {
		super();
		this.img = img;
	}

	public Images() {
		super();
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
}
