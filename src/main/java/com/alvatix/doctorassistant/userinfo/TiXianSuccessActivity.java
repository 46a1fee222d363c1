/*
 * Screen opened with "from" and "amount" extras. Its post button opens TiXianZFBActivity when from
 * is "zfb" and TiXianYHkActivity for any other value, such as the "yhk" that TiXianYHkActivity
 * passes. A second button opens MyPurpaseActivity.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TiXianSuccessActivity extends BaseActivity {

	private PopupWindow popw;
	
	private String from = "zfb";
	private String amount = "amount";

	{
		activity = this;
		R_layout_id = R.layout.activity_tixian_success;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v) {
		finish();
	}

	protected void initData() {
		// Replaces the "zfb" default with the caller's extra, so the default never decides the
		// branch when the extra is present.
		from = getIntent().getStringExtra("from");
		amount = getIntent().getExtras().getString("amount");

		
	}
	@OnClick(R.id.post_btn)
	private void editBtn(View v) {
		// Only the exact string "zfb" selects TiXianZFBActivity. Every other value falls through
		// to the bank-card screen.
		if(from.equals("zfb")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), TiXianZFBActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), TiXianYHkActivity.class);
			startActivity(intent);
		}
		
	}
	@OnClick(R.id.edit_btn_purpase)
	private void editbtn_purpase(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyPurpaseActivity.class);
		startActivity(intent);
	}
	
}
