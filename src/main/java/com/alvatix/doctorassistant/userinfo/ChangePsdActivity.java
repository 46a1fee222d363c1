package com.alvatix.doctorassistant.userinfo;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重置密码（页面暂只有标题栏）
 */
public class ChangePsdActivity extends BaseActivity{
	
	public ChangePsdActivity(){
		activity = this;
		R_layout_id = R.layout.activity_change_psd;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
	}
}
