/*
 * Collects a doctor's registration details, checks them and hands them on to the screen-lock
 * password step. The hospital is not typed in. It is picked in RegSelectHospitalActivity, and
 * onActivityResult stores its id and shows its name. The doctor type is a 1/2 toggle shown by
 * swapping the icon. registerBtn runs its checks in a fixed order, and only when all pass does it
 * pack every field into a Bundle for ScreenSetPsdActivity, which carries them on to the final
 * request.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.confirmpassword)
	private EditText confirmpassword;
	@ViewInject(R.id.hospital)
	private TextView hospital;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.cardid)
	private EditText cardid;
	@ViewInject(R.id.doctortype)
	private ImageView doctortype;

	/**
	 * Starts at 2 with the zhuce_icon_a image; each tap on the icon flips it between 2 and 1, and
	 * it is forwarded as text.
	 */
	private int type = 2; // 医生类型：1 或 2
	/**
	 * Matched in onActivityResult so that only the hospital picker's reply is read.
	 */
	private int requestCode = 1;
	/**
	 * Stays null until a hospital is picked, so registering before that fails the required-field
	 * check.
	 */
	private String hospitalid; // 所在医院id
	private String hospitalname; // 所在医院name

	public RegisterActivity() {
		R_layout_id = R.layout.activity_register;
		activity = this; 
		request_login = false;
	}
	
	@Override
	protected void initData() {
	}

	/**
	 * 返回按钮
	 * @param v
	 */
	@OnClick(R.id.backBtn)
	public void backBtn(View v) {
		finish();
	}

	/**
	 * 选择医院
	 * @param v
	 */
	@OnClick(R.id.selectHospital)
	private void selectHospital(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, RegSelectHospitalActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 注册
	 * @param v
	 */
	@OnClick(R.id.registerBtn)
	public void registerBtn(View v) {
		// Checks run in order: required fields, including the picked hospital id, then phone
		// format, then password match. Only the first failing check shows its message, and nothing
		// is sent on.
		if (!Tools.isNullStr(hospitalid, name.getText().toString(),
				cardid.getText().toString(), phone.getText().toString(), 
				password.getText().toString(), confirmpassword.getText().toString())) {
			Toast.makeText(getApplicationContext(), "对不起，必填项不得为空！", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isMobile(phone.getText().toString())) {
			Toast.makeText(getApplicationContext(), "手机号格式不正确！", Toast.LENGTH_SHORT).show();
		} else if (!password.getText().toString().equals(confirmpassword.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", name.getText().toString());
			bundle.putString("cardid", cardid.getText().toString());
			bundle.putString("phone", phone.getText().toString());
			bundle.putString("password", password.getText().toString());
			// Sent as "1" or "2"; later screens forward this string unchanged.
			bundle.putString("doctortype", String.valueOf(type));
			bundle.putString("hospitalid", hospitalid);
			intent.putExtras(bundle);
			intent.setClass(this, ScreenSetPsdActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 切换医生类型
	 * @param v
	 */
	@OnClick(R.id.doctortype)
	private void doctortypeOnClick(View v) {
		if (type == 2) {
			type = 1;
			doctortype.setImageDrawable(getResources().getDrawable(R.drawable.zhuce_icon_b));
		} else {
			type = 2;
			doctortype.setImageDrawable(getResources().getDrawable(R.drawable.zhuce_icon_a));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or a different request code leaves any earlier hospital selection in
		// place.
		if (requestCode==this.requestCode && resultCode==RESULT_OK) {
			hospitalid = data.getExtras().getString("hospitalid");
			hospitalname = data.getExtras().getString("hospitalname");
			hospital.setText(hospitalname);
		}
	}
}
