/*
 * Final registration screen, reached once the server accepts the sign-up; it swallows the back
 * key, so the only way out is the login button, which opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends BaseActivity {

	public RegisterSuccessActivity() {
		R_layout_id = R.layout.activity_register_success;
		activity = this;
	}
	
	@Override
	protected void initData() {
	}
	
	/**
	 * 立即登录
	 * @param v
	 */
	@OnClick(R.id.loginBtn)
	public void loginBtn(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Consuming back stops a return to the password screens of a finished registration.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
