/*
 * Screen that only sets its layout and clears request_login; initData has nothing to load.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

public class ExaminationActivity extends BaseActivity {

	public ExaminationActivity() {
		request_login = false;
		activity = this;
		R_layout_id = R.layout.activity_examination;
	}

	@Override
	protected void initData() {

	}

}
