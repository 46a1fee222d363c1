/*
 * Success screen shown after a check report is added; it sets its layout and loads no data.
 */
package com.alvatix.doctorassistant.agreement;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;

/**
 * 添加检查报告成功页
 */
public class SuccessAddCheckReportActivity extends BaseActivity {
	public SuccessAddCheckReportActivity() {
		activity = this;
		R_layout_id = R.layout.activity_success_add_check_report;
	}

	@Override
	protected void initData() {
	}
}
