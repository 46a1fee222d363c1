package com.alvatix.doctorassistant.userinfo;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改屏保密码（页面暂只有标题栏）
 */
public class EditScreenPassActivity extends BaseActivity{
	
	public EditScreenPassActivity(){
		activity = this;
		R_layout_id = R.layout.activity_edit_screen_pass;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
	}
}
