package com.alvatix.doctorassistant;

import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置（页面暂只有标题栏）
 */
public class SettingActivity extends BaseActivity{
	
	public SettingActivity(){
		activity = this;
		R_layout_id = R.layout.activity_setting;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
	}
}
