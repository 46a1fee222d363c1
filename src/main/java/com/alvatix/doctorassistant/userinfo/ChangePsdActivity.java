/*
 * Sets a new password for the user id and code received in the intent. editbtnOnClick checks that
 * both fields are filled and equal, then requestHttp posts UpdatePass. Status 0 goes back to
 * LoginActivity; any other status shows the server's message and leaves the form open.
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ChangePsdActivity extends BaseActivity{
	@ViewInject(R.id.newpassword)
	EditText newpassword;
	@ViewInject(R.id.confirmpassword)
	EditText confirmpassword;
	private String userid;
	private String code;
	
	public ChangePsdActivity(){
		activity = this;
		R_layout_id = R.layout.activity_change_psd;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v){
		finish();
	}

	@OnClick(R.id.btnNext)
	public void editbtnOnClick(View v) {
		// Empty fields are reported before the mismatch check, so the mismatch toast appears only
		// when both fields are filled.
		if (!newpassword.getText().toString().equals("")
				&&!confirmpassword.getText().toString().equals("")) {
			// The comparison is exact, including case and spaces; for example, "abc " and "abc"
			// count as different.
			if(newpassword.getText().toString().equals(confirmpassword.getText().toString())){
				requestHttp();
			}else{
				Toast.makeText(activity,"确认密码输入错误！",Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity, "请填写完整密码", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initData() {
		// Both extras come from the previous step and are sent unchanged; the intent must carry
		// extras or getExtras() fails here.
		userid = getIntent().getExtras().getString("userid");
		code = getIntent().getExtras().getString("code");
	}

	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "UpdatePass");
		params.add("userid", userid);
		params.add("pass", confirmpassword.getText().toString());
		params.add("code", code);
		// POST puts the form fields, including the new password, in the request body rather than
		// the query string.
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
					int status = Integer.parseInt(result.getString("status"));
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(), result.getString("result"), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// 回到登录页，用新密码登录
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LoginActivity.class);
						// If LoginActivity is already in the task, CLEAR_TOP closes every activity
						// above it, so the reset screens leave the back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						break;
					// On any other status the inputs stay filled, so the user can correct them and
					// submit again.
					default:
						Toast.makeText(getApplicationContext(), result.getString("result"), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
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
}
