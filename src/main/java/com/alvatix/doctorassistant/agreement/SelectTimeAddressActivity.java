/*
 * Reuses the time-and-address screen from PromiseAddressActivity and changes only the class stored
 * in lookClass.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.check.PromiseAddressActivity;

/**
 * 选择服务时间和地址 for a prescription order: the time-and-address screen, whose default review
 * screen here is OrdonnanceAllActivity.
 */
public class SelectTimeAddressActivity extends PromiseAddressActivity {

	public SelectTimeAddressActivity() {
		// Set in the constructor, so the value is in place before any lifecycle callback reads it.
		lookClass = OrdonnanceAllActivity.class;
	}
}
