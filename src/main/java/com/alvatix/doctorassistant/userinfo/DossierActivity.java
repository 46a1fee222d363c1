package com.alvatix.doctorassistant.userinfo;

import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 患者病历（页面暂只有标题栏）
 */
public class DossierActivity extends BaseActivity{
	
	public DossierActivity(){
		activity = this;
		R_layout_id = R.layout.activity_dossier;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@Override
	protected void initData() {
	}
}
