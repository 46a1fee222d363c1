/*
 * Holds one schedule entry's name, readable only through a getter.
 */
package com.alvatix.doctorassistant.bean;

/**
 * 治疗时间表中的一项
 */
public class TimeItem {

	private String name;

	public TimeItem() {
		super();
	}

	public String getName() {
		return name;
	}
}
