package com.alvatix.doctorassistant.nursing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

/**
 * 护理病人
 * 
 */
public class NursingItemActivity extends BaseActivity {

	@ViewInject(R.id.items)
	LinearLayout items;// 项目
	/**
	 * orderid is not read from the intent; only a status-0 InsertNursingOrder reply fills it.
	 */
	String orderid,cureid,hospitalid,name,sex,phone,address;

	public NursingItemActivity() {
		activity = this;
		R_layout_id = R.layout.activity_care_items;
	}

	@Override
	protected void initData() {
		cureid = getIntent().getExtras().getString("cureid");
		hospitalid = getIntent().getExtras().getString("hospitalid");
		name = getIntent().getExtras().getString("name");
		sex= 	getIntent().getExtras().getString("sex");
		phone =getIntent().getExtras().getString("phone");
		address =getIntent().getExtras().getString("address");

		LayoutInflater lf = LayoutInflater.from(getApplicationContext());
		// Three item_care_items rows are inflated with no data bound to them.
		for (int i = 0; i < 3; i++) {
			View v = lf.inflate(R.layout.item_care_items, null);
			items.addView(v);
		}
		// Runs on every creation of this activity, so each opening sends a new InsertNursingOrder
		// request.
		requestHttp();
		
	}

	@OnClick(R.id.backbtn)
	public void backBtn(View view) {
		finish();
	}

	@OnClick(R.id.addbtn)
	public void addBtnOnClick(View view) {
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), SelectNursingItemActivity.class);
		Bundle bundle=new Bundle();
		// orderid stays null until the creation request in initData has succeeded.
		bundle.putString("orderid", orderid);
		bundle.putString("hospitalid", hospitalid);
		intent.putExtras(bundle);
		// Request code 1 identifies the reply from SelectNursingItemActivity.
		startActivityForResult(intent, 1);

	}

	private void requestHttp() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "InsertNursingOrder");
		String userid = MySharedPreference
				.get("userid", "-1",activity);
		params.add("userid", userid);
		params.add("cureid", cureid);
		params.add("hospitalid", hospitalid);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {

						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						String arge = new String(arg2);
						try {
							JSONObject jsonObject = new JSONObject(arge);
							// status arrives as text; a non-numeric value makes parseInt throw
							// NumberFormatException, which the JSONException catch does not take.
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								// On status 0, "result" carries the new nursing order id.
								orderid=jsonObject
										.getString("result");
								Toast.makeText(getApplicationContext(),
										"创建护理单单成功！",
										Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								break;

							default:
								Toast.makeText(
										getApplicationContext(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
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
