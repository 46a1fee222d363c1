/*
 * Callback that receives a string result through getResult.
 */
package com.alvatix.doctorassistant.util;

public interface uploadImageCallBack {
	public void getResult(String goodid);
}
