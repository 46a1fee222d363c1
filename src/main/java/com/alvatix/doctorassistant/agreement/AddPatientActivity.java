package com.alvatix.doctorassistant.agreement;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 添加患者. Shell for now: only the title bar with a working back control; the screen's logic
 * comes later.
 */
public class AddPatientActivity extends BaseActivity {

	public AddPatientActivity() {
		activity = this;
		R_layout_id = R.layout.activity_add_patient;
	}

	@Override
	protected void initData() {

	}

	@OnClick(R.id.back)
	public void backBtn(View view) {
		finish();
	}
}
