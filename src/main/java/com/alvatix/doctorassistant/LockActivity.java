/*
 * Unlocks the app with a four-character screen code typed into an EditText made invisible, whose
 * length drives four masked boxes. Each text change stores the newest character; at four
 * characters the joined code is compared with the saved "screenpass". On a match, the "from_way"
 * and "is_begin" extras decide the next screen: a fresh start opens MyPatientActivity or
 * MainActivity, a later unlock returns to the screen named by from_way or just closes. A wrong
 * code only shows a toast. Pressing back twice within two seconds calls clearAllActivity.
 */
package com.alvatix.doctorassistant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.userinfo.MyPatientActivity;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 解锁
 */
public class LockActivity extends BaseActivity {

	@ViewInject(R.id.edittext)
	EditText edittext;
	@ViewInject(R.id.psd1)
	TextView psd1;
	@ViewInject(R.id.psd2)
	TextView psd2;
	@ViewInject(R.id.psd3)
	TextView psd3;
	@ViewInject(R.id.psd4)
	TextView psd4;

	private String psdStr1;
	private String psdStr2;
	private String psdStr3;
	private String psdStr4;
	/**
	 * Stays 0 when no extras are passed, which selects the fresh-start branch.
	 */
	private int is_begin;
	private long exitTime = 0;

	/**
	 * Overwritten when extras exist. It becomes null if they lack "from_way"; the equals calls are
	 * made on the constants, so a null value just falls through to the default branch.
	 */
	private String wayfrom = "normal";

	{
		request_login = true;
		activity = this;
		R_layout_id = R.layout.activity_lock;
	}

	// 点击屏保界面，弹出键盘界面
	@OnClick(R.id.center_view)
	private void rootOnClick(View v) {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// This toggles, so a second tap on the view hides the keyboard again.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 忘记屏保密码
	@OnClick(R.id.forget_screentpsd)
	private void forget_screentpsdOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ForgetScreentPsdActivity.class);
		startActivity(intent);
	}

	@Override
	protected void initData() {
		if (getIntent().getExtras() != null) {
			wayfrom = getIntent().getExtras().getString("from_way");
			is_begin = getIntent().getExtras().getInt("is_begin");
		}

		// Opens the keyboard once, 300 ms after setup, then cancels the timer so it runs no
		// further tasks.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edittext
						.getContext().getSystemService(
								INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edittext, 0);
				timer.cancel();
			}
		}, 300);
	}

	@Override
	public void initLayoutParams() {
		super.initLayoutParams();

		// Each box is a square whose side is a quarter of the screen width minus 100 dp; for
		// example, a 1080 px screen at density 3 gives (1080 - 300) / 4 = 195 px.
		int width = Tools.getScreenWidth(getApplicationContext())
				- Tools.dip2px(getApplicationContext(), 100);
		// One LayoutParams object is shared by all four boxes, so they always keep the same size.
		ViewGroup.LayoutParams lp = psd1.getLayoutParams();
		lp.width = width / 4;
		lp.height = lp.width;
		psd1.setLayoutParams(lp);
		psd2.setLayoutParams(lp);
		psd3.setLayoutParams(lp);
		psd4.setLayoutParams(lp);

		edittext.requestFocus();
		// Text and background both use no_color, so the typed characters stay invisible and only
		// the boxes show progress.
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
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the text length matters. Each branch masks its own box and clears the later
			// ones, so deleting characters also clears boxes from the right.
			if (s.toString().length() == 0) {
				psd1.setText("");
				psd2.setText("");
				psd3.setText("");
				psd4.setText("");
			} else if (s.toString().length() == 1) {
				psd1.setText("*");
				psd2.setText("");
				psd3.setText("");
				psd4.setText("");

				// Each branch reads only the character at its own position and relies on earlier
				// positions having been stored as the text grew one character at a time.
				psdStr1 = s.toString().substring(0, 1);
				psdStr2 = "";
				psdStr3 = "";
				psdStr4 = "";
			} else if (s.toString().length() == 2) {
				String str = s.toString().substring(1, 2);
				psd2.setText("*");
				psd3.setText("");
				psd4.setText("");

				psdStr2 = str;
				psdStr3 = "";
				psdStr4 = "";
			} else if (s.toString().length() == 3) {
				String str = s.toString().substring(2, 3);
				psd3.setText("*");
				psd4.setText("");

				psdStr3 = str;
				psdStr4 = "";
			} else if (s.toString().length() == 4) {
				String str = s.toString().substring(3, 4);
				psd4.setText("*");

				psdStr4 = str;

				// Falls back to "-1" when no screen code has been saved.
				String old_psd = MySharedPreference.get("screenpass", "-1",
						getApplicationContext());
				// For example, typing 1, 2, 3 and 4 builds "1234", which must equal the saved code
				// exactly.
				String new_psd = psdStr1 + psdStr2 + psdStr3 + psdStr4;
				if (old_psd.equals(new_psd)) {
					MySharedPreference.save("topActivity", "other",
							getApplicationContext());
					if (is_begin == 0) {// 开机
						Intent intent = new Intent();
						if ("MyPatient".equals(wayfrom)) {
							intent.setClass(getApplicationContext(),
									MyPatientActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("from_way", wayfrom);
							intent.putExtras(mBundle);
						} else {
							intent.setClass(getApplicationContext(),
									MainActivity.class);
						}

						startActivity(intent);
						finish();
					} else {
						if ("MyPatient".equals(wayfrom)) {
							// 返回我的就诊人列表
							System.out.println("---MyPatient-》" + is_begin);
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									MyPatientActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("from_way", wayfrom);
							intent.putExtras(mBundle);
							startActivity(intent);
							finish();
						} else if ("MainActivity".equals(wayfrom)) {
							// 返回首页
							System.out.println("---MyPatient-》" + is_begin);
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					}
				} else {
					// After a wrong code the text stays at four characters. Further input matches
					// no branch until characters are deleted.
					Toast.makeText(activity, "屏保密码输入错误！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	// 连按两次返回键退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// exitTime starts at 0, so the first press always shows the toast. For example, a
			// second press 1.5 s later exits, while one 2.5 s later only shows the toast again and
			// restarts the window.
			if (System.currentTimeMillis() - exitTime > (2 * 1000)) {
				Toast.makeText(activity, "再按一次返回键退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				MyActivityManager.getInstance().clearAllActivity();
				finish();
			}
			// Back is always consumed here, so one press never just closes the lock screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}
