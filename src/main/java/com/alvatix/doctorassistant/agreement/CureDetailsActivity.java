/*
 * Shows the activity_cure_details layout only; initData loads nothing and sets no views.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

/**
 * 疗程详情
 * 
 */
public class CureDetailsActivity extends BaseActivity {

	public CureDetailsActivity() {
		activity = this;
		R_layout_id = R.layout.activity_cure_details;
	}

	@Override
	protected void initData() {

	}

}
