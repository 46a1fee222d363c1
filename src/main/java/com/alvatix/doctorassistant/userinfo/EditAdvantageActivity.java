package com.alvatix.doctorassistant.userinfo;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 擅长领域（页面暂只有标题栏）
 */
public class EditAdvantageActivity extends BaseActivity{
	
	public EditAdvantageActivity(){
		activity = this;
		R_layout_id = R.layout.activity_edit_advantage;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
	}
}
