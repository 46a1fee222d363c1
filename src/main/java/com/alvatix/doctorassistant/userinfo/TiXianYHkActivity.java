/*
 * Form for a DoctorWithdrawals request: holder name, bank chosen in a spinner, account number and
 * amount, sent with type 1. On start it loads the bank list into the spinner, behind a placeholder
 * entry with id "0". It also loads the wallet amount into amount_tv and the saved account details
 * that prefill the fields. onResume repeats the wallet and account-detail fetches. These requests
 * run at the same time and share one loadingDialog; each shows it and dismisses it on its own. On
 * status 0 the submission opens TiXianSuccessActivity with the wallet amount and from "yhk".
 */
package com.alvatix.doctorassistant.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.adapter.Bank_adapter;
import com.alvatix.doctorassistant.bean.Bank;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TiXianYHkActivity extends BaseActivity {


	private PopupWindow popw;
	private Bank_adapter adapter;

	private List<Bank> dataList = new ArrayList<Bank>();
	/**
	 * Holds the list parsed by Gson. dataList is the placeholder followed by these banks, so
	 * dataList positions match the spinner positions.
	 */
	private List<Bank> tempList = new ArrayList<Bank>();
	
	private String bankcard;//银行卡开户行
	private String linkman2;
	private String alipay2;
	private String bankcard2;
	private String bankname2;
	/**
	 * The wallet amount from the last GetDoctorWallet response, not the amount typed in the form.
	 * It is what the success screen receives.
	 */
	private String amount2;
	private String bankid;
	
	@ViewInject(R.id.name)
	EditText  name;
	@ViewInject(R.id.banknumber)
	EditText banknumber;
	@ViewInject(R.id.amount)
	EditText amount;
	@ViewInject(R.id.amount_tv)
	TextView amount_tv;
	private String tixianmoney;
	@ViewInject(R.id.spinner2)
	Spinner spinner2;
	/**
	 * "0" is the placeholder's id. editBtn refuses to submit while it is still "0", so the user
	 * must pick a real bank or have one preselected by GetWithdrawalsInfo.
	 */
	private String bankidnew = "0";
	private boolean isFirst;

	{
		activity = this;
		R_layout_id = R.layout.activity_tixian_yhk;
	}

	@OnClick(R.id.back)
	private void backOnClick(View v) {
		finish();
	}
	@OnClick(R.id.button4)
	private void explainOnClick(View v) {
		// The popup is built once, on first tap, and reused on later taps.
		if (popw == null) {
			initpopw();
		}
		popw.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private void initpopw() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.popw_cancle, null);
		popw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((TextView) v.findViewById(R.id.text)).setText("每次提现最低100元，\n每天累计最多1000元。");
		TextView yes = ((TextView) v.findViewById(R.id.update));
		yes.setText("确定");
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
	}
	/**
	 * Refreshes the balance and saved account details every time the screen returns to the
	 * foreground, for example after coming back from the success screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		GetDoctorWallet();
		GetWithdrawalsInfo();
	}

	protected void initData() {
		GetBank();
		GetDoctorWallet();
		if(!isFirst){
			GetWithdrawalsInfo();
		}
		// Only a starting value. editBtn reads the field again before submitting.
		tixianmoney = amount.getText().toString();
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes dataList because the adapter is built from dataList. Position 0
				// is the placeholder, which sets bankidnew back to "0".
				bankcard = parent.getItemAtPosition(position).toString();
				bankidnew = dataList.get(position).getBankid();


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	@OnClick(R.id.post_btn)
	private void editBtn(View v) {

		tixianmoney = amount.getText().toString();
		// Checks run in order, and only the first failure is shown. Nothing is sent unless all
		// four pass. The amount is checked only for being empty and is sent as typed.
		if(name.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "开户姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(bankidnew.equals("0")){
			Toast.makeText(getApplicationContext(), "所属银行不能为空", Toast.LENGTH_SHORT).show();

		}else if(banknumber.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "银行账户不能为空", Toast.LENGTH_SHORT).show();

		}else if(tixianmoney.equals("")){
			Toast.makeText(getApplicationContext(), "输入的金额不能为空", Toast.LENGTH_SHORT).show();

		}else{
			DoctorWithdrawals();
		}
	}
	/**
	 * Submits the form using the values from editBtn: the typed amount, bankidnew, the account
	 * number and the holder name.
	 */
	public void DoctorWithdrawals() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "DoctorWithdrawals");

		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("amount", tixianmoney);
		params.add("bankid", bankidnew);
		params.add("bankcard", banknumber.getText().toString());
		params.add("linkman", name.getText().toString());
		params.add("type","1");
		System.out.println("--DoctorWithdrawals-->" + params);

		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode,
					Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.time_out),
								Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

					@Override
					public void onSuccess( int statusCode,
							org.apache.http.Header[] headers, byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							// status arrives as a string and is parsed; 0 means the request was
							// accepted.
							int status = Integer.parseInt(jsonObject.getString("status"));
							switch (status) {
							case 0:
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								// Success shows the server's "result" text before the success
								// screen opens.
								isFirst = false;
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Passes the wallet amount held in amount2, not tixianmoney.
								bundle.putString("amount", amount2);
								bundle.putString("from","yhk");
								intent.putExtras(bundle);
								intent.setClass(getApplicationContext(), TiXianSuccessActivity.class);
								startActivity(intent);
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
							// A body that is not valid JSON gets the same time-out message as a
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
	 * 获取银行信息
	 */
	public void GetBank() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBank");

		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		System.out.println("--GetBank-->" + params);

		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode,
					Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.time_out),
								Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

					@Override
					public void onSuccess( int statusCode,
							org.apache.http.Header[] headers, byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							if (jsonObject.getString("status").equals("")) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								// result is a JSON array string, which Gson turns into a List of
								// Bank.
								String result = jsonObject.getString("result");

								Gson gson = new Gson();
								Type type = new TypeToken<List<Bank>>() {
								}.getType();
								tempList = gson.fromJson(result, type);
								// The placeholder shifts banks by one position. For example,
								// tempList [A, B] becomes dataList [placeholder, A, B], and
								// choosing B is spinner position 2.
								dataList.add(new Bank("0", "选择所属银行"));
								for (Bank bank : tempList) {
									dataList.add(bank);
								}

								// Setting the adapter lets the spinner report a selection, which
								// fills bankidnew through the listener set in initData.
								adapter = new Bank_adapter(activity,dataList);
								spinner2.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

							} else {
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					}
				});
	}

	/**
	 * Prefills the account number and holder name, and preselects the bank, from the user's saved
	 * details.
	 */
	public void GetWithdrawalsInfo() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetWithdrawalsInfo");

		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		System.out.println("--GetWithdrawalsInfo-->" + params);

		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode,
					Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.time_out),
								Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

					@Override
					public void onSuccess( int statusCode,
							org.apache.http.Header[] headers, byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							int status = Integer.parseInt(jsonObject.getString("status"));
							switch (status) {
							case 0:
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

								// result is a JSON object encoded as a string, so it is parsed a
								// second time.
								JSONObject jObject = new JSONObject(jsonObject.getString("result"));
								bankcard2 = jObject.getString("bankcard");
								banknumber.setText(bankcard2);
								linkman2 = jObject.getString("linkman");
								name.setText(linkman2);
								alipay2 = jObject.getString("alipay");
								bankname2 = jObject.getString("bankname");
								// The server's bankid is used directly as the spinner position.
								// For example, "3" selects dataList index 3, the third bank after
								// the placeholder. The selection fires onItemSelected, which
								// updates bankidnew.
								spinner2.setSelection(Integer.parseInt(jObject.getString("bankid")), true);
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
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					}
				});
	}
	/**
	 * 金额总额
	 */
	public void GetDoctorWallet() {
		loadingDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetDoctorWallet");

		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		System.out.println("--GetDoctorWallet-->" + params);

		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode,
					Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.time_out),
								Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

					@Override
					public void onSuccess( int statusCode,
							org.apache.http.Header[] headers, byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							int status = Integer.parseInt(jsonObject.getString("status"));
							switch (status) {
							case 0:
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

								JSONObject jObject = new JSONObject(jsonObject.getString("result"));
								jObject.getString("name");
								// Overwritten on every call, including each onResume, so the
								// success screen gets the latest fetched balance.
								amount2 = jObject.getString("amount");
								amount_tv.setText(jObject.getString("amount"));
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
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					}
				});
	}

}
