package com.alvatix.doctorassistant.bean;

public class ImagesURL {
	/**
	 * Package access lets same-package code change img without the setter.
	 */
	String img;

	public ImagesURL(String img) {
		super();
		this.img = img;
	}

	public ImagesURL() {
		super();
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
}
