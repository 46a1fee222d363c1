/*
 * Handles phone-and-password login and caches the doctor's profile on the device. initData
 * registers for push and saves the push token, and login() sends that token along with the
 * credentials. A successful reply is unpacked into MySharedPreference entries (userid, lock flag,
 * password fields, profile fields), which other screens such as FlowDetailActivity read later. If
 * the reply has no usable hospital, SelectHospitalActivity is opened; otherwise the hospital is
 * saved. The activity finishes in both cases. The other buttons only navigate to the
 * forgot-password, register or main screens.
 */
package com.alvatix.doctorassistant.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.MainActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.alvatix.doctorassistant.util.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * request_login is false because this is the screen a logged-out user is sent to.
	 */
	public LoginActivity() {
		request_login = false;
		activity = this;
		R_layout_id = R.layout.activity_login;
	}

	@ViewInject(R.id.phone)
	private EditText phoneEdit;

	@ViewInject(R.id.pass)
	private EditText passEdit;

	
	@Override
	protected void initData() {

		Context context = getApplicationContext();
		// The token is read right after registration and saved under "token" so that login() can
		// send it with the credentials.
		XGPushManager.registerPush(context);
		
		String token = XGPushConfig.getToken(getApplicationContext());
		MySharedPreference.save("token", token, getApplicationContext());
		
		System.out.println("--token1---"+ token);
	}

	@OnClick(R.id.forget_btn)
	private void forgetBtn(View view)
	{
		Intent intent = new Intent();
		intent.setClass(activity, ForgetPsdActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.login_btn)
	public void loginBtn(View view) {
		// Input is checked in order: first the phone format, then a non-empty password; login()
		// runs only when both pass.
		if (Tools.isMobile(phoneEdit.getText().toString())) {

			if (!"".equals(passEdit.getText().toString())) {
				login();

			} else {
				Toast.makeText(getApplicationContext(), "请填写密码！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请填写正确的手机号码！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.back_btn)
	@SuppressLint("InlinedApi")
	public void backBtn(View view) {
		
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity instance in the task is brought
		// forward and the activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.register_btn)
	public void registerBtn(View view) {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	private void login() {
		loadingDialog.show();
		String usernameText = phoneEdit.getText().toString();
		String passwordText = passEdit.getText().toString();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "Login");
		params.add("phone", usernameText);
		params.add("pass", passwordText);
		// Falls back to "-1" when initData has not saved a token.
		String token = MySharedPreference.get("token", "-1", getApplicationContext());
		params.add("token", token);
		// The terminal value is a fixed string sent on every login request.
		params.add("terminal", "2");

		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String resultText = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						// result is a nested JSON string, so it is parsed again to read the
						// profile fields.
						JSONObject jObject = new JSONObject(jsonObject
								.getString("result"));
						String userid = jObject.getString("userid");
						MySharedPreference.save("userid", userid, getApplicationContext());
						String issign = jObject.getString("screenpass");
						// A non-empty screenpass sets is_have_lock to "yes", and an empty one sets
						// it to "no"; the raw screenpass value is also stored below.
						if (!"".equals(issign) && issign != null) {
							MySharedPreference.save("is_have_lock", "yes", getApplicationContext());
							
						}else {
							MySharedPreference.save("is_have_lock", "no", getApplicationContext());
						}
						
						String doctortype = jObject.getString("doctortype");
						String pass = jObject.getString("pass");
						MySharedPreference.save("pass", pass, getApplicationContext());
						MySharedPreference.save("screenpass", issign, getApplicationContext());
						// The profile fields pass through notNull, so an empty value is stored as
						// "-1"; readers can treat "-1" as "not set".
						MySharedPreference.save("doctortype", notNull(doctortype), getApplicationContext());
						
						
						String logo = jObject.getString("logo");
						String name = jObject.getString("name");
						String position = jObject.getString("position");
						String department = jObject.getString("department");
						String phone = jObject.getString("phone");
						String speciality = jObject.getString("speciality");
						
						MySharedPreference.save("logo", notNull(logo), getApplicationContext());
						MySharedPreference.save("name", notNull(name), getApplicationContext());
						MySharedPreference.save("position", notNull(position), getApplicationContext());
						MySharedPreference.save("department", notNull(department), getApplicationContext());
						MySharedPreference.save("phone", notNull(phone), getApplicationContext());
						MySharedPreference.save("speciality", notNull(speciality), getApplicationContext());
						
						
						
						Toast.makeText(activity, "您登陆成功！", Toast.LENGTH_SHORT).show();
						String hospitalid = jObject.getString("hospitalid");
						String hospitalname = jObject.getString("hospitalname");
						// If either hospitalid or hospitalname is empty, the user is sent to
						// choose a hospital, and neither key is written. Only when both are
						// present are both saved together.
						if ("".equals(hospitalid) || hospitalid == null || "".equals(hospitalname) || hospitalname == null) {
							Toast.makeText(getApplicationContext(), "您尚未设置常用医院，请设置！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), SelectHospitalActivity.class);
							startActivity(intent);
						}else {
							MySharedPreference.save("hospitalid", hospitalid, getApplicationContext());
							MySharedPreference.save("hospitalname", hospitalname, getApplicationContext());
							
						}
						// finish() runs on both hospital branches, so closing the login screen
						// does not wait for the hospital choice.
						finish();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT)
								.show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed shows the timeout message, the same as a
					// network failure.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}
	/**
	 * Maps an empty string to "-1" and returns any other value unchanged; for example, "" gives
	 * "-1" and "Cardiology" gives "Cardiology".
	 */
	private String notNull(String string){
		if (string.equals("")) {
			return "-1";
		}else {
			return string;
		}
	}
}
