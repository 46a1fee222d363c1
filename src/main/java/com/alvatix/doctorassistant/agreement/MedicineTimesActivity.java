/*
 * Activity that shows the activity_medicine_times layout and loads no data, because initData is
 * empty.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

public class MedicineTimesActivity extends BaseActivity {

	public MedicineTimesActivity() {
		activity = this;
		R_layout_id = R.layout.activity_medicine_times;
	}
	
	@Override
	protected void initData() {
		
	}
}
