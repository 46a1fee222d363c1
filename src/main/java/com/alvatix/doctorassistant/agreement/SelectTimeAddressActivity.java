package com.alvatix.doctorassistant.agreement;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择服务时间和地址 for a prescription order. Shell for now: only the title bar with a working
 * back control; the screen's logic comes later.
 */
public class SelectTimeAddressActivity extends BaseActivity {

	public SelectTimeAddressActivity() {
		activity = this;
		R_layout_id = R.layout.activity_select_time_address;
	}

	@Override
	protected void initData() {

	}

	@OnClick(R.id.back)
	public void backBtn(View view) {
		finish();
	}
}
