package com.alvatix.doctorassistant.check;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 预约时间和地址 for a check order. Shell for now: only the title bar with a working back control;
 * the screen's logic comes later.
 */
public class PromiseAddressActivity extends BaseActivity {

	public PromiseAddressActivity() {
		activity = this;
		R_layout_id = R.layout.activity_promise_address;
	}

	@Override
	protected void initData() {

	}

	@OnClick(R.id.back)
	public void backBtn(View view) {
		finish();
	}
}
