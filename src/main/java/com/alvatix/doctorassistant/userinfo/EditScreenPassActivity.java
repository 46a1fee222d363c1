/*
 * Collects a screen-lock password of up to four characters in two passes. The same activity runs
 * twice: with type "0" it starts itself again with type "1" and the first entry in "psd", and that
 * confirm page compares the new entry with it. If they match, it posts UpdateScreenPass; on
 * success it saves the password locally and returns RESULT_OK, which makes the first page finish
 * as well. A hidden EditText takes the typing, and the TextWatcher copies each character into the
 * four visible boxes.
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
 * 修改屏保密码（type "0"：输入新密码；type "1"：再次输入确认并提交）
 */
public class EditScreenPassActivity extends BaseActivity{

	@ViewInject(R.id.text)
	TextView text;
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

	private String type; // "0"：第一次输入；"1"：确认
	private String old_psd; // 第一次输入的密码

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
		type = getIntent().getExtras().getString("type");
		// old_psd is read only on the confirm pass, when type is not "0".
		old_psd = getIntent().getExtras().getString("psd");
		if ("1".equals(type)) {
			text.setText("请再次输入屏保密码");
		}

		// 根据屏幕宽度设置控件宽
		int screen_width = Tools.getScreenWidth(getApplicationContext())
				- Tools.dip2px(getApplicationContext(), 100.0f);
		ViewGroup.LayoutParams psd_params = psd1.getLayoutParams();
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
			// Each branch fills only the box for the newest character and clears the boxes after
			// it, so deleting empties the right box. For example, typing 1, 2, 3 and deleting once
			// gives length 2 and blanks psd3. A fifth or later character changes no box.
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
	 * 弹出键盘
	 * @param v
	 */
	@OnClick(R.id.nine_psd)
	public void psdBtn(View v) {
		// Tapping the boxes refocuses the hidden field and asks for the keyboard again after 100
		// ms.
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
	 * 下一步 / 确定
	 * @param v
	 */
	@OnClick(R.id.suo)
	public void suo(View v) {
		// The password is read back from the boxes, so at most four characters count, and empty
		// boxes add nothing; an entry of three characters gives a three-character password.
		String psd = new StringBuilder(psd1.getText().toString())
				.append(psd2.getText().toString())
				.append(psd3.getText().toString())
				.append(psd4.getText().toString()).toString();
		// The confirm page is started for a result; its RESULT_OK makes this page finish in
		// onActivityResult.
		if ("0".equals(type)) {
			// 跳转确认密码页面
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("psd", psd);
			intent.putExtras(bundle);
			intent.setClass(this, EditScreenPassActivity.class);
			startActivityForResult(intent, 1);
		} else if (old_psd.equals(psd)) {
			updateScreenPass(psd);
		} else {
			Toast.makeText(getApplicationContext(), "两次屏保密码不一致，请重新输入",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void updateScreenPass(final String psd) {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "UpdateScreenPass");
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("screenpass", psd);
		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject result = new JSONObject(resultText);
					// The server's message is shown for every status; only status 0 stores the
					// password, sets is_have_lock to "yes" and closes with RESULT_OK.
					int status = Integer.parseInt(result.getString("status"));
					Toast.makeText(getApplicationContext(), result.getString("result"), Toast.LENGTH_SHORT).show();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (status == 0) {
						MySharedPreference.save("screenpass", psd, getApplicationContext());
						MySharedPreference.save("is_have_lock", "yes", getApplicationContext());
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from the confirm page closes this page too; the request code is not
		// checked.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onResume() {
		// Clearing on every resume also empties the four boxes through the TextWatcher, for
		// example after returning from a mismatched confirm page.
		edittext.setText("");
		super.onResume();
	}
}
