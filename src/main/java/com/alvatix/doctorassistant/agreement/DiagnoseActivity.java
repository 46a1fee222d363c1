/*
 * Records a diagnosis for a patient and then moves on to billing. initData copies the patient
 * fields from the launching intent's extras and shows name, sex, phone and address. nextBtn checks
 * the symptom text and the stored userid before requestHttp sends an InsertPatientCure request. On
 * a status of 0, the returned cure id, the description and the same patient fields are passed to
 * OpenBillActivity. The loading dialog shown before the request is dismissed on each response
 * path.
 */
package com.alvatix.doctorassistant.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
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

public class DiagnoseActivity extends BaseActivity {
	private String patientid;
	@ViewInject(R.id.name)
	TextView nameText;
	@ViewInject(R.id.sex)
	TextView sexText;
	@ViewInject(R.id.phone)
	TextView phoneText;
	@ViewInject(R.id.address)
	TextView addressText;
	private String name;
	private String sex;
	private String phone;
	private String address;
	private String area;
	private String hospitalid;
	@ViewInject(R.id.des)
	EditText des;
	
	private String nowcontent;
	public DiagnoseActivity() {
		activity = this;
		R_layout_id = R.layout.activity_diagnose;
	}

	@Override
	protected void initData() {
		// Every extra is read from getExtras() with no null check, so this screen must be started
		// with a bundle. Area and hospitalid are not shown; they are only sent or forwarded.
		patientid = getIntent().getExtras().getString("patientid");
		name = getIntent().getExtras().getString("name");
		sex = getIntent().getExtras().getString("sex");
		phone = getIntent().getExtras().getString("phone");
		address = getIntent().getExtras().getString("address");
		hospitalid = getIntent().getExtras().getString("hospitalid");
		area = getIntent().getExtras().getString("area");
		
		nameText.setText(name);
		sexText.setText(sex);
		phoneText.setText(phone);
		addressText.setText(address);

	}
	@OnClick(R.id.backBtn)
	public void backBtn(View view) {
		this.finish();
	}
	@OnClick(R.id.nextBtn)
	public void nextBtn(View view) {
		// An empty description shows a toast and sends nothing. Only the exact empty string is
		// rejected, so text made only of spaces passes.
		if(des.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请填写症状描述",
					Toast.LENGTH_SHORT).show();
			
		}else{
			// 判断是否有本地保存不为空的userid，以判断是否登录
			String userid = MySharedPreference.get("userid", "-1",activity);
			// With a null or empty stored userid, the click does nothing at all and shows no
			// message.
			if (userid != null && !userid.equals("")) {
				requestHttp();
			} 
		}
	}
	private void requestHttp() {
		 loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "InsertPatientCure");
		String userid = MySharedPreference.get("userid", "-1", activity);
		params.add("userid", userid);
		params.add("patientid", patientid);
		params.add("content", des.getText().toString());
		params.add("hospitalid", hospitalid);
		// curetype comes from shared preferences, not from the intent, with "-1" when none is
		// stored.
		params.add("curetype", MySharedPreference.get("curetype", "-1",getApplicationContext()));
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				// 隐藏加载框
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				// 判断返回结果
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					// The status arrives as a string and is parsed to an int before the switch.
					int status = Integer.parseInt(jObject.getString("status"));
					switch (status) {
					case 0: 
						// On success, result holds the id of the new cure record, which
						// OpenBillActivity receives as cureid along with the description as
						// nowcontent.
						String cureid = jObject.getString("result");
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								OpenBillActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("nowcontent",des.getText().toString());
						bundle.putString("cureid",cureid);
						bundle.putString("patientid", patientid);
						bundle.putString("name", name);
						bundle.putString("sex", sex);
						bundle.putString("phone", phone);
						bundle.putString("address", address);
						bundle.putString("area", area);
						bundle.putString("hospitalid",hospitalid);
						intent.putExtras(bundle);
						startActivity(intent);
						
						// 隐藏加载框
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;						
					default:
						// Any non-zero status shows the server's result text as the message.
						Toast.makeText(getApplicationContext(),
								jObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						// 隐藏加载框
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON, or that lacks status or result, is reported
					// with the same time-out message as a network failure.
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.time_out),
							Toast.LENGTH_SHORT).show();
					// 隐藏加载框
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}
}
