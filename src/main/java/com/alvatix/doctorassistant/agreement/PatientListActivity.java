/*
 * Screen with the activity_patient_list layout and two buttons: back finishes it and add opens
 * AddPatientActivity. initData loads nothing.
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PatientListActivity extends BaseActivity {

	public PatientListActivity() {
		activity = this;
		R_layout_id = R.layout.activity_patient_list;
	}

	@Override
	protected void initData() {

	}
	
	// 返回
	@OnClick(R.id.back)
	public void backBtn(View v) {
		finish();
	}
	
	// 添加
	@OnClick(R.id.add)
	public void addBtn(View v) {
		// Started without extras; this screen stays on the stack beneath it.
		Intent intent = new Intent(this, AddPatientActivity.class);
		startActivity(intent);
	}
	
}
