/*
 * First step of setting a four-character screen-lock password during registration. The
 * registration fields from RegisterActivity are held in fields and forwarded untouched. The
 * password is typed into a hidden, transparent EditText, and a TextWatcher mirrors it one
 * character per box into psd1 to psd4. The lock button joins the four boxes and passes them, with
 * the registration data, to ScreenSurePsdActivity. onResume empties the hidden field, so returning
 * from a failed confirmation starts the entry over.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置屏保密码
 */
public class ScreenSetPsdActivity extends BaseActivity {

	@ViewInject(R.id.psd1)
	TextView psd1;
	@ViewInject(R.id.psd2)
	TextView psd2;
	@ViewInject(R.id.psd3)
	TextView psd3;
	@ViewInject(R.id.psd4)
	TextView psd4;
	@ViewInject(R.id.edittext)
	EditText edittext;

    // 注册相关参数
	private String name; // 注册名字
	private String cardid; // 注册证件信息
	private String phone; // 注册手机号
	private String password; // 注册密码
	private String doctortype; // 注册医生类型
	private String hospitalid; // 注册医院id

	public ScreenSetPsdActivity() {
		R_layout_id = R.layout.activity_screen_set_psd;
		activity = this;
	}

	@Override
	protected void initData() {

        // 获取注册参数
		name = getIntent().getExtras().getString("name");
		cardid = getIntent().getExtras().getString("cardid");
		phone = getIntent().getExtras().getString("phone");
		password = getIntent().getExtras().getString("password");
		doctortype = getIntent().getExtras().getString("doctortype");
		hospitalid = getIntent().getExtras().getString("hospitalid");

		// 根据屏幕宽度设置控件宽
		int screen_width = Tools.getScreenWidth(getApplicationContext())
				- Tools.dip2px(getApplicationContext(), 100.0f);
		// All four boxes share one LayoutParams object and become squares a quarter of the screen
		// width less 100dp. For example, on a 1080px screen where 100dp comes to 300px, each box
		// is 780 / 4 = 195px per side.
		ViewGroup.LayoutParams psd_params = psd1.getLayoutParams();
		psd_params.width = screen_width / 4;
		psd_params.height = psd_params.width;
		psd1.setLayoutParams(psd_params);
		psd2.setLayoutParams(psd_params);
		psd3.setLayoutParams(psd_params);
		psd4.setLayoutParams(psd_params);

		// Fires 300 ms later, after the requestFocus below has already given the hidden field
		// focus, and asks for the soft keyboard on it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edittext
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edittext, 0);
			}

		}, 300);

		// 密码输入框（实际需要输入的框不可见，只在操作时让该框获取焦点）
		edittext.requestFocus();
		// Text and background in no_color keep the typed characters out of sight, so input shows
		// only in the four boxes.
		edittext.setTextColor(getResources().getColor(R.color.no_color));
		edittext.setBackgroundColor(getResources().getColor(R.color.no_color));
		edittext.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each length fills only the box for the newest character and clears the boxes after
			// it. Deleting from 4 to 3 characters rewrites psd3 and clears psd4. Lengths above
			// four change no box.
			if (s.toString().length() == 0) {
				psd1.setText("");
				psd2.setText("");
				psd3.setText("");
				psd4.setText("");
			} else if (s.toString().length() == 1) {
				// With a single character, s itself is that character.
				psd1.setText(s);
				psd2.setText("");
				psd3.setText("");
				psd4.setText("");
			} else if (s.toString().length() == 2) {
				psd2.setText(s.toString().substring(1, 2));
				psd3.setText("");
				psd4.setText("");
			} else if (s.toString().length() == 3) {
				psd3.setText(s.toString().substring(2, 3));
				psd4.setText("");
			} else if (s.toString().length() == 4) {
				psd4.setText(s.toString().substring(3, 4));
			}
		}
	};

	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.backBtn)
	public void backBtn(View v) {
		finish();
	}

	/**
	 * 弹出键盘
	 * @param v
	 */
	@OnClick(R.id.nine_psd)
	public void psdBtn(View v) {
		 // Refocuses the hidden field and asks for the keyboard 100 ms later, so tapping the
		 // password area brings typing back to the hidden field.
		 Timer timer = new Timer();
		 timer.schedule(new TimerTask() {
		 public void run() {
		 InputMethodManager inputManager = (InputMethodManager) edittext
		 .getContext().getSystemService(
		 Context.INPUT_METHOD_SERVICE);
		 inputManager.showSoftInput(edittext, 0);
		 }
		
		 }, 100);
		 edittext.requestFocus();
	}

	/**
	 * 加锁
	 * @param v
	 */
	@OnClick(R.id.suo)
	public void suo(View v) {
		// 跳转确认密码页面
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// 传递注册信息
		bundle.putString("name", name);
		bundle.putString("cardid", cardid);
		bundle.putString("phone", phone);
		bundle.putString("password", password);
		bundle.putString("doctortype", doctortype);
		bundle.putString("hospitalid", hospitalid);
        // 传递密码信息
		bundle.putString("psd", new StringBuilder(psd1.getText().toString())
				.append(psd2.getText().toString())
				.append(psd3.getText().toString())
				.append(psd4.getText().toString()).toString());
		intent.putExtras(bundle);
		intent.setClass(this, ScreenSurePsdActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Clearing fires the TextWatcher with length 0, which blanks all four boxes before the
		// screen shows again.
		edittext.setText("");
		super.onResume();
	}
}
