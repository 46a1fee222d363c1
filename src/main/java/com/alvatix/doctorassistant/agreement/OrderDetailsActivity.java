/*
 * Screen that only inflates activity_order_details; initData loads nothing.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

public class OrderDetailsActivity extends BaseActivity{
	
	{
		R_layout_id = R.layout.activity_order_details;
		activity = this;
	}
	@Override
	protected void initData() {
		
	}
 
}
