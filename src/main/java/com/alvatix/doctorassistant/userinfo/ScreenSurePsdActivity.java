/*
 * Second step of the screen-lock password: it confirms the entry and then sends the whole
 * registration. It receives the registration fields and the first entry ("psd") from
 * ScreenSetPsdActivity and uses the same hidden-field, four-box input. The lock button compares
 * the new entry with the first. On a match it posts every field with op "Reg" to AppConfig.URL. A
 * server status of 0 moves on to RegisterSuccessActivity, and any other status shows the server's
 * result text. On a mismatch this screen finishes, and the user lands back on the first entry,
 * which clears itself on resume.
 */
package com.alvatix.doctorassistant.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 再次输入屏保密码
 */
public class ScreenSurePsdActivity extends BaseActivity {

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

	// 注册信息参数
	private String name;
	private String cardid;
	private String phone;
	private String password;
	private String doctortype;
	/**
	 * The four boxes joined on the previous screen; the confirmation is compared against this
	 * string.
	 */
	private String old_psd; // 第一次设置的密码
	private String hospitalid;

	public ScreenSurePsdActivity() {
		R_layout_id = R.layout.activity_screen_sure_psd;
		activity = this;
	}

	@Override
	protected void initData() {

		// 获取上一页面传递的数据
		name = getIntent().getExtras().getString("name");
		cardid = getIntent().getExtras().getString("cardid");
		phone = getIntent().getExtras().getString("phone");
		password = getIntent().getExtras().getString("password");
		doctortype = getIntent().getExtras().getString("doctortype");
		old_psd = getIntent().getExtras().getString("psd");
		hospitalid = getIntent().getExtras().getString("hospitalid");

		// 根据屏幕宽度设置控件宽
		int screen_width = Tools.getScreenWidth(getApplicationContext())
				- Tools.dip2px(getApplicationContext(), 100.0f);
		ViewGroup.LayoutParams psd_params = psd1.getLayoutParams();
		// Same sizing as the first entry screen: square boxes, each a quarter of the screen width
		// minus 100dp.
		psd_params.width = screen_width / 4;
		psd_params.height = psd_params.width;
		psd1.setLayoutParams(psd_params);
		psd2.setLayoutParams(psd_params);
		psd3.setLayoutParams(psd_params);
		psd4.setLayoutParams(psd_params);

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
			if (s.toString().length() == 0) {
				psd1.setText("");
				psd2.setText("");
				psd3.setText("");
				psd4.setText("");
			} else if (s.toString().length() == 1) {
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
	@SuppressLint("InlinedApi")
	@OnClick(R.id.suo)
	public void suoBtn(View v) {
		// 判断两次密码是否一致
		if (old_psd.equals(new StringBuilder(psd1.getText()
				.toString()).append(psd2.getText().toString())
				.append(psd3.getText().toString())
				.append(psd4.getText().toString()).toString())) {

			// 注册
			AsyncHttpClient client = new AsyncHttpClient();
			// Reached only when the boxes spell exactly the first entry. For example, a first
			// entry of 1234 and a confirmation of 1234 lead here, while 1243 goes to the else
			// branch.
			RequestParams params = new RequestParams();
			params.add("op", "Reg");
			params.add("name", name);
			params.add("cardid", cardid);
			params.add("phone", phone);
			params.add("doctortype", doctortype);
			// The account password and the screen-lock password go as separate parameters, pass
			// and screenpass.
			params.add("pass", password);
			params.add("hospitalid", hospitalid);
			params.add("screenpass", old_psd);
			// Falls back to "-1" when no token has been stored on this device.
			String token = MySharedPreference.get("token", "-1", activity);
			params.add("token", token);
			params.add("terminal", "2");

			// onFailure handles transport or HTTP errors. onSuccess receives a reply body, which
			// is then parsed as JSON.
			client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String resultText = new String(responseBody);

					try {
						JSONObject jsonObject = new JSONObject(resultText);
						// Only status 0 counts as registered; any other value shows the server's
						// "result" string as the message.
						int status = jsonObject.getInt("status");
						if (status == 0) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RegisterSuccessActivity.class);
							startActivity(intent);
							// Finishing removes this confirmation screen from the stack; the
							// earlier registration screens remain beneath RegisterSuccessActivity.
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("result"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or has no status or result, is only logged,
						// and the user sees no message.
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Shown for every failed request, whatever the status code.
					Toast.makeText(getApplicationContext(), "服务器繁忙，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}

			});
		} else {
			Toast.makeText(getApplicationContext(), "两次屏保密码不一致，请重新输入",
					Toast.LENGTH_SHORT).show();
			// Returning to ScreenSetPsdActivity runs its onResume, which empties its entry, so
			// both screen-lock entries must be typed again.
			finish();
		}
	}
}
