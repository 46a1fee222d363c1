/*
 * Collects an optional memo for one chosen check project, registers that project on an order with
 * the server, and returns the outcome to the screen that started it. initData reads the order and
 * project values from the launching intent, and the next button calls addItem. On server status 0
 * the activity returns RESULT_OK with the new order detail id and finishes; any other status shows
 * the server's message and keeps the screen open.
 */
package com.alvatix.doctorassistant.check;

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

public class CheckEdidMemoActivity extends BaseActivity{
	@ViewInject(R.id.nursingprojectname)
	TextView nursingprojectname;
	@ViewInject(R.id.beizhu)
	EditText beizhu;
	private String orderid;
	private String checkprojectid;
	private String price;
	private String checkprojectname;
	
	public CheckEdidMemoActivity(){
		activity=this;
		R_layout_id=R.layout.activity_check_edid_memo;
	}
	
	@Override
	protected void initData() {
		// getExtras returns null when the intent carries no bundle, so this screen must be
		// launched with these extras.
		orderid=getIntent().getExtras().getString("orderid");
		checkprojectid=getIntent().getExtras().getString("checkprojectid");
		price=getIntent().getExtras().getString("price");
		checkprojectname=getIntent().getExtras().getString("checkprojectname");
		
		nursingprojectname.setText(checkprojectname);
	}

	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.next_btn)
	public void nextBtn(View v){
		addItem();
	}

	private void addItem() {
		// The dialog is dismissed in the failure callback and in both status branches.
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.add("op", "InsertCheckProject");
		String userid=MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		// Concatenation turns a null orderid into the text "null" instead of leaving the parameter
		// out.
		params.add("orderid", orderid+"");
		params.add("checkprojectid", checkprojectid);
		params.add("price", price);
		params.add("checkprojectname", checkprojectname);
		// An empty memo is left out of the request entirely.
		if (!beizhu.getText().toString().equals("")) {
			params.add("memo", beizhu.getText().toString());
		}
		
		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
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
				String resultText=new String(responseBody);
				
				try {
					JSONObject jsonObject=new JSONObject(resultText);
					// Status arrives as a string and is parsed to choose the branch; 0 means
					// inserted, with result holding the new order detail id.
					int status=Integer.parseInt(jsonObject.getString("status")) ;
					switch (status) {
					case 0:
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// These bundle keys match the ones CheckReportActivity.onActivityResult
						// reads; the class set on the intent plays no part in delivering the
						// result.
						Intent intent=new Intent();
						intent.setClass(activity, AddCheckItemActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("name", checkprojectname);
						bundle.putString("orderdetailid", jsonObject.getString("result"));
						bundle.putString("id", checkprojectid);
						bundle.putString("price", price);
						bundle.putString("memo", beizhu.getText().toString());
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();
						
						break;

					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
