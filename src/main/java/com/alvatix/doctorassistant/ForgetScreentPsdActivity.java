/*
 * Lets the user clear the screen-lock code by proving they know the account password. initData
 * reads the locally saved "pass" value, and the check button compares the typed text with it. Only
 * on a match does setScreentPsd ask the server to replace the screen code with "0". On success the
 * local lock values are cleared and MainActivity is brought forward with FLAG_ACTIVITY_CLEAR_TOP.
 * A separate link opens ForgetPsdActivity for users who have also forgotten the account password.
 */
package com.alvatix.doctorassistant;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.doctorassistant.userinfo.ForgetPsdActivity;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记屏保密码
 */
public class ForgetScreentPsdActivity extends BaseActivity {

	@ViewInject(R.id.pass)
	EditText pass;

	private String password;
	private String current_password;

	{
		request_login = true;
		activity = this;
		R_layout_id = R.layout.activity_forget_screent_psd;
	}

	@OnClick(R.id.left_button)
	public void backbtn(View v) {
		finish();
	}

	// 忘记账户密码
	@OnClick(R.id.forget)
	private void forgetOnClick(View v) {

		Intent intent = new Intent();
		intent.setClass(activity, ForgetPsdActivity.class);
		startActivity(intent);
	}

	@Override
	protected void initData() {
		// Read once when the screen is set up, so a value saved later while it stays open is not
		// seen.
		password = MySharedPreference.get("pass", "-1", activity);
	}

	@OnClick(R.id.checkPasswordBtn)
	private void checkPasswordOnClick(View v) {
		current_password = pass.getText().toString();
		// Empty input is refused before any comparison; the comparison itself is exact and
		// case-sensitive.
		if (!"".equals(current_password)) {
			if (password.equals(current_password)) {
				setScreentPsd();
			} else {
				Toast.makeText(getApplicationContext(), "账户密码错误！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "找回屏保密码，账户密码不得为空！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置屏保
	 */
	private void setScreentPsd() {
		loadingDialog.show();
		String userid = MySharedPreference.get("userid", "-1", activity);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "UpdateScreenPass");
		params.add("userid", userid);
		// The server-side screen code is overwritten with this fixed value, while the local copy
		// is set to empty on success below.
		params.add("screenpass", "0");
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				JSONObject response;
				try {
					response = new JSONObject(result);
					// getInt accepts the status either as a JSON number or as a numeric string.
					int status = response.getInt("status");
					switch (status) {
					case 0:
						Toast.makeText(
								getApplicationContext(),
								"设置成功，本次找回会情况屏保密码，如有需要，请到个人设置里面重新设置您的屏保密码！",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								MainActivity.class);
						// If MainActivity is already in the task, the activities above it are
						// finished, so this screen and any lock screen beneath it are not left on
						// the back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// LockActivity compares typed codes against the saved "screenpass", so
						// this empty value is what it reads from now on.
						MySharedPreference.save("is_have_lock", "no",
								getApplicationContext());
						MySharedPreference.save("screenpass", "",
								getApplicationContext());
						startActivity(intent);
						finish();
						break;
					default:
						Toast.makeText(getApplicationContext(), "设置失败！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Runs after both branches, so the dialog closes whether or not the update
					// succeeded.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Any transport failure gets the same busy-server message, whatever the status
				// code.
				Toast.makeText(getApplicationContext(), "服务器繁忙，请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
