/*
 * Screen that only sets the inherited activity reference and the activity_prescription layout;
 * initData is empty, so nothing is loaded.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

public class PrescriptionActivity extends BaseActivity {

	public PrescriptionActivity() {
		activity = this;
		R_layout_id = R.layout.activity_prescription;
	}

	@Override
	protected void initData() {

		
	}
	
}
