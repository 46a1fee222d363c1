/*
 * Screen that only inflates activity_ordonnance; initData loads nothing.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

public class OrdonnanceActivity extends BaseActivity {
	
	{
		R_layout_id = R.layout.activity_ordonnance;
		activity = this;
	}

	@Override
	protected void initData() {

	}

}
