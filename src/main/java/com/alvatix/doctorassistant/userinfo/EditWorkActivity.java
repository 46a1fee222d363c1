package com.alvatix.doctorassistant.userinfo;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改职称（页面暂只有标题栏）
 */
public class EditWorkActivity extends BaseActivity{
	
	public EditWorkActivity(){
		activity = this;
		R_layout_id = R.layout.activity_edit_work;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
	}
}
