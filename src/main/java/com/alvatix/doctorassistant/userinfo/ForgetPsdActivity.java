/*
 * Resets a forgotten password in two server round trips. The first sends a verification code to
 * the typed phone number, and the server's reply provides the userid. The second checks the code
 * the user typed against that userid, and on success opens ChangePsdActivity with both values.
 * Because checkCode sends the userid saved by requestHttp, sending the code must succeed before
 * the code can be checked. A 60-tick Timer counter stops the user from asking for a new code again
 * right away.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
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

public class ForgetPsdActivity extends BaseActivity {
	
	@ViewInject(R.id.phone)
	EditText phone;
	@ViewInject(R.id.pass)
	EditText pass;
	private Timer timer;
	/**
	 * Counts the one-second ticks since the last send; 0 means no cooldown is running and a new
	 * code may be requested.
	 */
	private int second = 0;
	private String code;
	/**
	 * Filled in only by a successful send-code response, and read by checkCode.
	 */
	private String userid;
	
	public ForgetPsdActivity() {
		activity = this;
		R_layout_id = R.layout.activity_forget_psd;
		
	}
	@Override
	protected void initData() {
		
	}
	@OnClick(R.id.back_btn)
	public void backbtn(View view){
		finish();
	}

	@OnClick(R.id.send_btn)
	public void sendPsd(View view){
		// The phone number is validated before the cooldown check, so an invalid number shows the
		// phone prompt even while a cooldown is running.
		if (Tools.isMobile(phone.getText().toString())) {
			if (second==0) {
				requestHttp();
				// The timer starts as soon as the request is sent, without waiting for its result.
				// The first tick runs immediately, so second becomes 1 at t=0 s and reaches 60 at
				// t=59 s; it is then reset to 0 and the timer is cancelled, which allows another
				// send.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						
						second ++;
						if (second == 60) {
							second = 0;
							timer.cancel();
						}
					}
				}, 0 , 1000);
				
			}else {
				Toast.makeText(activity, "60秒内无法重复发送!", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(activity, "请输入手机号码!", Toast.LENGTH_SHORT).show();
		}
	}
	@OnClick(R.id.register_btn)
	public void registerOnClick(View view){
		// Only an empty field is rejected here; whether the code is correct is decided by the
		// server in checkCode.
		if (pass.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写验证码！", Toast.LENGTH_SHORT).show();
			
		}else {
			// The code is kept in a field because the response callback forwards it to
			// ChangePsdActivity.
			code = pass.getText().toString();
			checkCode();
		}
		
		
		
	}

	/** 验证码由服务器核对 */
	private void checkCode() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "CheckVertifyCode");
		params.add("userid", userid);
		params.add("code", code);
		asyncHttpClient.post(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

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
						// The spinner is dismissed before parsing, so every outcome of this
						// callback leaves it hidden.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							// getInt also accepts a status sent as a numeric string, which matches
							// the parseInt handling used elsewhere.
							if (jsonObject.getInt("status") == 0) {
								Intent intent = new Intent();
								intent.setClass(activity, ChangePsdActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("userid", userid);
								bundle.putString("code", code);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void requestHttp() {
		loadingDialog.show();
		String usernameText = phone.getText().toString();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "SendVertifyCodeByGetPass");
		params.add("phone", usernameText);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(
								getApplicationContext(),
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
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								// The result field is itself a JSON string, so it is parsed a
								// second time to reach userid.
								JSONObject jObject = new JSONObject(jsonObject.getString("result"));
								userid = jObject.getString("userid");
								Toast.makeText(getApplicationContext(), "验证码已经发送，请及时查收", Toast.LENGTH_SHORT)
								.show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							default:
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparsable reply shows the same timeout message as a network
							// failure.
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}
				});
	}
}
