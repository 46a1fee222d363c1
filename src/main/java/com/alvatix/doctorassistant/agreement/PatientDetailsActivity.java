/*
 * Screen that sets the inherited activity reference and the activity_patient_details layout;
 * initData loads nothing.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

/*
 * 详情
 */
public class PatientDetailsActivity extends BaseActivity {

	public PatientDetailsActivity() {
		activity = this;
		R_layout_id = R.layout.activity_patient_details;
	}

	@Override
	protected void initData() {

	}
	
}
