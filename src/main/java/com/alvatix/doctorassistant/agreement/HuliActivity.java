/*
 * Screen that only sets its own layout and clears request_login; initData loads nothing.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

/**
 * 护理界面
 *
 */
public class HuliActivity extends BaseActivity{
	public HuliActivity(){
		activity = this;
		request_login = false;
		R_layout_id = R.layout.activity_huli;
	}

	@Override
	protected void initData() {
		
	}

}
